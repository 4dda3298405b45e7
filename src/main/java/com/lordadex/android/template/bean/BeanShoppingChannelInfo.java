/*
 * Response model for a shopping channel: its id, a String type code ("1", "2" or "3") and a
 * template that holds the activity id; toString prints data for logs.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 频道信息
 */
public class BeanShoppingChannelInfo extends BaseResponse {

	public ChannelInfo data;
	public static class ChannelInfo {
		public String id;
		public String channelType; //1 频道 ;2 主题; 3 清仓
		public TemplateInfo template;
	}

	@Override
	public String toString() {
		return "data{" +
				"Data=" + data +
				'}';
	}

	public static class TemplateInfo {
		public String activityId;
	}

}
