/*
 * Extends BaseResponse with a single ad record in data. It holds the image, text and link, an
 * onlineStatus code string, create, update, start and end times as strings, an operator and an int
 * id.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 分销-->首页广告接口
 */
public class DistBeanHomeAd extends BaseResponse {
	public Data data;

	public static class Data {
		/**
         * advertImg : 产品静图
         * advertContent : 产品描述
         * advertLink : 产品详情链接
         * rbAdvertId : 首页广告ID
         * onlineStatus : 0：不在线  1：在线
         */
		public String companyCode;
		public String onlineStatus;
		public String updateTime;
		public String advertContent;
		public String createTime;
		public String advertLink;
		public String advertImg;
		public String startTime;
		public String operator;
		public String endTime;
		public int rbAdvertId;
	}
}
