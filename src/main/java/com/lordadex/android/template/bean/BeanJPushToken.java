/*
 * Response carrying three strings, aToken, sid and token, in an inner Data class whose instances
 * are tied to an enclosing BeanJPushToken.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 极光推送alias
 */
public class BeanJPushToken extends BaseResponse {
    public Data data;
    public class Data{
        public String aToken;
        public String sid;
        public String token;

    }
}
