/*
 * Popup ad record whose trigg string selects its display rule. The two helpers test trigg against
 * the ONCEADAY and JUSTONE constants.
 */
package com.dranerel.distribution.bean;

public class DistBeanPopupAdItem {
    private static final String ONCEADAY = "ONCEADAY";
    private static final String JUSTONE = "JUSTONE";
    public String adId;
    public String adBanner;
    public String adLink;
    public String adName;
    public String beginTime;
    public String endTime;
    public String trigg;// ONCEADAY  JUSTONE

    public boolean isShow;// 是否正要显示，运行时自动标识
    public long showTime; // 最后显示的时间，热数据，不需要存储

    public boolean isShowEveryday() {// 该广告是否每天显示一次
        // The comparison is case-sensitive and puts the constant first, so a null or unknown trigg
        // makes both helpers return false.
        return ONCEADAY.equals(trigg);
    }

    public boolean isShowOnce() { // 该广告是否只显示一次
        return JUSTONE.equals(trigg);
    }
}
