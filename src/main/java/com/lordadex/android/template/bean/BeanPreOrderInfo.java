/*
 * Response model for the order preview page. Totals, freight, tax and coupon deductions are
 * BigDecimal so money keeps exact decimal values. list holds the per-warehouse groups and
 * salesPromotion the activity cuts. Deposit and final-payment amounts with their time windows
 * cover two-stage payment, and the coupon codes record which coupons were applied.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.ActivityCutDetail;
import com.lordadex.android.template.bean.inner.PreOrderWarehouse;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单预览页面
 */
public class BeanPreOrderInfo extends BaseResponse {

    public Data data;
    @Override
    public String toString() {
        return "{Data=" + data + "}";
    }

    /**
     * Non-static inner class, bound to an enclosing BeanPreOrderInfo.
     */
    public class Data {
        /**
         * BigDecimal fields are null until set, so check before doing arithmetic on them.
         */
        public BigDecimal totalDiscountPrice; // 总商品优惠价
        public BigDecimal totalProductPrice; // 总商品订单原价
        public BigDecimal totalNeedPay; // 订单应付款 (有效订单) 已减免
        public BigDecimal totalFreight; // 订单总运费金额 (有效订单)
        public BigDecimal totalTallage; // 订单总税费
        public BigDecimal couponFee;        //使用普通优惠卷抵扣金额
        public BigDecimal commonCouponDiscountFee;   //普通优惠卷商品让利费用
        public BigDecimal superCouponDiscountFee;   //超级优惠卷商品让利费用

        public List<PreOrderWarehouse> list; // 订单列表
        public List<ActivityCutDetail> salesPromotion;
        public BigDecimal downpayment; // 定金
        public String downpaymentBeginTime; // 定金支付开始时间
        public String downpaymentEndTime; // 定金支付结束时间
        public BigDecimal finalpayment; // 尾款
        public String finalpaymentBeginTime; // 尾款支付开始时间
        public String finalpaymentEndTime; // 尾款支付结束时间
        public BigDecimal expandMoney; // 可折抵金额
        public String orderinfo; // 其他信息
        public String couponCode;
        public BigDecimal defaultMinimumPay;
        public String superCouponCode;  //超级优惠卷
        public String commonCouponCode;  //普通优惠卷
        public String checkIdCard;      //是否需要身份证号
        /**
         * Defaults to true, so an instance whose flag is never set asks for the ID card number;
         * checkIdCard carries the same question as a String.
         */
        public boolean whetherNeedIdCard = true;      //是否需要身份证号
    }
}
