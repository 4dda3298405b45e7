/*
 * Response bean wrapping the status returned after paying an order.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 提交订单支付后返回状态
 */
public class EgoBeanPayResult extends BaseResponse {
    public DataPayResult data;
}
