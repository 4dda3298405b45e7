/*
 * Extends BaseResponse with a data object holding one image URL string.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanImageUpload extends BaseResponse {
	public Data data;

	public static class Data {
		public String imgUrl;
	}
}
