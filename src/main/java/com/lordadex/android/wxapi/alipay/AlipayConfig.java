/*
 * Reads the payment app ID, merchant ID and merchant key from string resources through the
 * application context on every call. Nothing is cached, so each call returns the current resource
 * value.
 */
package com.lordadex.android.wxapi.alipay;

import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.lordadex.android.R;

/**
 * 支付的商户设置（appId、商户号、商户密钥），取自字符串资源
 */
public class AlipayConfig {

    public static String getAppId() {
        return BaseApplication.getAppContext().getString(R.string.pay_app_id);
    }

    public static String getMerchantId() {
        return BaseApplication.getAppContext().getString(R.string.pay_merchant_id);
    }

    public static String getMerchantKey() {
        return BaseApplication.getAppContext().getString(R.string.pay_merchant_key);
    }
}
