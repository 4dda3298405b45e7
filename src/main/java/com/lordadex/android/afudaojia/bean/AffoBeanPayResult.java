/*
 * Response to a payment-result query; data holds a single result string.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * Desc: 查询订单的支付结果
 */
public class AffoBeanPayResult extends BaseResponse {

    public AffoPayResultInfo data;

    public static class AffoPayResultInfo {
        public String result;
    }
}
