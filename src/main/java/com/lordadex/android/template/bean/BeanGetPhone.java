/*
 * Response carrying one phone string inside a nested Data object. data is null when the key is
 * absent.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 获取客服电话
 *
 */
public class BeanGetPhone extends BaseResponse {
    public Data data;

    public static class Data {
        /**客服电话*/
        public String phone;
    }
}
