/*
 * Extends BaseResponse with data typed as the AccountInfo model.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.AccountInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 账户信息
 */
public class DistBeanAccountInfo extends BaseResponse {
    public AccountInfo data;
}
