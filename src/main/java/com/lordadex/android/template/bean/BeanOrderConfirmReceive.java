/*
 * Receipt-confirmation response whose data is a bare primitive boolean.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 送货确认收货返回数据
 */
public class BeanOrderConfirmReceive extends BaseResponse {

	public boolean data;
}
