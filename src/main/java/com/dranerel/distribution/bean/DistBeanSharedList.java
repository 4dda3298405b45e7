/*
 * Response wrapper for a page of shared items: Data holds a start count and the item list. Each
 * item mixes text, long ids, doubles and int counters.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanSharedList extends BaseResponse {

    public Data data;

    /**
     * Non-static inner class, so it can only be built with an enclosing DistBeanSharedList
     * instance.
     */
    public class Data {
        public int startNum;
        public List<DistBeanSharedItem> list;
    }

    /**
     * Declared on the outer class rather than inside Data, yet listed by Data.list; it is also
     * non-static.
     */
    public class DistBeanSharedItem {
        public long shareId;
        public long eid;
        public String shareTime;
        public String titleImg;
        public String title;
        public String itemCode;
        public String itemType;
        /**
         * Price stays text while the two money fields are double, so arithmetic across them needs
         * parsing first.
         */
        public String salePrice;
        public double rebateMoney;
        public double sumCommission;
        public String mainIcon;
        public String itemTitle;
        public int shareTimeCount;
        public String sellingPoString;
        public String rate;
        public int readCount;
        public int orderCount;
        public String sequence;
        public String type;
    }
}
