package com.lordadex.android.scancodebuy.api.bean.data;

/**
 * 扫码购订单-商品列表
 */
public class ScanCodeBuyOrderProduct {
    /**
     * All values are strings exactly as sent, for example a price of "6.00" and a quantity of "1".
     */
    public String upcCode; // "upcCode":"6923767101657", 商品upcCode
    public String goodsName; // "goodsName":"2017测试三件", 商品名称
    public String price; // "price":"6.00", 单价
    public String qty; // "qty":"1", 数量
    public String amount; // "amount":"0", 实付金额
    public String discount; // "discount":"0" 折扣
}
