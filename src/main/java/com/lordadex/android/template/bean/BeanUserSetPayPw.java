/*
 * Holds the pay password setting outcome as a boolean in data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 设置支付密码结果
 */
public class BeanUserSetPayPw extends BaseResponse {

    public boolean data;
}
