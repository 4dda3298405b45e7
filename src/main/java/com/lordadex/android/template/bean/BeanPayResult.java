/*
 * Response model whose data field carries the server's PayServerResult for a payment.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.PayServerResult;

/**
 * 支付结果
 */
public class BeanPayResult extends BaseResponse {

    public PayServerResult data;
}
