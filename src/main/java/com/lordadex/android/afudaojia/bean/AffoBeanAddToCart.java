/*
 * Describes the add-to-cart exchange. buildParam turns a store id and a product list into the JSON
 * request body. The response's data field is read in the cart-list shape defined by
 * AffoBeanCartList. The nested item and info classes here only hold fields and a toString.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 添加购物车
 */

public class AffoBeanAddToCart extends BaseResponse {

    /**
     * Typed with AffoBeanCartList's info class, so a response here has the same shape as the cart
     * list, not the shape of the nested classes below.
     */
    public AffoBeanCartList.AffoBeanCartInfo data;

    public static class AffoBeanCartItem {
        public int checkedState;
        public int number;
        public String createTime;
        public double price;
        public String itemName;
        public String pictureUrl;
        public String itemCode;

        @Override
        public String toString() {
            return "AffoBeanCartItem{" +
                    "checkedState=" + checkedState +
                    ", number=" + number +
                    ", createTime='" + createTime + '\'' +
                    ", price=" + price +
                    ", pictureUrl='" + pictureUrl + '\'' +
                    ", productCode='" + itemCode + '\'' +
                    '}';
        }
    }

    public static class AffoBeanCartInfo {
        public List<AffoBeanCartList.AffoBeanCartItem> items;

        @Override
        public String toString() {
            return "AffoBeanCartInfo{" +
                    "items=" + items +
                    '}';
        }
    }

    /**
     * Builds a body such as {"storeId":"s1","items":[{"productCode":"A","number":2}]} from each
     * item's itemCode and number. A null items list throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    public static String buildParam(String storeId, List<AffoProductItem> items) {
        JSONObject obj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            obj.put("storeId", storeId);
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("productCode", items.get(i).itemCode);
                item.put("number", items.get(i).number);
                // Inserting at index i is the same as appending: after i rounds the array already
                // holds exactly i elements.
                jsonArray.add(i, item);
            }
            obj.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return "AffoBeanCartList{" +
                "data=" + data +
                '}';
    }
}
