/*
 * Response model for saving the login token; data is a single string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 保存登录token
 */

public class BeanSaveToken extends BaseResponse {

    public String data;

}
