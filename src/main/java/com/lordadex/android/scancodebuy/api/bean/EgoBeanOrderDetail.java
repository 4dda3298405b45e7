/*
 * Response bean wrapping one order's full detail in its data field.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 订单详情
 */
public class EgoBeanOrderDetail extends BaseResponse {
    public DataOrderDetail data;
}
