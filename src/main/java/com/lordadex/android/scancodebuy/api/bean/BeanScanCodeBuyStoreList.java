/*
 * Response bean for one page of stores, built on the generic paging data.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.scancodebuy.api.bean.data.BaseData;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyStore;

/**
 * 门店信息的列表
 */
public class BeanScanCodeBuyStoreList extends BaseResponse {
    public DataStoreList data;

    /**
     * Adds nothing to BaseData and only fixes its element type, so record holds ScanCodeBuyStore
     * entries.
     */
    public static class DataStoreList extends BaseData<ScanCodeBuyStore> {
    }
}
