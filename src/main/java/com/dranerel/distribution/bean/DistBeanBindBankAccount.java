/*
 * Extends BaseResponse with a plain String data field.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 绑定银行账号
 */
public class DistBeanBindBankAccount extends BaseResponse {
    public String data;
}
