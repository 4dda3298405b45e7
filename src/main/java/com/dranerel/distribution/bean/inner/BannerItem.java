/*
 * Promotion banner item: activity id and name, banner image and link.
 */
package com.dranerel.distribution.bean.inner;

/**
 * 分销频道首页返佣专场广告Banner
 */
public class BannerItem {

    public String activityId;
    public String activityName;
    public String bannerImg;
    public String actLink;
}
