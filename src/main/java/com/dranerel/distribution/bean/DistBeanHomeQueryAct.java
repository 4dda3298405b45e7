/*
 * Paged activity list: data holds startNum and an ArrayList of HomeQueryActInfo. Each entry has a
 * name, link, banner image and id, all as strings.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

public class DistBeanHomeQueryAct extends BaseResponse {
    public HomeQueryAct data;

    public static class HomeQueryAct {
        public ArrayList<HomeQueryActInfo> list;
        public int startNum;
    }

    public static class HomeQueryActInfo {
        //活动描述
        public String activityName;
        //链接
        public String actLink;
        //图片地址
        public String bannerImg;
        //活动ID
        public String activityId;
    }
}
