package com.lordadex.android.scancodebuy.api.bean;

/**
 * 定位到的门店
 */
public class DataLocateStore {
    /**
     * Latitude and longitude are strings and must be parsed before computing any distance.
     * serviceType holds the same TOHOME or B2C values as Company.
     */
    public String serviceCode;// 门店的service code
    public String storeCode;// 门店code
    public String companyCode;
    public String latitude;//纬度
    public String longitude; //经度
    public int type; //1为门店
    public String storeName;// 门店名字
    public String tel; // 门店电话
    public String address;// 门店地址
    public String serviceType; // 类型：到家OR发券  TOHOME 门店到家    B2C 商超发卷
    public String cityId; // 城市code
    public String cityName; // 城市名字
}
