/*
 * Page of purchased card-coupon orders: data holds the item list and a startNum int.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * 已购优惠券订单列表返回数据
 */
public class BeanOrderCardCouponList extends BaseResponse {

    /**
     * One purchased coupon order; payMoney and unitPrice are exact BigDecimal amounts while
     * buyNumber is a String, so a total needs parsing buyNumber first.
     */
    public static class CardCouponItem {
        public String sellCouponOrderNo;
        public String payType;
        public String couponId;
        public String goPayLink;
        public String orderStatus;

        public String closeTime;

        public String payNo;

        public String title;

        public String channel;
        public String payStatus;
        public String tradeNo;

        public BigDecimal payMoney;

        public String expireTime;

        public String deleteFlag;

        public String terminal;

        public String businessType;
        public String createTime;
        public String buyNumber;
        public String updateTime;
        public BigDecimal unitPrice;
        public String payTime;

        public String mainIcon;
    }

    public static class Data {
        public List<CardCouponItem> list;
        /**
         * A primitive int, so it reads 0 until assigned; the shown code does not derive it from
         * the list.
         */
        public int startNum;
    }

    public Data data;
}
