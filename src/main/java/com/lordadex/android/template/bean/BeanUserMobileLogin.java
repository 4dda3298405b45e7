/*
 * Holds the quick phone login result: a token, a verifyTimes count and a uin string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 手机快速登录获取的数据
 */
public class BeanUserMobileLogin extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * Gson maps the "X-TOKEN" key, which is not a valid Java name, onto xToken.
         */
        @SerializedName("X-TOKEN")
        public String xToken;
        public int verifyTimes;
        public String uin;
    }
}
