/*
 * Paged coupon list: data holds startNum and an ArrayList of BeanDispatchCouponInfo. Each entry
 * gives one coupon's code, type, value, validity window and usage text.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DistBeanDispatchCoupon extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public ArrayList<BeanDispatchCouponInfo> list;
    }

    /**
     * Face value is a BigDecimal, so amounts keep exact decimal digits. Type and offline are code
     * strings, while isValid is a real boolean.
     */
    public static class BeanDispatchCouponInfo {
        //券码
        public String couponCode;
        //优惠券类型  1:代金券,2:折扣券,3:礼品券
        public String couponType;
        //面值
        public BigDecimal couponFee;
        //描述
        public String content;
        //使用开始时间:
        public String startTime;
        //使用结束时间
        public String endTime;
        //是否可用 true:可用,false:不可用
        public boolean isValid;
        //标题
        public String title;
        //使用说明
        public String desc;
        // 是否可线下 0：否， 1：是
        public String offline;
    }
}
