/*
 * Holds one product in a search list, with price kept as a String.
 */
package com.lordadex.android.afudaojia.bean;

/**
 * 商品
 */
public class AffoBeanProductItem {
    public String itemCode;
    public String title;
    public String pprd;
    public String price;
    public String mainUri;
    public int stockCount;
}
