/*
 * Response for batch-deleting cart items, with data as a string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanCartBatchDelete extends BaseResponse {
    public String data;

    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
}
