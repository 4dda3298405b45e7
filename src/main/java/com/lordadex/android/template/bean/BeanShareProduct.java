/*
 * Response model for sharing a product; data holds a single success flag.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanShareProduct extends BaseResponse{

    public Data data;

    public static class Data {
        public boolean result;
    }

}
