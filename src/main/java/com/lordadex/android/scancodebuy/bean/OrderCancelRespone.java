package com.lordadex.android.scancodebuy.bean;

import androidx.annotation.Keep;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 取消订单的响应
 */
@Keep
public class OrderCancelRespone extends BaseResponse {
}
