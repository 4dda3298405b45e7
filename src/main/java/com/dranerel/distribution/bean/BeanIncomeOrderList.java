/*
 * Paged list of income orders, each with a double commission, a creation time and an order number.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanIncomeOrderList extends BaseResponse {
	public Data data;

	public static class Data {
		public int startNum;
		public List<OrderItem> list;
	}

	public class OrderItem {
		public double commission;
		public String createTime;
		public String orderNo;
	}
}
