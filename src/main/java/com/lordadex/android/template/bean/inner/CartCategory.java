/*
 * Groups cart lines under a name, with tips and type strings alongside the line list.
 */
package com.lordadex.android.template.bean.inner;

import java.util.List;

public class CartCategory {

    public String name;
    public List<CartProductInfo> list;
    public String tips;
    public String type;

    /**
     * Prints only name and list; tips and type are left out.
     */
    public String toString() {
        return "CartCategory{" +
                "name=" + this.name +
                "item=" + this.list +
                "}";
    }
}
