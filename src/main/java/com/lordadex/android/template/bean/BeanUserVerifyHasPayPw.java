/*
 * Wraps a Boolean flag telling whether a payment password is set; hasPayPasswordSet treats a null
 * flag as false.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 验证是否设置支付密码
 */
public class BeanUserVerifyHasPayPw extends BaseResponse {
    private Boolean data;

    public boolean hasPayPasswordSet() {
        return Boolean.TRUE.equals(data);
    }
}
