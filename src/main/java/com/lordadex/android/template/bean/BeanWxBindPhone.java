/*
 * Response to binding a phone after a WeChat login.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 微信绑定手机号
 */
public class BeanWxBindPhone extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * Gson maps the JSON key X-TOKEN, not a legal Java name, onto xToken.
         */
        @SerializedName("X-TOKEN")
        public String xToken;
        public String uin;
    }
}
