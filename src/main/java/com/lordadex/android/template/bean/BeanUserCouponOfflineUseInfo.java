/*
 * Holds the outcome of using an offline coupon as a single boolean result.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 卡券领取使用信息
 */
public class BeanUserCouponOfflineUseInfo extends BaseResponse {

    public Data data;

    public static class Data {
        public boolean result;
    }
}
