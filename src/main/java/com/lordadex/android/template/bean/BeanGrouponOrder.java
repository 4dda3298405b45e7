/*
 * Holds one page of group-buy orders. Data has pageNo, totalNum and a list of GrouponOrderItem,
 * and the toString methods nest down to each item.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanGrouponOrder extends BaseResponse {
	public Data data;

	public class Data {
		public int pageNo;
		public int totalNum;
		public List<GrouponOrderItem> list;

		@Override
		public String toString() {
			return "Data{" + "item=" + list + ", pageNo=" + pageNo + ", totalNum=" + totalNum + "}";
		}
	}

	/**
	 * Inner rather than static, like Data, so instances are tied to an enclosing BeanGrouponOrder.
	 */
	public class GrouponOrderItem {
		public String grouponId;
		public String productImg;
		public String grouponUsersTotal;
		public String groupOpenId;
		/**
		 * A float, unlike the string prices elsewhere, so a value such as 0.1 is held only as its
		 * nearest binary float.
		 */
		public float grouponPrice;
		public int id;
		public String status;
		public String orderNo;
		public String productName;
		public String createTime;

        @Override
        public String toString() {
            // status prints under the label groupStatus, and id and createTime are not printed.
            return "GrouponOrderItem{" +
                    "grouponId='" + grouponId + '\'' +
                    ", productImg='" + productImg + '\'' +
                    ", grouponUsersTotal='" + grouponUsersTotal + '\'' +
                    ", groupOpenId='" + groupOpenId + '\'' +
                    ", grouponPrice='" + grouponPrice + '\'' +
                    ", groupStatus='" + status + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", productName='" + productName + '\'' +
                    '}';
        }
    }

	@Override
	public String toString() {
		// The output starts with BeanGrouponList{, the same label that BeanGrouponList prints, so
		// the two types look alike in logs.
		return "BeanGrouponList{" +
				"data=" + data +
				'}';
	}
}
