/*
 * Extends BaseResponse with data as a flat list of top-level categories. Each has an id, name,
 * sequence and company, plus several logo and banner image fields and banner links, all as
 * strings.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanCategoryMainList extends BaseResponse {
    public List<Item> data;

    public static class Item {
        public String cid;
        public String categName;
        public String sequence;
        public String company;
        public String logourl;
        public String banner1;
        public String banner2;
        public String bannerurl1;
        public String bannerurl2;
        public String logourl2;
        public String logourl3;
        public String logourl4;
    }
}
