/*
 * Response carrying one changeSystem string. Data is an inner class, so each of its instances
 * belongs to an enclosing BeanGetSystem.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanGetSystem extends BaseResponse {
	public Data data;
	/**
	 * data
	 */
	public class Data {
		/**changeSystem*/
		public String changeSystem;
	}
}
