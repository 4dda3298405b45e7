/*
 * Response holding one AddrItem address record.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.AddrItem;

/**
 * 描述：收货地址详情
 */
public class BeanAddrInfo extends BaseResponse {
    public AddrItem data;

    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
}
