/*
 * Serializable bean for one sale attribute of a product: a goods string, a value string, an int
 * id, a name and a checked flag, each read and written only through its getter and setter.
 */
package com.lordadex.android.template.product.bean;

import java.io.Serializable;

public class SaleAttributeVo implements Serializable {

    private String goods;
    private String value;
    private int goodsAndValId;
    private String name;
    /**
     * Starts false, and setChecked is the only way to change it.
     */
    private boolean checked;

    public String getGoods() {
        return goods;
    }

    public int getGoodsAndValId() {
        return goodsAndValId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public void setGoodsAndValId(int goodsAndValId) {
        this.goodsAndValId = goodsAndValId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints goods, value and goodsAndValId only; name and checked are left out.
        return "SaleAttributeVo [goods=" + goods + ", value=" + value + ", goodsAndValId=" + goodsAndValId + "]";
    }
}
