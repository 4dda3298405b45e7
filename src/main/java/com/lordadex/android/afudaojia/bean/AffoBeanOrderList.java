/*
 * Models a paged order-list response and builds its request. Each order carries summary fields, a
 * long loadSysTime and its products with their prices and counts.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class AffoBeanOrderList extends BaseResponse {

    public AffoOrderListInfo data;

    public static class AffoOrderListInfo {
        /**
         * Paging values come back as strings, not numbers.
         */
        public String currentPage;
        public String pageSize;
        public String totalNum;
        public ArrayList<AffoOrderList> list;
    }

    public static class AffoOrderList {
        public String mainId;
        public String storeId;
        public String storeName;
        public String totalPrice;
        public String createTime;
        public String status;
        public String numberOfPackages;//包裹总数
        public String totalCurrentNumber;
        public String activeTime;
        public String statusName;//订单状态文字描述
        public String accountReceivable;
        public String deliveryManName;//订单的配送员
        /**
         * loadSysTime is the only numeric field on an order and is parsed as a long.
         */
        public long loadSysTime;
        public ArrayList<AffoOrderPicList> productList;
    }

    public static class AffoOrderPicList {
        public String subId;
        public String mainId;
        public String productCode;
        public String productName;
        public String productPictureUrl;
        public String totalPrice;
        public String preferentialPrice;
        public String storeId;
        public String storeName;
        public String currentNumber;
        public String price;
        /**
         * Each product keeps outOfStockNumber beside originalNumber and currentNumber.
         */
        public String outOfStockNumber;
        public String originalNumber;
    }

    /**
     * Uses org.json with all three arguments as strings. For example, ("1","10","2") gives
     * {"page":"1","pageSize":"10","status":"2"} with quoted values, and a null argument leaves its
     * key out.
     */
    public static String buildParam(String currentPage, String pageSize, String status) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", currentPage);
            obj.put("pageSize", pageSize);
            obj.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
