/*
 * Response for adding goods to the cart, with data as a plain string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：添加商品到购物车
 */
public class BeanCartBatch extends BaseResponse {
    public String data;

    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }

}
