/*
 * Share-coupon response shown after payment; data holds an image, texts, an amount and a share
 * link, all as strings.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 支付成功分享优惠券数据
 */
public class BeanOrderPaySuccessShareCoupon extends BaseResponse {

    public static class OrderPaySuccessShareCouponInfo {
        public String imgUrl;

        public String description;

        public String couponfree;

        public String title;

        public String coupontips;

        public String shareUrl;
    }

    public OrderPaySuccessShareCouponInfo data;
}
