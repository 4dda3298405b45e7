package com.lordadex.android.scancodebuy.api.bean.data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单详情列表
 */
public class ScanCodeBuyOrderDetail {
    public String orderCode; // 订单号
    public BigDecimal total; // 支付总额
    public String qty; // 购物量
    public String discount; // 抵用金额
    public String amount; // 实付金额
    public String coupon; // 代金券

    public String vipId; // 会员号
    public String storeCode; // 门店code
    public String storeName; // 门店名字
    public String cashierDeskCode; // 收银台code

    /**
     * Many amounts here are strings while total is a BigDecimal, so parse the strings before
     * comparing them with it.
     */
    public List<ScanCodeBuyOrderProduct> itemList;// 商品列表
}
