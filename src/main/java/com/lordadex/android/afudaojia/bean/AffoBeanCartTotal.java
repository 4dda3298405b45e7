/*
 * Reads the cart's summary (a notice, an item count and a total price) and builds the request
 * naming the store to summarize.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 购物车订单统计
 */
public class AffoBeanCartTotal extends BaseResponse {

    public Data data;

    public static class Data {
        public String notice;
        public int number;
        /**
         * Parsed as a double, so toString prints it in Java's default double form, for example
         * 12.5 or 12.0.
         */
        public double totolPrice;

        @Override
        public String toString() {
            return "Data{" +
                    "notice='" + notice + '\'' +
                    ", number=" + number +
                    ", totolPrice=" + totolPrice +
                    '}';
        }
    }

    /**
     * The body holds only storeId, for example {"storeId":"s1"}.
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
        return "AffoBeanCartTotal{" +
                "data=" + data +
                '}';
    }
}
