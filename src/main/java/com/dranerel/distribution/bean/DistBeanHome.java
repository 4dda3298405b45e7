package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.HomePage;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 首页-->首页信息
 */
public class DistBeanHome extends BaseResponse {
	/**
	 * Payload is the shared HomePage type.
	 */
	public HomePage data;
}
