/*
 * Response to a pay-now request, giving a payment number and a total price, both as strings.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * Desc: 立即付款
 */
public class AffoBeanGoPay extends BaseResponse {

    public AffoGoPayInfo data;

    public static class AffoGoPayInfo {
        public String payNo;
        public String totalPrice;
    }
}
