/*
 * Holds one user coupon: code, validity window as text, title, content, description, a BigDecimal
 * face value and an availability flag.
 */
package com.lordadex.android.template.bean.inner;

import java.math.BigDecimal;

public class UserCouponItem {

    /**
     * 优惠券code
     */
    public String couponCode;

    /**
     * 优惠券可用时间
     */
    public String startTime;

    /**
     * 优惠券过期时间
     */
    public String endTime;

    /**
     * 优惠券标题
     */
    public String title;

    /**
     * 优惠券详情
     */
    public String content;

    /**
     * 优惠券描述
     */
    public String desc;

    /**
     * 优惠券面额
     */
    public BigDecimal couponFee;
    /**
     * 优惠券是否可用
     */
    public boolean isValid;

}
