/*
 * Holds group-purchase coupon counts: a count, a super coupon count and a text string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 拼购优惠券数量
 */
public class BeanUserGrouponsCnt extends BaseResponse {

    public Data data;

    /**
     * Prints data through Data's toString, or "null" when data is absent.
     */
    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }

    public static class Data {

        public int count;
        public int superCouponCount;
        public String text;

        @Override
        public String toString() {
            return "{" +
                    "count=" + count +
                    '}';
        }
    }
}
