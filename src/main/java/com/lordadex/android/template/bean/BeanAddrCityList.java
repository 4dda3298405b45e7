/*
 * Response holding a list of AddrCity entries.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.AddrCity;

import java.util.List;

/**
 * 描述：城市列表
 */
public class BeanAddrCityList extends BaseResponse {
    public List<AddrCity> data;

    /**
     * String concatenation prints "null" when data is absent.
     */
    @Override
    public String toString() {
        return "data{Data=" + data +
                '}';
    }
}
