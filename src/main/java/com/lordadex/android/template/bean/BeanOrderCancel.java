/*
 * Cancel-order response whose data is a plain string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 取消订单返回数据
 */
public class BeanOrderCancel extends BaseResponse {

    public String data;
}
