/*
 * Payment outcome holding a channel type string and a success flag, with WECHAT and ALIPAY defined
 * as type values.
 */
package com.lordadex.android.template.bean.inner;

/**
 * 支付结果
 */
public class PayResultCustom {

    public static final String WECHAT = "WECHAT";
    public static final String ALIPAY = "ALIPAY";

    public String type;    // WECHAT ALIPAY
    public boolean isSuccess;
}
