/*
 * Response model for a page of asset messages, with paging counters and the message entries.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 资产消息列表
 */
public class BeanPropertyMessageList extends BaseResponse {

	public PropertyMessageList data; // data数据

	public static class PropertyMessageList {
		public int pageNo; // 当前页码
		public int pageSize; // 每页大小
		public int totalNum; // 总个数
		public int totalPages; // 总页数
		public ArrayList<PropertyMessageListInfo> list;
	}

	public static class PropertyMessageListInfo {
		public String content; // 内容
		public String notifyTime; // 通知时间
		public String realTime;
		public String title; // 标题
		/**
		 * Int flag where 1 means read and 0 unread; it is 0, unread, until assigned.
		 */
		public int isRead; // 是否已读 1-已读 0-未读
	}
}
