/*
 * Response for cart-screen activities, read as data, then a list of activity groups, then each
 * group's list of ActivityListItem entries.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 描述：购物车活动展示数据
 */
public class BeanActivityCartList extends BaseResponse {

    public Data data;

    public static class Data {
        public List<ActivityList> list;
    }

    /**
     * Same fields as BeanActivityList.ActivityList but a separate type, so instances of one cannot
     * be assigned to the other.
     */
    public static class ActivityList{
        public String link;//活动路径
        public String linkName;//活动名称
        public String margin;
        public int pageStyleId;
        public String sequence;
        public String styleCode;
        public String title;//活动名称
        public List<ActivityListItem> list;//活动对应品牌信息集合
    }

    public static class ActivityListItem{
        public String actLink;//活动路径
        public String activityName;//活动标题
        public String categName;//分类名称
        public String activityId;//活动编号
        public String bannerImg;//海报
        public String cid;
        public String logoImg;
    }


}
