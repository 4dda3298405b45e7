/*
 * Response model for a page of cart items with its start offset.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.ProductItem;

import java.util.List;

/**
 * 购物车列表
 */
public class BeanProductCartList extends BaseResponse {

	public Data data;
	public static class Data {
		public int startNum;
		public List<ProductItem> list;// 购物车内容

		@Override
		public String toString() {
			// Prints the list under the key item rather than list, with no separator, e.g.
			// data{startNum=0item=[...]}.
			return "data{" +
					"startNum=" + startNum +
					"item=" + list +
					'}';
		}
	}

	@Override
	public String toString() {
		return "data{" +
				"Data=" + data +
				'}';
	}
}
