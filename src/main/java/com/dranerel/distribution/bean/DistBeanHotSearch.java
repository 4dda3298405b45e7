package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanHotSearch extends BaseResponse {
	/**
	 * Hot search words as a plain array.
	 */
	public String[] data;
}
