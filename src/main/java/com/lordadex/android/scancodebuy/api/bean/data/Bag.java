/*
 * One checkout bag option; cachedValue is the count chosen locally.
 */
package com.lordadex.android.scancodebuy.api.bean.data;

/**
 * 购物袋
 */
public class Bag {
    public String upcCode;// 条形码
    public String bagTypeName;// 名称
    public String price;// 单价
    public int cachedValue;// 已选数量（本地）
}
