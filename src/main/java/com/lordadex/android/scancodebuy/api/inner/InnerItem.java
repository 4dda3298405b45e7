/*
 * One line item in an order. unitPrice is a BigDecimal while price is kept as a string, and
 * canUseCoupon is a nullable Integer.
 */
package com.lordadex.android.scancodebuy.api.inner;

import java.math.BigDecimal;

public class InnerItem {
    /**
     * 商品条形码 用来展示
     */
    public String code;
    /**
     * 商品名称
     */
    public String name;
    /**
     * 商品图片
     */
    public String image;
    /**
     * 商品单价
     */
    public BigDecimal unitPrice;
    /**
     * 商品价格
     */
    public String price;
    /**
     * 购买数量
     */
    public int buyNum;
    /**
     * 是否可用优惠券
     */
    public Integer canUseCoupon;
}
