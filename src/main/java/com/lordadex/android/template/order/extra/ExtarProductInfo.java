/*
 * Plain data holder for one product: its code, pprd and quantity to buy.
 */
package com.lordadex.android.template.order.extra;

public class ExtarProductInfo {
    //商品编码
    public String productCode;
    public String pprd;
    public int buyNum;
}
