/*
 * Extends BaseResponse with a data object holding one boolean result.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanResult extends BaseResponse {
	public Data data;

	public static class Data {
		public boolean result;
	}
}
