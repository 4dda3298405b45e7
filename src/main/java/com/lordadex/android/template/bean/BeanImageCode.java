/*
 * Response carrying one imageCodeId string inside Data. data is null when the key is absent.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 获取验证码id
 *
 */
public class BeanImageCode extends BaseResponse {
    public Data data;

    public static class Data {
        public String imageCodeId;
    }
}
