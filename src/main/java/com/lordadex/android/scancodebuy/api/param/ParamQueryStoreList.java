/*
 * Store list query filtered by coordinates, city or name. The coordinates are strings here, and
 * isScan defaults to 0. Paging starts from BaseData's initial page number and default page size.
 */
package com.lordadex.android.scancodebuy.api.param;

import com.lordadex.android.scancodebuy.api.bean.data.BaseData;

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

    /**
     * 第几页（从1开始）、每页条数
     */
    public int pageNo = BaseData.INIT_PAGE_NO;
    public int pageSize = BaseData.DEFAULT_PAGE_SIZE;
}
