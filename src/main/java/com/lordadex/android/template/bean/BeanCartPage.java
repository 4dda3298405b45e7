/*
 * Response holding the cart as a list of CartCategory groups.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.CartCategory;

import java.util.List;

/**
 * 描述：购物车列表
 */
public class BeanCartPage extends BaseResponse {
    public List<CartCategory> data;

    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
}
