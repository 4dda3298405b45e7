/*
 * Models one order's full detail response and builds its request from the order's mainId.
 * AffoOrderDetailInfo holds the order, buyer, store, price and delivery fields, all as strings. It
 * also holds a list of purchased products and a list of applied discounts.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 订单的详情
 */
public class AffoBeanOrderDetail extends BaseResponse {
    public AffoOrderDetailInfo data;

    //订单详情
    public static class AffoOrderDetailInfo {
        public String mainId;
        public String storeId;
        /**
         * status is a raw value and statusName its display text; the two arrive as separate
         * fields.
         */
        public String status;
        public String commodityPrice;
        public String consignee;//收件人
        public String consigneeCity;//城市
        public String consigneeRegion;//地区
        public String consigneePhone;//联系电话
        public String createTime;
        public String storeName;
        public String userId;
        public String activeTime;
        public String paymentTime;
        /**
         * Prices, fees and counts in this bean are all strings, so any arithmetic needs parsing
         * first.
         */
        public String totalPrice;//总价
        public String deliveryTime;//送货时间
        public String preferentialFee;//优惠
        public String deliverFee;
        public String numberOfPackages;//包裹总数
        public String outOfStockInfo;//订单缺货商品
        public String deliveryMethodName;//配送方式
        public String statusName;
        public String accountReceivable;
        public String payType;//支付方式
        public String pickerName;
        public String totalCurrentNumber;
        public String storeTelephone;
        public String userPhone;
        public String consigneeBuildingNO;
        public String userName;
        public String remark;
        /**
         * Each product entry repeats mainId and adds its own subId, which ties the lines back to
         * this order.
         */
        public ArrayList<AffoProductListData> productList;
        public ArrayList<AffoPreferentialInfo> preferentialList;
    }

    //商品数据
    public static class AffoProductListData {
        public String productName;
        public String productPictureUrl;
        public String mainId;
        public String subId;//子订单id
        public String productCode;
        public String storeId;
        public String storeName;
        public String currentNumber;//购买数量
        public String price;
        public String preferentialPrice;
        public String originalNumber;
        /**
         * A per-line total sits next to price and preferentialPrice, so the line amount comes from
         * the server rather than being computed here.
         */
        public String totalPrice;
    }

    //优惠信息
    public static class AffoPreferentialInfo {
        public String title;
        public String showMoney;
        public String freeMoney;
        public String orderNo;
        public String activityName;
    }

    /**
     * The body is {"mainId":"m1"} for order m1.
     */
    public static String buildParam(String mainId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mainId", mainId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }
}
