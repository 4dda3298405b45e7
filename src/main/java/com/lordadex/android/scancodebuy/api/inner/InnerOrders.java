/*
 * Order summary that groups the seller, its store, the line items and the totals. Money amounts
 * are held as strings rather than numbers. status pairs a numeric code with a display name in
 * statusName. The time fields are plain long values, and no unit is enforced here.
 */
package com.lordadex.android.scancodebuy.api.inner;

import java.util.List;

public class InnerOrders {
    /**
     * 商家code
     */
    public String companyCode;

    /**
     * 商家简称
     */
    public String companyName;

    /**
     * 门店信息
     */
    public InnerStore store;

    /**
     * 订单code
     */
    public String code;

    /**
     * 商品总件数
     */
    public int totalBuyNum;

    /**
     * 总金额
     */
    public String totalPrice;

    /**
     * 订单状态
     */
    public int status;

    /**
     * 订单状态名称
     */
    public String statusName;

    /**
     * 订单金额
     */
    public String payAmount;

    /**
     * 剩余支付时间
     */
    public long remainPayTime;

    /**
     * 订单创建时间
     */
    public long createTime;

    /**
     * 商品信息
     */
    public List<InnerItem> items;

    /**
     * 过期时间戳
     */
    public long expireMillisecond;

    /**
     * 温馨提示
     */
    public String tips;
}
