/*
 * Recent earning headline: avatar link and message text.
 */
package com.dranerel.distribution.bean.inner;

/**
 * 分销频道首页最近赚钱消息
 */
public class TakeHeadlineItem {

    public String headimgurl;
    public String content;
}
