/*
 * Top level of a cart: a count plus its categories, each holding product lines.
 */
package com.lordadex.android.template.bean.inner;

import java.util.List;

public class CartInfo {

    public int cartCount;
    public List<CartCategory> list;

    /**
     * The output is labelled data, and list prints through each CartCategory.toString.
     */
    public String toString() {
        return "data{" +
                "cartCount=" + this.cartCount +
                "item=" + this.list +
                "}";
    }
}
