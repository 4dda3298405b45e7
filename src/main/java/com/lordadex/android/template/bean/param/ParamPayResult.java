/*
 * Pay result query parameters: order number, payment number and terminal, all strings left null
 * until set.
 */
package com.lordadex.android.template.bean.param;

/*********************************************************
 * 订单支付参数
 ********************************************************/
public class ParamPayResult {

    public String orderNo;	//订单号
    public String payNo;	//支付单号
    public String terminal;	//支付终端

}
