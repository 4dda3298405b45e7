/*
 * Old-system receipt response; data wraps the boolean in an object rather than holding it
 * directly.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 老系统送货确认收货返回数据
 */
public class BeanOrderOldConfirmReceive extends BaseResponse {

	public static class OrderOldConfirmReceiveInfo {
		public boolean result;
	}

	public OrderOldConfirmReceiveInfo data;
}
