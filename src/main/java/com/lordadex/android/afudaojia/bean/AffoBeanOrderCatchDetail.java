/*
 * Models the order-tracking detail response: a status text, the store with its delivery method,
 * the products, and the operations recorded on the order. buildParam asks for one order by its
 * mainId.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * Desc: 订单跟踪界面订单的详情
 */
public class AffoBeanOrderCatchDetail extends BaseResponse {

    public AffoOrderCatchDetailInfo data;

    public static class AffoOrderCatchDetailInfo {
        public String statusName;
        public StoreInfo storeInfo;
        public ArrayList<AffoProductInfo> productList;
        /**
         * Each operation entry gives a time, a remark and the status text after that step.
         */
        public ArrayList<AffoOperationInfo> operationList;
    }

    public static class StoreInfo {
        public String telephone;
        public String storeId;
        public String deliveryMethod;
        public String deliveryMethodName;
        public String deliveryInfo;
        public String displayName;
    }


    public static class AffoProductInfo {
        public String productName;
        public String productCode;
        public String currentNumber;
        public String price;
        public String preferentialPrice;
        public String productPictureUrl;
    }

    public static class AffoOperationInfo {
        public String id;
        /**
         * Field binding goes by this exact name, mianId.
         */
        public String mianId;//主订单id
        public String operationId;
        public String remark;//操作备注
        public String operationTime;//操作时间
        public String afterStatusName;//操作后订单状态的文字描述
    }

    /**
     * Requests one order's tracking detail with a body such as {"mainId":"m1"}.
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
