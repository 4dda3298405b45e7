/*
 * Extends BaseResponse with a Data object of per-product income figures, and every field in it,
 * counts and price included, is a String.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 商品收入统计
 */
public class BeanIncomeStatisticsProduct extends BaseResponse {
	public Data data;

	public static class Data {
		// 返回累计收入
		public String totalIncome;
		// 返回分享次数
		public String shareCount;
		// 返回下单数量
		public String orderCount;
		// 商品名
		public String itemTitle;
		// 商品图片的链接地址
		public String itemImg;
		// 商品售价
		public String salePrice;
	}
}
