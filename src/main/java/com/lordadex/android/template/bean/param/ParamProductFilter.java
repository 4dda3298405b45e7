/*
 * Product list query parameters with paging and filter and sort lists, set through the one
 * four-argument constructor.
 */
package com.lordadex.android.template.bean.param;

import java.util.List;

public class ParamProductFilter {

    public int pageNo;
    public int pageSize;
    /**
     * Named filterInfo here, while the order filter parameters call the matching list filter.
     */
    public List<FilterInfo> filterInfo;   // 刷选条件(json数组)
    public List<SortInfo> sort; //排序条件(json数组)

    public ParamProductFilter(int pageNo, int pageSize, List<FilterInfo> filterInfo, List<SortInfo> sort) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.filterInfo = filterInfo;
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
