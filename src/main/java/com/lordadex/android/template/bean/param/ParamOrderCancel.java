/*
 * Parameter holder carrying only the number of the order to cancel.
 */
package com.lordadex.android.template.bean.param;

/*********************************************************
 * 订单取消参数
 ********************************************************/
public class ParamOrderCancel {
    public String orderNo;  //	订单号	orderNo
}
