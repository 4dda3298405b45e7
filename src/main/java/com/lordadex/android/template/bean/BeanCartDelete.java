/*
 * Response for deleting a cart item, with data as a string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：删除商品
 */
public class BeanCartDelete extends BaseResponse {
    public String data;

    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
}
