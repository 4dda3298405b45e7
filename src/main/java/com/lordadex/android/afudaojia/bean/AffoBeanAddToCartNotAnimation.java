/*
 * Carries the request body and response for a second add-to-cart path. Its request and response
 * shapes match AffoBeanAddToCart field for field. buildParam writes the store id and each
 * product's code and quantity. The response's data is read in AffoBeanCartList's info shape.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * Desc: 添加购物车(不播放动画)
 */
public class AffoBeanAddToCartNotAnimation extends BaseResponse {
    /**
     * Uses AffoBeanCartList's info type rather than the nested AffoBeanCartInfo declared below, so
     * parsed data has the full cart-list fields.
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
     * Maps each item's itemCode to "productCode" and its number to "number". For example, store
     * "s1" with one item A×3 gives {"storeId":"s1","items":[{"productCode":"A","number":3}]}.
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
                // Index i always equals the array's current size here, so this inserts at the end.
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
