/*
 * Display data for a category entry: two banner images with their links, a name and id, up to four
 * logo images and a sort key, all held as strings.
 */
package com.lordadex.android.template.bean.inner;

/**
 * 主分类里的二级分类信息
 */
public class CategoryMainItem {

    public String banner1;       // 顶部的广告条
    public String banner2;
    public String bannerurl1;
    public String bannerurl2;
    public String categName;         // 名字
    public String cid;              // id
    public String company;
    public String logourl;              // 图片
    public String logourl2;              // 图片
    public String logourl3;              // 图片
    public String logourl4;              // 图片
    /**
     * Being a String, sequence orders as text unless converted, e.g. "10" sorts before "9".
     */
    public String sequence;       // 排序

    /**
     * Prints every field except banner2, labels categName as categoryName, and puts no separators
     * between pairs.
     */
    public String toString() {
        return "CategoryMainItem{" +
                "banner1=" + this.banner1 +
                "bannerurl1=" + this.bannerurl1 +
                "bannerurl2=" + this.bannerurl2 +
                "categoryName=" + this.categName +
                "cid=" + this.cid +
                "company=" + this.company +
                "logourl=" + this.logourl +
                "logourl2=" + this.logourl2 +
                "logourl3=" + this.logourl3 +
                "logourl4=" + this.logourl4 +
                "sequence=" + this.sequence +
                "}";
    }
}
