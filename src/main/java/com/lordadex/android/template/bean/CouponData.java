/*
 * Response whose data is a list of coupon items.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.CouponItem;

import java.util.List;

/**
 * 获取优惠券详情
 */

public class CouponData extends BaseResponse {
    public List<CouponItem> data;
}
