package com.lordadex.android.scancodebuy.api.bean.data;

/**
 * 条码扫描获取商品信息
 */
public class ScanCodeBuyProduct {
    public String upcCode;// 条形码
    public String productName;// 商品名称
    public String specs;// 规格
    public String salePrice;// 售价
    public String units;// 单位
    public String marketingPrice;// 活动价
    // 商品进货池新增

    public int buyNum; //购买数量
    /**
     * For example, a sale price of 10 with a promo price of 8 and 3 units gives a totalPrice of
     * 30, a discPrice of 6 and a discTotalPrice of 24.
     */
    public String totalPrice;  // 商品总金额 = 售价*进货数量
    public String discPrice;  // 商品优惠金额 = （售价-活动价）*进货数量
    public String discTotalPrice; // 商品总金额-总优惠金额
    public String goodsTotalPrice; // 订单内某个商品总金额（数量*单价）
}
