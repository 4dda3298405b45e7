/*
 * Holds one store's name, address, hours and distance, all as received strings.
 */
package com.lordadex.android.template.bean.inner;

/**
 * 门店详情
 */
public class InnerBeanStoreDetail {
    public String shopName;// 门店名称
    public String address;// 门店地址
    public String shopHours;// 营业时间
    public String distance;// 距离（米）
}
