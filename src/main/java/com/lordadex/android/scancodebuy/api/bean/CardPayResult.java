/*
 * Response bean returned before payment, holding the amount and the store order code.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 微信、支付宝支付前接口返回数据
 */

public class CardPayResult extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        /**
         * Starts at -1 rather than 0 until a value is assigned.
         */
        public float total = -1;
        public String orderCode; // 门店订单
    }
}
