/*
 * Response holding a boolean result. It can be parsed, or built in code through its constructor.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 判断商品是否被收藏
 * 
 */
public class BeanIsCollectProduct extends BaseResponse {
	public Data data;

	/**
	 * Sets the inherited code and extra directly and wraps result in a new Data. desc and
	 * requestId are left untouched.
	 */
	public BeanIsCollectProduct(int code, Object extra, boolean result) {
		super();
		this.code = code;
		this.extra = extra;

		this.data = new Data(result);
	}

	/**
	 * data
	 */
	public static class Data {
		/**收藏结果*/
		public boolean result;

		public Data (boolean result){
			this.result = result;
		}

	}

	@Override
	public String toString() {
		// A stray quote follows extra, so a null extra prints as extra=null'. data prints through
		// Object.toString, because Data defines no toString of its own.
		return "BeanIsCollectProduct{" +
				"code=" + code +
				", desc='" + desc + '\'' +
				", requestId='" + requestId + '\'' +
				", extra=" + extra + '\'' +
				", data =" + data +
				'}';
	}
}
