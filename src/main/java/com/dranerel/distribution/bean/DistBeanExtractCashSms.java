/*
 * Extends BaseResponse with data as a plain String.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 提币短信验证
 */
public class DistBeanExtractCashSms extends BaseResponse {
	public String data;
}
