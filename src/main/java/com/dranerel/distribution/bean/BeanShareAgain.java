/*
 * Extends BaseResponse with a data object holding result and coin strings.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanShareAgain extends BaseResponse {
	public Data data;

	public class Data {
		public String result;
		public String coin;
	}
}
