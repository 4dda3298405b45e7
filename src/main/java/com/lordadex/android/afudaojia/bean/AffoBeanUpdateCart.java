/*
 * Response for a cart update whose data reuses AffoBeanCartList.AffoBeanCartInfo, plus a builder
 * that turns a list of AffoProductItem into the update body. It also declares its own nested
 * AffoBeanCartInfo and AffoBeanCartItem, each with a printable toString.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class AffoBeanUpdateCart extends BaseResponse {
    public AffoBeanCartList.AffoBeanCartInfo data;

    @Override
    public String toString() {
        return "AffoBeanCartList{" +
                "data=" + data +
                '}';
    }

    /**
     * Builds storeId plus an items array with fastjson, with one productCode/number entry for each
     * element in list order. add(i, o) appends, because i always equals the array's current size.
     * For A×2 and B×1, items is [{productCode A, number 2}, {productCode B, number 1}], and an
     * empty list gives an empty array. list must not be null, since only JSONException is caught.
     */
    public static String buildParam(String storeId, List<AffoProductItem> list) {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            obj.put("storeId", storeId);

            for (int i = 0; i < list.size(); i ++) {
                JSONObject o = new JSONObject();
                o.put("productCode", list.get(i).itemCode);
                o.put("number", list.get(i).number);
                array.add(i, o);
            }

            obj.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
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

    public static class AffoBeanCartItem {
        public int checkedState;
        public int number;
        public String createTime;
        public double price;
        public String pictureUrl;
        public String itemCode;
        public String itemName;

        /**
         * Prints itemCode under the label productCode, the key the request bodies use for it, and
         * leaves itemName out.
         */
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
}
