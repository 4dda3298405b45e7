/*
 * Static holders for the payment in progress, set by BocEpay.startPay; only one payment is tracked
 * at a time.
 */
package com.welmenix.epay;

/**
 * 进行中的一笔支付：结果回调和scheme处理，支付结束后清空
 */
final class PayState {

    static PayCallback callback;

    static SchemeHandler schemeHandler;

    private PayState() {
    }
}
