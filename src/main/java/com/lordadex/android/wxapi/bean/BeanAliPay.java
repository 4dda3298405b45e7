/*
 * Response wrapper whose data is an AliPayInfo; toString prints only that data field.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.wxapi.bean.inner.AliPayInfo;

public class BeanAliPay extends BaseResponse {

    public AliPayInfo data;

    @Override
    public String toString() {
        return "{Data=" + data + "}";
    }
}
