/*
 * One cart line: the product, its quantity and item type, selection state and, for cross-border
 * items, warehouse details.
 */
package com.lordadex.android.template.bean.inner;

import java.math.BigDecimal;

public class CartProductInfo {

    public String cid;
    public BigDecimal addPrice;        // 跨境仓关税费，根据数量来计算
    public String company;
    public String isCollection;
    public String itemCode;
    public String itemType;         // SelfSupport：自营仓；Company：保税仓；OverseasOrders：跨境仓海淘；OverseaDirectMail：跨境仓直邮
    public CartProduct product;
    public String putAway;
    public String selectFlag;
    public String pprd;

    /**
     * Quantity is a BigDecimal, so 1 and 1.0 are not equals() but compareTo reports them as equal.
     */
    public BigDecimal num;
    public String uin;
    public String upc;
    /* 三个跟仓库有关 */
    public String warehouseCode;        // 跨境仓单独有，仓库的code
    public String warehouseName;        // 跨境仓单独有，仓库的名字
    public String warehousing;          // 进库状态。Stock：已入库；Announce：未入库

    public String toString() {
        return "";
    }

    public static class Attr {}
}
