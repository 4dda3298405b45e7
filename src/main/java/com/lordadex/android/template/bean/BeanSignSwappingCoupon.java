/*
 * Holds a coupon obtained by exchanging sign-in points: a Data object with the coupon code in
 * award, a description and a link.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 签到兑换卡券信息
 */
public class BeanSignSwappingCoupon extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * 券码
         */
        public String award;
        /**
         * 卡券说明
         */
        public String description;
        /**
         * 链接地址
         */
        public String linkaddress;
    }
}
