/*
 * Extends BaseResponse with one article's full data, including its content. Unlike the draft list
 * Item, read and quote counts here are strings; only likeEssay is an int.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanEssayDetail extends BaseResponse {

    public Data data;

    public static class Data {
        public String sumCommission;
        public String canQuote;
        public String createTime;
        public String nickName;
        public String content;
        public String headimgurl;
        public String eid;
        public String titleImg;
        public String changeTime;
        public String title;
        public String readCount;
        public String quoteCount;
        public int likeEssay;
    }
}
