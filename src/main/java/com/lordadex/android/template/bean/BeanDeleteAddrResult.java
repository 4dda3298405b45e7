/*
 * Response for deleting an address, with a primitive boolean result that is false when never set.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：删除收货地址
 */
public class BeanDeleteAddrResult extends BaseResponse {
    public Data data;

    public static class Data {
        public boolean result;
    }
}
