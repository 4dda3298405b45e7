/*
 * Paged list of shared articles: data holds the list and a startNum. Each BeanHaveShareInfo joins
 * article fields with the linked item's price, rebate and order count.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanHaveShare extends BaseResponse {
	public Data data;

	public static class Data {
		public List<BeanHaveShareInfo> list;
		public int startNum;
	}

	public static class BeanHaveShareInfo {
		// 文章标题
		public String title;
		public String titleImg;
		public String descword;
		// 推广文章描述内容
		public String content;
		public String sequence;
		/**
		 * Numeric types are mixed: commission and rebate are floats, order count is an int, and
		 * read count and price are strings.
		 */
		public float sumCommission; 
		public String readCount; //阅读量
		public String rate;
		public String type;
		public String eid;
		public String itemCode;
		public String itemType;
		public String itemTitle;
		public String mainIcon;
		public String salePrice;
		public float rebateMoney;
		public String sellingPoint;
		public String shareId;
		public String shareTime;
		public String shareTimeCount;
		public int orderCount;
	}
}
