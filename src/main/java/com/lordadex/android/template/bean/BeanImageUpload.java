/*
 * Response carrying the uploaded image's imgUrl string inside Data. data is null when the key is
 * absent.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 图片上传
 * 
 */
public class BeanImageUpload extends BaseResponse {
	public Data data;
	/**
	 * data
	 */
	public static class Data {
		/**imgUrl*/
		public String imgUrl;
	}
}
