/*
 * Response holding AddrItem records in a field named list, not data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.AddrItem;

import java.util.List;

/**
 * 描述：地址列表
 */
public class BeanAddrList extends BaseResponse {
    public List<AddrItem> list;

    @Override
    public String toString() {
        // The label reads "item" and prints "null" when list is absent.
        return "data{item=" + list +
                '}';
    }
}
