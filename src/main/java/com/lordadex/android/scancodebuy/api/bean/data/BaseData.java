/*
 * Generic paged result, where record holds one page and the counters tell whether more pages
 * follow.
 */
package com.lordadex.android.scancodebuy.api.bean.data;

import java.util.List;

/**
 * 分页数据
 */
public class BaseData<T> {
    public static final int INIT_PAGE_NO = 1;
    public static final int DEFAULT_PAGE_SIZE = 15;

    public int totalNum;
    public int pageSize;
    public int pageNo;
    public List<T> record;

    public boolean hasMore() {
        // For example, totalNum 40, pageNo 2 and pageSize 15 give 40 > 30, so more remain.
        return totalNum > pageNo * pageSize;
    }

    public int nextPage() {
        return pageNo + 1;
    }

    /**
     * Pages are numbered from 1.
     */
    public boolean isFirstPage() {
        return pageNo == INIT_PAGE_NO;
    }

}
