package com.dranerel.distribution.bean.inner;

import java.util.ArrayList;

public class DistFindTextList {

    /**
     * "startNum":数据条数,
     * list:[
     * {
     * "eid":文章id,
     * "createTime":分享时间,
     * "changeTime":最后引用时间,
     * "readCount":文章阅读量,
     * "quoteCount":引用量,
     * "likeEssay":喜欢量,
     * "headimgurl":用户头像,
     * "nickName":用户昵称,
     * "canQuote":是否可以引用; 0；可引用 1：不可引用,
     * "titleImg":文章图片,
     * "title":文章标题
     * },
     */
    public int startNum;
    /**
     * startNum is sent with the page and list may be null or empty.
     */
    public ArrayList<DistFindTextInfo> list;
}
