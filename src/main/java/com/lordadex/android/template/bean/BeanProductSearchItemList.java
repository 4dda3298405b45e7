/*
 * Response model for one page of search results, with paging counters, the product list and the
 * filter tags for narrowing the search.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.bean.inner.ProductSearchFilter;

import java.util.List;

/**
 * 搜索的商品列表
 *
 */
public class BeanProductSearchItemList extends BaseResponse {

	public Data data;

	public static class Data {
		public int totalNum; // 商品总数
		public int pageNo; // 当前页码
		public int pageSize; // 每页大小
		/**
		 * Kept beside pageNo and pageSize; the shown code does not relate it to them.
		 */
		public int startNum;
		public int totalPages; // 总页数
		public List<ProductItem> list; // 商品列表
		public ProductSearchFilter filter; // 筛选标签
	}
}
