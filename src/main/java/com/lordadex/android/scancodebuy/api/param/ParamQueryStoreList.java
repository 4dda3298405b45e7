package com.lordadex.android.scancodebuy.api.param;

/**
 * 查询商家列表
 */
public class ParamQueryStoreList {

    /**
     * 店铺经度
     */
    public String localEw;

    /**
     * 店铺纬度
     */
    public String localNs;

    /**
     * 城市id
     */
    public String cityId;
    /**
     * 是否扫码购 0不是 1是
     */
    public int isScan = 0;

    /**
     * 商家简称
     */
    public String storeName;
}
