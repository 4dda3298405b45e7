/*
 * Extends BaseResponse with a data object holding one phone string.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 获取手机号
 */
public class DistBeanGetPhone extends BaseResponse {
	
	public Data data;
	
	public static class Data {
		public String phone;
	}
}
