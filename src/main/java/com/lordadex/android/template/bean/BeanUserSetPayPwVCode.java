/*
 * Holds the result of requesting a code for setting the pay password, as a boolean result in Data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 设置支付密码返回的数据
 */
public class BeanUserSetPayPwVCode extends BaseResponse {

    public Data data;

    public static class Data {
        public boolean result;
    }
}
