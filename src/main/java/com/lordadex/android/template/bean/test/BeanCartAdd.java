/*
 * Response wrapper whose data holds one boolean result for an add-to-cart call.
 */
package com.lordadex.android.template.bean.test;

import com.dranerel.lib.bean.BaseResponse;

public class BeanCartAdd extends BaseResponse {
    public CartAddResult data;

    public static class CartAddResult {
        public boolean result;
    }
}
