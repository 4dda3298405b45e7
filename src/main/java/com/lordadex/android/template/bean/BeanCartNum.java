/*
 * Response for updating a cart item's quantity, with data as a string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：更新该购物项购买数量
 */
public class BeanCartNum extends BaseResponse {
    public String data;

    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
}
