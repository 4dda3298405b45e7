/*
 * Extends BaseResponse with data as a list of second-level categories, and each Item points to its
 * parent through parentCategId.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanCategorySecondList extends BaseResponse {
    public List<Item> data;

    public static class Item {
        public String parentCategId;
        public String categName;
        public String logourl;
        public String scid;
        public String sequence;
    }
}
