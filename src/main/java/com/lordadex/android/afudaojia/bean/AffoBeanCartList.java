/*
 * Models the cart-list response and builds its request body. AffoBeanCartInfo holds the counts, a
 * checked-all flag, a total price string, a notice and the items. The add-to-cart and delete-cart
 * beans reuse these two nested types as their data shape, so a change here changes what those
 * responses parse into.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 购物车列表
 */
public class AffoBeanCartList extends BaseResponse {

    public AffoBeanCartInfo data;

    public static class AffoBeanCartItem {
        public int checkedState;
        public int number;
        /**
         * stockCount and itemName are parsed but left out of toString.
         */
        public int stockCount;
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
        public int totalNumber;
        public int checkedNumber;
        public boolean isCheckedAll;
        /**
         * The total price arrives as a string here, while AffoBeanCartTotal reads its totolPrice
         * as a double.
         */
        public String totolPrice;
        public String notice;
        public List<AffoBeanCartItem> items;

        /**
         * Prints only the item list; the counts, flag, price and notice are not included.
         */
        @Override
        public String toString() {
            return "AffoBeanCartInfo{" +
                    "items=" + items +
                    '}';
        }
    }

    /**
     * Sends only the store id, as {"storeId":"s1"}.
     */
    public static String buildParam(String storeId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("storeId", storeId);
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
