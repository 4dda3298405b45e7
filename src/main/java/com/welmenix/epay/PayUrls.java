/*
 * One mutable static URL, overwritten on every BocEpay.startPay call.
 */
package com.welmenix.epay;

/**
 * 中行e支付页面的地址，支付开始时按设置（R.string.bocepay_pay_url）填入
 */
final class PayUrls {

    static String url;

    private PayUrls() {
    }
}
