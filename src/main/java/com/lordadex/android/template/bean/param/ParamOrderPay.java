package com.lordadex.android.template.bean.param;

import com.dranerel.lib.bean.BaseResponse;

/*********************************************************
 * 订单支付参数
 ********************************************************/
public class ParamOrderPay extends BaseResponse {
    /**
     * Extends BaseResponse even though it is used as payment parameters, so it also carries the
     * base response fields.
     */
    public String orderNo;   //	订单号	orderNo
    public String payNo; //	支付单号	payNo
    public String payChannel;    //	支付渠道	payChannel
    public String terminal; //	支付终端	terminal
    public String period;   //最长支付时间  period
}
