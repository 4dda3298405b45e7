/*
 * Card-payment request that pairs an order code with a card amount and password.
 */
package com.lordadex.android.scancodebuy.api.param;

/**
 * 卡支付
 */
public class ParamCardPay {
    public String orderCode;
    public String prepayCardAmount;//预制卡金额
    public String prepayCardPassword;//预制卡密码
}
