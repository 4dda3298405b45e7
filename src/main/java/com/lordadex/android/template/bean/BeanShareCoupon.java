/*
 * Response model for sharing a coupon: text, image, title, code and a total price kept as
 * BigDecimal for exact money values.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;

public class BeanShareCoupon extends BaseResponse{

    public ShareCouponData data;

    public static class ShareCouponData{
        public String text;
        public String img;
        public String title;
        public String code;
        public BigDecimal totalPrice;
    }
}
