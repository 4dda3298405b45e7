/*
 * Response holding a list of AddrDistrict entries.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.AddrDistrict;

import java.util.List;

/**
 * 描述：区县列表
 */
public class BeanAddrDistrictList extends BaseResponse {
    public List<AddrDistrict> data;

    /**
     * String concatenation prints "null" when data is absent.
     */
    @Override
    public String toString() {
        return "data{Data=" + data +
                '}';
    }
}
