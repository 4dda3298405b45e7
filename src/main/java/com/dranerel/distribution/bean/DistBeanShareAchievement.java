/*
 * Extends BaseResponse with one share record: sharer name and avatar, reshare count, comission,
 * creation time and the target URL, all as strings.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 获取分享成就详情
 */
public class DistBeanShareAchievement extends BaseResponse {
    public BeanShareAchievement data;

    public static class BeanShareAchievement {
        /**
         * 分享人昵称
         */
        public String nicName;
        /**
         * 返回分享人头像
         */
        public String headImgurl;
        /**
         * 返回分享的文章被转发的总数
         */
        public String shareNum;
        public String comission;
        /**
         * 分享的发布时间
         */
        public String createTime;
        /**
         * 分享的跳转url
         */
        public String shareUrl;
    }
}
