/*
 * Response for claiming a coupon. Its data holds a result string and a text string, and neither is
 * interpreted here.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 领取代金券
 *
 */
public class BeanGetCoupon extends BaseResponse{
    public ChannelCouponInfo data;

    public static class ChannelCouponInfo{
        public String result;
        public String text;
    }
}
