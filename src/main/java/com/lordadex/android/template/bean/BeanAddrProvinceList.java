/*
 * Response holding a list of AddrProvince entries.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.AddrProvince;

import java.util.List;

/**
 * 描述：省份列表
 */
public class BeanAddrProvinceList extends BaseResponse {
    public List<AddrProvince> data;

    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
}
