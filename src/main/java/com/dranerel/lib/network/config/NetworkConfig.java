/*
 * Picks the user-facing error text for a response, falling back to a fixed message.
 */
package com.dranerel.lib.network.config;

import android.text.TextUtils;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 接口返回的错误提示
 */
public class NetworkConfig {

    /**
     * 服务器没有给出说明时的提示
     */
    private static final String DEFAULT_ERROR_MESSAGE = "服务器繁忙，请稍后再试";

    /**
     * 返回失败时给用户看的提示：服务器的desc，没有时用默认提示
     */
    public static String getErrorMessage(BaseResponse response) {
        // A null response, a null desc and an empty desc all give the default; any other desc is
        // returned unchanged.
        if (response == null || TextUtils.isEmpty(response.desc)) {
            return DEFAULT_ERROR_MESSAGE;
        }
        return response.desc;
    }
}
