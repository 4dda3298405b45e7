/*
 * Go-to-pay response whose data holds a pay number and an amount string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanOrderGoPay extends BaseResponse {

    public static class OrderGoPayInfo {
        public String payNo;
        public String needpay;
    }

    public OrderGoPayInfo data;
}
