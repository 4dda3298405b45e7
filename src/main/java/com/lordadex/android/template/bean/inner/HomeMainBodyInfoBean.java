/*
 * One entry inside a home module: activity id, name, link and time range, images, product code,
 * and title and subtitle text with their colours.
 */
package com.lordadex.android.template.bean.inner;

public class HomeMainBodyInfoBean {

    public String activityName;
    public String activityId;
    public String activityLink;         // 如果是专题或者Link 指向哪
    public String activityTitle;        // 专题 or Link
    public String startTime;
    public String endTime;
    public String imageUrl;
    public String logoImg;
    public String productCode;          // 对应item
    public String desc;
    public String productTitle;
    public String categName;
    public String cid;
    public String productTitleColor;    // 十六进制表示
    public String productSubTitle;
    public String productSubTitleColor; // 十六进制表示

    /**
     * Prints only activityId, activityName, imageUrl and activityLink; null fields print as the
     * word null.
     */
    public String toString() {
        return "HomeMainBodyInfoBean{" +
                "activityId='" + activityId + '\'' +
                ", activityName='" + activityName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", activityLink='" + activityLink + '\'' +
                '}';
    }
}
