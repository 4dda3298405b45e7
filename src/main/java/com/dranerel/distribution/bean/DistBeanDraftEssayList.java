/*
 * Paged article list: data holds startNum and Items. Each Item has an author name and avatar, a
 * title and image, timestamps, and int read, like and quote counts.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanDraftEssayList extends BaseResponse {
	
	public Data data;
	
	public static class Item {
		public String sumCommission;
		public String canQuote;
		public String createTime;
		public String nickName;
		public String uin;
		public String titleImg;
		public String changeTime;
		public String title;
		public int readCount;
		public int likeEssay;
		public int quoteCount;
		public String headimgurl;
		public String eid;
	}
	
	public static class Data {
		public int startNum;
		public List<Item> list;
	}
}
