/*
 * One item in a pre-order. It holds prices and quantity as BigDecimal, titles and codes, plus
 * cross-border fields for tax rate, fee rate, weight and points.
 */
package com.lordadex.android.template.bean.inner;

import java.math.BigDecimal;

public class PreOrderItem {

    public BigDecimal averageFreight;       // 平均运费
    public BigDecimal averagePrice;
    public String itemCode;
    public BigDecimal buyNum;
    public String itemTitle;
    public String itemType;
    public String mainIcon;
    public BigDecimal marketPrice;
    public String productCode;
    public BigDecimal salePrice;
    /* 跨境仓相关 */
    public BigDecimal addRate;       // 跨境仓税收基准，比如20%
    public BigDecimal spendRate;    // 跨境仓杂费基准，比如 1kg 2元
    public BigDecimal weight;        // 跨境仓商品的重量
    public String memberScore;          // 跨境仓，获取积分规则

    /**
     * Labels differ from field names: marketPrice prints as markingPrice and itemTitle as
     * productName. productCode and itemCode both print under productCode, and memberScore is left
     * out.
     */
    public String toString() {
        return "{itemType=" + this.itemType + "markingPrice=" + this.marketPrice + "productCode=" + this.productCode + "buyNum=" + this.buyNum + "productName=" + this.itemTitle + "salePrice=" + this.salePrice + "productCode=" + this.itemCode +
                "averageFreight=" + this.averageFreight + "mainIcon=" + this.mainIcon + "addRate=" + this.addRate + "weight=" + this.weight + "spendRate=" + this.spendRate + "}";
    }
}
