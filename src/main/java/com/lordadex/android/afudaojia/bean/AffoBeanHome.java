/*
 * Models the home page response. data holds carousel entries plus a list of sections. Each section
 * carries its style, title, link and a nested list of subitems such as banners, categories or
 * activities.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * Desc: 首页
 */
public class AffoBeanHome extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * Carousel entries are plain strings, not objects.
         */
        public String[] carouselContent;
        public List<HomeItem> list;
    }

    public static class HomeItem {
        public String link;
        public String title;
        public String titleEn;
        public int pageStyleId;
        public String linkName;
        public String styleTitle;
        public String styleCode;
        public String sequence;
        /**
         * Subitems are their own type, so nesting stops at two levels: Data.list holds HomeItem,
         * and each HomeItem holds HomeSubitem.
         */
        public List<HomeSubitem> list;
        public String margin;
        public String pprd;

    }

    public static class HomeSubitem {
        public String bannerImg;
        public String actLink;
        public String sequence;
        public String logoImg;
        public String imgUrl;
        public String tabName;//名称
        public String categName;
        public String activityName;
        public String activityId;
        public String cid;
    }
}
