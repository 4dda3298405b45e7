/*
 * Extends BaseResponse with HomePage data and, beside it, a long time offset.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.HomePage;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 首页-->首页信息
 */
public class DistBeanHome extends BaseResponse {
	public HomePage data;
	/**
	 * 服务器时间减本机时间（毫秒），限时返利的倒计时按它校正本机时间
	 */
	public long timeDifference;
}
