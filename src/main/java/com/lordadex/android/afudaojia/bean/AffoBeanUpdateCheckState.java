/*
 * Response for changing the checked state of cart items, whose data reuses
 * AffoBeanCartList.AffoBeanCartInfo, plus its request builder.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class AffoBeanUpdateCheckState extends BaseResponse {
    public AffoBeanCartList.AffoBeanCartInfo data;

    @Override
    public String toString() {
        return "AffoBeanCartList{" +
                "data=" + data +
                '}';
    }

    /**
     * Builds the same shape as the cart update body, but each entry carries checkedState from
     * AffoProductSelectItem in place of number. items keeps the input order, an empty list gives
     * an empty array, and list must not be null.
     */
    public static String buildParam(String storeId, List<AffoProductSelectItem> list) {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            obj.put("storeId", storeId);

            for (int i = 0; i < list.size(); i ++) {
                JSONObject o = new JSONObject();
                o.put("productCode", list.get(i).itemCode);
                o.put("checkedState", list.get(i).checkedState);
                array.add(i, o);
            }

            obj.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
