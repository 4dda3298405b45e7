/*
 * Response model for second-level categories: data holds the ad block and the category list.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.SortAdInfo;

import java.util.List;

/**
 * 商品二级标签返回
 */
public class BeanProductSmallSortResult extends BaseResponse {

	public Data data;

	public static class Data {
		public SortAdInfo ads;
		public List<BeanProductSmallSort> list;// 商品二级分类列表

		@Override
		public String toString() {
			// Prints under ProductBigSortResultBody, the first-level label, and writes no
			// separator or equals sign before list.
			return "ProductBigSortResultBody{" +
					"ads=" + ads +
					"list" + list +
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
