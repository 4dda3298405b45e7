/*
 * Response with two booleans, result and isRegist, each false when its key is absent.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanMessageCode extends BaseResponse {
    public Data data;
    public static class Data{
        public boolean result;
        public boolean isRegist;
    }
}
