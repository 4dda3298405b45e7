package com.lordadex.android.template.bean.inner;

public class GrouponNoticeContent {

    public String content;
    /**
     * An empty noticeType marks the home-page popup.
     */
    public String noticeType;       // 为空的时候表示首页拼团动态弹窗，和差多少钱成团的时候都需要客户端自定义换行。
    public String title;            // noticeType = 2时才存在 首页拼团动态标题
    public String titleImg;         // noticeType = 2时才存在 首页拼团动态弹窗标题图片
}
