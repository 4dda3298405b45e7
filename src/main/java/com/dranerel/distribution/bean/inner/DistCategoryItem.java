/*
 * Category entry holding id, name and company, two banner image/link pairs and four logo links.
 */
package com.dranerel.distribution.bean.inner;

/**
 * 分销频道品牌分类列表对象封装类
 */
public class DistCategoryItem {

    public String cid;
    public String categName;
    public String company;
    public String banner1;
    public String bannerurl1;
    public String banner2;
    public String bannerurl2;
    public String logourl;
    public String logourl2;
    public String logourl3;
    public String logourl4;
    /**
     * Held as String, so a numeric ordering needs parsing: as text "10" sorts before "9".
     */
    public String sequence;
}
