/*
 * Response with one boolean result, which reads as false when the key is absent.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 判断品牌是否被收藏
 * 
 */
public class BeanIsCollectBrand extends BaseResponse {
	public Data data;
	/**
	 * data
	 */
	public static class Data {
		public boolean result;
	}
}
