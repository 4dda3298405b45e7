/*
 * Response model wrapping the PayInfo returned after a payment method is chosen; toString prints
 * it under the key Data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.PayInfo;

/**
 * 选择支付方式支付后返回的结果
 */
public class BeanPayInfo extends BaseResponse {

    public PayInfo data;

    @Override
    public String toString() {
        return "{Data=" + data + "}";
    }
}
