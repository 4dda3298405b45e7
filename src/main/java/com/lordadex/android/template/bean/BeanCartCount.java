/*
 * Response carrying the cart's total item count.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：查询购物车购物总数
 */
public class BeanCartCount extends BaseResponse {
    public int data;
    /**
     * Returns the raw int, which is 0 when never set.
     */
    public int getCartCount(){
        return data;
    }
}
