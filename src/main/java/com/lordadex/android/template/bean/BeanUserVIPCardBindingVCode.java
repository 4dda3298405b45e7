/*
 * Holds the result of requesting a member card binding code, as a boolean result in Data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 会员卡绑定验证码返回的数据
 */
public class BeanUserVIPCardBindingVCode extends BaseResponse {

    public Data data;

    public static class Data {
        public boolean result;
    }
}
