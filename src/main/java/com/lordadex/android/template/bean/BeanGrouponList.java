/*
 * Holds one page of group-buy listings. Data carries startNum and a list of GrouponListItem. Every
 * value in an item stays a string, prices and limits included, so any number parsing is left to
 * callers.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanGrouponList extends BaseResponse {
	public Data data;

	/**
	 * Inner rather than static, like GrouponListItem, so instances are tied to an enclosing
	 * BeanGrouponList.
	 */
	public class Data {
		public int startNum;
		public List<GrouponListItem> list;

		@Override
		public String toString() {
			return "Data{" + "item=" + list + ", startNum=" + startNum + "}";
		}
	}

	public class GrouponListItem {
		public String endTime;
		public String groupDesc;
		public String groupId;
		public String groupImg;
		public String groupPrice;
		public String groupStatus;
		public String groupType;
		public String groupValidTime;
		public String itemCode;
		public String limitNum;
		public String marketPrice;
		public String originalPrice;
		public String sequence;
		public String startTime;
		public String subtitle;
		public String title;

		@Override
		public String toString() {
			// Some labels differ from the field names: itemCode prints as productCode, marketPrice
			// as markingPrice and title as channelTitle. Search logs by these labels, not by the
			// field names.
			return "GrouponListItem{" +
					"endTime='" + endTime + '\'' +
					", groupDesc='" + groupDesc + '\'' +
					", groupId='" + groupId + '\'' +
					", groupImg='" + groupImg + '\'' +
					", groupPrice='" + groupPrice + '\'' +
					", groupStatus='" + groupStatus + '\'' +
					", groupType='" + groupType + '\'' +
					", groupValidTime='" + groupValidTime + '\'' +
					", productCode='" + itemCode + '\'' +
					", limitNum='" + limitNum + '\'' +
					", markingPrice='" + marketPrice + '\'' +
					", originalPrice='" + originalPrice + '\'' +
					", sequence='" + sequence + '\'' +
					", startTime='" + startTime + '\'' +
					", subtitle='" + subtitle + '\'' +
					", channelTitle='" + title + '\'' +
					'}';
		}
	}

	@Override
	public String toString() {
		return "BeanGrouponList{" +
				"data=" + data +
				'}';
	}
}
