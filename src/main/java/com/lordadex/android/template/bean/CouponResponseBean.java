/*
 * Response carrying a single coupon item rather than the list CouponData holds.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.CouponItem;

public class CouponResponseBean extends BaseResponse {
    /**
     * 优惠券详情
     */
    public CouponItem data;
}
