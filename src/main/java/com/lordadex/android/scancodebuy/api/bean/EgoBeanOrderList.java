/*
 * Response bean whose data field is a single page of orders.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 订单列表
 */
public class EgoBeanOrderList extends BaseResponse {

    public DataOrders data;
}
