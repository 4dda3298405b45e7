package com.lordadex.android.scancodebuy.api.bean.data;

import java.math.BigDecimal;

/**
 * 门店信息
 */
public class ScanCodeBuyStore {
    public String storeCode;// 门店code
    public String companyCode;
    public String serviceCode;// 门店的service code
    public String storeName;// 门店名字
    /**
     * type is a string here but an int in DataLocateStore, so compare it with "1".
     */
    public String type; //1为门店
    public String address;// 门店地址
    public String tel; // 门店电话
    /**
     * checked is only a client-side selection flag.
     */
    public boolean checked; // 是否选中

    public BigDecimal distance;//距离

    public String latitude;//纬度
    public String longitude; //经度

    public String serviceType; // 到家OR发卷
    public String cityName;
    public String cityId;
}
