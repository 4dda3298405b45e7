/*
 * Holds the result of requesting a verification code for binding a prepaid card to a phone.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 预付卡绑定到手机后的验证码获取数据
 */
public class BeanUserPrepayCardBindingVCode extends BaseResponse {

    public Data data;

    public static class Data {
        public boolean result;
    }
}
