/*
 * Product data carried inside a cart line: stock, buy limits, BigDecimal prices, and status flags
 * kept as strings.
 */
package com.lordadex.android.template.bean.inner;

import java.math.BigDecimal;

public class CartProduct {

    public int availableStock;
    public String freeTax;
    public String id;
    public String isBS;
    public String isCollection;
    /**
     * isCoupon is a boxed Integer, so it can be null when unset, unlike the int fields.
     */
    public Integer isCoupon;
    public BigDecimal markingPrice;
    public int maxBuyCount;
    public int minBuyCount;
    public String productCode;
    public String productImg;
    public String productName;
    public String productType;
    public String putAway;
    public BigDecimal salePrice;
    public String shortTitle;
    public BigDecimal taxPrice;

    public String toString() {
        return "";
    }

    public static class Attr {}
}
