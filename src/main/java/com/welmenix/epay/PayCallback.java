/*
 * A one-method interface, so it can be supplied as a lambda.
 */
package com.welmenix.epay;

/**
 * 中行e支付的结果回调：payer为支付方式（bocpay中行客户端、bocalipay支付宝），
 * result为支付页面或客户端交回的原样结果
 */
public interface PayCallback {

    void onPayResult(String payer, String result);
}
