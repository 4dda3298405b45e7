package com.dranerel.lib.location;

/**
 * 定位用的常量
 */
public class LocationConstants {

    /**
     * 定位失败时门店列表用的默认纬度（默认经度在调用处）
     */
    public static final double DEFAULT_LATITUDE = 39.117;
}
