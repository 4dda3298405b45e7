package com.dranerel.distribution.bean.inner;

public class DistFindTextInfo {

    /**
     * "uin":用户id,
     * "eid":商圈文章id,
     * "createTime":分享时间,
     * "changeTime":最后引用时间,
     * "readCount":文章阅读量,
     * "quoteCount":引用量,
     * "likeEssay":喜欢量,
     * "headimgurl":用户头像,
     * "nickName":用户昵称",
     * "canQuote":是否可以引用; 0；可引用 1：不可引用,
     * "titleImg":文章图片,
     * "title":文章标题,
     * sumCommission = 速返金
     */
    public String sumCommission;
    /**
     * Counts and canQuote arrive as strings, so parse them before comparing; a canQuote of "0"
     * means the essay can be quoted.
     */
    public String eid;
    public String uin;
    public String createTime;
    public String changeTime;
    public String readCount;
    public String quoteCount;
    public String likeEssay;
    public String headimgurl;
    public String nickName;
    public String canQuote;
    public String titleImg;
    public String title;
}
