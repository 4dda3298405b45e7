/*
 * Response carrying bank payment parameters as one string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：获取建行支付参数
 */
public class BeanCcbParam extends BaseResponse {
    public String data;
}
