/*
 * Response to a WeChat login giving the bind state, user id, token and openid, with Gson mapping
 * the X-TOKEN key onto xToken.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 微信登录返回值
 */
public class BeanWxLogin extends BaseResponse {

    public Data data;

    @Override
    public String toString() {
        return "BeanWxLogin{" +
                "data=" + data +
                '}';
    }

    public static class Data {
        public boolean isBind;
        public String uin;
        @SerializedName("X-TOKEN")
        public String xToken;
        public String openid;

        /**
         * Prints only isBind and xToken, so uin and openid never show in this output.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "isBind=" + isBind +
                    ", xToken='" + xToken + '\'' +
                    '}';
        }
    }
}
