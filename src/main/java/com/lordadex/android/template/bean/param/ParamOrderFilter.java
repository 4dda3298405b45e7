/*
 * Order list query parameters: a status, paging, and lists of filter and sort entries, all set
 * together through the one constructor.
 */
package com.lordadex.android.template.bean.param;

import java.util.List;

public class ParamOrderFilter {

    public String orderStatus;
    public int pageNo;
    public int pageSize;
    public List<FilterInfo> filter;   // 刷选条件(json数组)
    public List<SortInfo> sort; //排序条件(json数组)

    /**
     * No no-arg constructor exists, so callers must pass all five values; the list references are
     * stored as given.
     */
    public ParamOrderFilter(String orderStatus, int pageNo, int pageSize, List<FilterInfo> filter, List<SortInfo>sort) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.orderStatus = orderStatus;
        this.filter = filter;
        this.sort = sort;
    }

    public static class FilterInfo {
        public String key;
        public String by;
        public String value;
    }

    public static class SortInfo {
        public String key;
        public String order;
    }

}
