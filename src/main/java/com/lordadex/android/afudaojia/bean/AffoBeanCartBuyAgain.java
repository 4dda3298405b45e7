/*
 * Builds the request to put earlier bought products back into a cart, keyed by user id rather than
 * store id. It holds the response, whose data type declares no fields.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * Desc: 购物车再次购买(之前购买的商品)
 */
public class AffoBeanCartBuyAgain extends BaseResponse {
    public AffoBeanCartBuyAgainInfo data;

    public static class AffoBeanCartBuyAgainInfo {

    }

    public static String buildParam(String userId, ArrayList<String> items) {
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("productCode", items.get(i));
                // Each product code is sent with a fixed quantity of 1. For example, ["A","B"]
                // becomes [{"productCode":"A","number":1},{"productCode":"B","number":1}] under
                // "items", next to userId.
                item.put("number", 1);
                jsonArray.add(item);
            }
            obj.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }
}
