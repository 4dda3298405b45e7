/*
 * Extends BaseResponse with data as a plain String rather than an object.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 绑定提币账户短信验证
 */
public class DistBeanBindAccountSms extends BaseResponse {
    public String data;
}
