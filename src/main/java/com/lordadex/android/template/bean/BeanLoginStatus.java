/*
 * Response holding a loginStatus string and reading it as a boolean.
 */
package com.lordadex.android.template.bean;

import android.text.TextUtils;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 获取用户登录状态
 *
 */
public class BeanLoginStatus extends BaseResponse {
    public Status data;

    /**
     * Returns false for null data, a null or empty status, or the text "null". Otherwise it is
     * true only for exactly "Y", so "y" or "N" give false.
     */
    public boolean isLogin() {
        if (data == null || TextUtils.isEmpty(data.loginStatus) || "null".equals(data.loginStatus)) {
            return false;
        }
        return "Y".equals(data.loginStatus);
    }

    public static class Status {
        public String loginStatus;
    }
}
