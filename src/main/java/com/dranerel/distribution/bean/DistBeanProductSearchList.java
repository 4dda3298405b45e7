/*
 * Paged product search results: data holds startNum and Items. Fields that look numeric, such as
 * price, rate, rebate and the order and share counts, are all strings.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanProductSearchList extends BaseResponse {
	public Data data;

	public static class Data {
		public int startNum;
		public List<Item> list;
	}

	public static class Item {
		public String itemCode;
		public String itemTitle;
		public String itemType;
		public String mainIcon;
		public String orderCount;
		public String rate;
		public String rebateMoney;
		public String salePrice;
		public String sellingPoint;
		public String shareTimes;
		public String warehouseName;
	}
}
