/*
 * Pay-result response whose data holds pay number, status and amount, all as strings.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 订单支付结果数据
 */
public class BeanOrderPayResult extends BaseResponse {

    public static class OrderPayResult {
        public String payNo;

        public String payStatus;

        public String payMoney;
    }

    public OrderPayResult data;
}
