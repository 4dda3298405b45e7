/*
 * Response wrapper whose data is a WechatPay; toString prints only that data field.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.wxapi.bean.inner.WechatPay;

public class BeanWXPay extends BaseResponse {

    public WechatPay data;

    @Override
    public String toString() {
        return "{Data=" + data + "}";
    }
}
