package com.lordadex.android.template.bean.param;

import com.dranerel.lib.bean.BaseResponse;

/*********************************************************
 * 订单支付参数
 ********************************************************/
public class ParamOrderPayTypes extends BaseResponse {
    public String orderNo;   //	订单号	orderNo
    public String payNo; //	支付单号	payNo
    /**
     * Defaults to "Android" with a capital A, unlike ParamAds which uses lowercase.
     */
    public String terminal = "Android"; //	支付终端	terminal
    public String isSupportAndroidPay;   //是否支持Android pay isSupportAndroidPay
}
