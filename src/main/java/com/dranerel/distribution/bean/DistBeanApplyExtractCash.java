package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 提币申请
 */
public class DistBeanApplyExtractCash extends BaseResponse {
    //返回流水单号
    public String data;
}
