/*
 * Carries a page of offline coupons, each wrapped in a CouponTemp. getList copies the wrapper's
 * id, trackData, dates and used flag into each CouponItem and returns those items. CouponItem is a
 * Serializable record of the coupon's display data, with isValid reading its availability flag.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.utils.ListUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 线下卡券信息
 */
public class BeanUserOfflineCoupon extends BaseResponse {

    public Data data;

    /**
     * Returns a new list, empty when data is null or its list is empty. The items in it are the
     * same objects held in data.list.
     */
    public List<CouponItem> getList() {
        List<CouponItem> list = new ArrayList<CouponItem>();
        if (data != null && !ListUtils.isEmpty(data.list)) {
            for (CouponTemp temp : data.list) {
                // Overwrites the coupon's own id with the wrapper id, so after this call coupon.id
                // no longer holds any value it came with.
                temp.coupon.id = temp.id;
                temp.coupon.trackData = temp.trackData;
                temp.coupon.showStartTime = temp.showStartTime;
                temp.coupon.expiredTime = temp.expiredTime;
                // Only the int 1 means used; 0, 2 or any other value gives false.
                temp.coupon.isUsed = temp.isUsed == 1;
                list.add(temp.coupon);
            }
        }
        // Each call rewrites the same fields with the same wrapper values, so repeated calls give
        // equal results.
        return list;
    }


    public static class Data {
        public int totalNum;
        public int pageNo;
        public List<CouponTemp> list;
    }

    /**
     * The coupon field must be non-null before getList runs, as the copy steps write straight into
     * it.
     */
    public static class CouponTemp {
        public String expiredTime;
        public String showStartTime;
        public String id;
        public String trackData;
        public int isUsed;
        public CouponItem coupon;
    }

    /**
     * Implements Serializable, and its BigDecimal denomination is serializable too, so the whole
     * item can go through Java serialization.
     */
    public static class CouponItem implements Serializable {
        /**
         * id
         */
        public String id;
        /**
         * couponTitle
         */
        public String couponTitle;
        /**
         * couponCode
         */
        public String couponCode;
        /**
         * 卡券状态1,可用,0不可用
         */
        public int isAvailable;
        public String content;
        public String couponDesc;
        /**
         * Stored as an int flag, unlike the boolean isUsed below.
         */
        public int isQrCode; // 是否是二维码
        public BigDecimal denomination;

        //有效开始日期
        public String showStartTime;
        //有效结束日期
        public String expiredTime;

        /**
         * 是否已使用
         */
        public boolean isUsed;
        /**
         * offline
         */
        public String offline;
        /**
         * trackData
         */
        public String trackData;

        //使用地址
        public String merchantCouponUseAddress;
        //使用营业时间
        public String merchantCouponUseScope;
        //备注
        public String remark;
        //使用范围描述
        public String useScopeDesc;
        //类型
        public String couponType;
        //可使用时间
        public String startTime;
        public String endTime;

        /**
         * True only when isAvailable is exactly 1.
         */
        public boolean isValid() {
            return isAvailable == 1 ? true : false;
        }
    }
}
