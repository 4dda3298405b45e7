/*
 * Holds the detail of one group buy. Data holds the group's fields and its partners as
 * GroupMemberList entries. The toString methods nest, so printing the response prints Data, which
 * in turn prints each member.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 拼团详情
 * 
 */
public class BeanGrouponDetail extends BaseResponse {
	public Data data;

	public static class Data {
		public String id;
		public String grouponId;
		public String productImg;
		public int grouponUsers;
		public List<GroupMemberList> partners;
		public int grouponUsersTotal;
		public String groupOpenId;
		public String grouponPrice;
		public String status;
		public String productName;
		public String productCode;
		public String endTime;
		public String orderNo;
		public String msg;
        public String leaderUin;
		public String groupType;
		public String tittleMsg;
		/**
		 * Stays -1 when the JSON has no isJoin key, because Gson builds Data through its no-arg
		 * constructor. This keeps an absent value apart from an explicit 0.
		 */
		public int isJoin = -1;

		@Override
		public String toString() {
			// The first pair has no leading comma, so output starts like Data{id='7'grouponId='9',
			// .... Int fields are quoted too, and leaderUin, tittleMsg and productCode are not
			// printed.
			return "Data{" +
					"id='" + id + '\'' +
					"grouponId='" + grouponId + '\'' +
					", productImg='" + productImg + '\'' +
					", grouponUsers='" + grouponUsers + '\'' +
					", partners=" + partners +
					", grouponUsersTotal='" + grouponUsersTotal + '\'' +
					", groupOpenId='" + groupOpenId + '\'' +
					", grouponPrice='" + grouponPrice + '\'' +
					", status='" + status + '\'' +
					", groupType='" + groupType + '\'' +
					", isJoin='" + isJoin + '\'' +
					", orderNo='" + orderNo + '\'' +
					", msg='" + msg + '\'' +
					", productName='" + productName + '\'' +
					", endTime='" + endTime + '\'' +
					'}';
		}
	}

	/**
	 * An inner class rather than a static one, so each member object is tied to an enclosing
	 * BeanGrouponDetail.
	 */
	public class GroupMemberList {
		public String joinTime;
		public String nickName;
		public String uin;
		public String headImgUrl;

		@Override
		public String toString() {
			// Prints all four member fields in quotes, so a null value shows as 'null'.
			return "GroupMemberList{" +
					"joinTime='" + joinTime + '\'' +
					", nickName='" + nickName + '\'' +
					", uin='" + uin + '\'' +
					", headImgUrl='" + headImgUrl + '\'' +
					'}';
		}
	}

	@Override
	public String toString() {
		return "BeanGrouponDetail{" +
				"data=" + data +
				'}';
	}
}
