/*
 * Holds a page number and page size, both set by the constructor.
 */
package com.lordadex.android.template.bean;

/**
 * 页码，分页大小结构体
 */
public class PageInfo {

    public PageInfo(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int pageNo;
    public int pageSize;
}
