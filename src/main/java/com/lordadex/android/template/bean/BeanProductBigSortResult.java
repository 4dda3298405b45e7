/*
 * Response model for first-level categories: data holds the ad block and the category list.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.SortAdInfo;

import java.util.List;

/**
 * 商品一级分类返回， bigSort
 */
public class BeanProductBigSortResult extends BaseResponse {
	public Data data;

	public static class Data {
		public SortAdInfo ads; //广告有关
		public List<BeanProductBigSort> list; // 商品一级分类列表

		@Override
		public String toString() {
			// No separator or equals sign is written before list, so the output reads like
			// ads=...list[...].
			return "ProductBigSortResultBody{" +
					"ads=" + ads +
					"list" + list +
					'}';
		}
	}

	@Override
	public String toString() {
		return "BeanProductBigSortResult{" +
				"Data=" + data +
				'}';
	}
}
