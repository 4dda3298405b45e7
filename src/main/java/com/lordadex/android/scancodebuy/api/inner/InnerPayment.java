package com.lordadex.android.scancodebuy.api.inner;

import java.math.BigDecimal;

/**
 * tradeNo starts as an empty string rather than null, so it can be read before it is set.
 */
public class InnerPayment {
    /**
     * 交易流水号
     */
    public String tradeNo = "";

    /**
     * 支付方式【0其他 1刷卡 2微信 3支付宝 4门店余额 5赠送卡 7余额 15E购商城充值卡】
     */
    public int channel;
    /**
     * 支付方式描述
     */
    public String channelDesc;

    /**
     * 交易金额(实付金额)
     */
    public BigDecimal amount;

    /**
     * 交易时间
     */
    public long payTime;

    /**
     * 交易状态 0等待支付 1支付成功 2支付失败
     */
    public int status;
}
