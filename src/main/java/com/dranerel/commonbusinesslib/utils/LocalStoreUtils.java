/*
 * Stores store, location and search history strings in a SharedPreferences file of its own,
 * separate from AppInfoUtil's file, while getToken just forwards to AppInfoUtil. Getters read
 * missing keys as empty strings, and setters write with apply(). Several pairs of names share one
 * key, so saveStoreName and setStoreName, and getDefaultStoreName and getStoreName, write and read
 * the same value.
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranerel.commonbusinesslib.base.application.BaseApplication;

/**
 * 到家和扫码购保存在本地的门店、位置和搜索历史
 */
public class LocalStoreUtils {

    private static final String PREFS = "local_store";

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getToken() {
        return AppInfoUtil.getToken();
    }

    public static String getStoreId() {
        return get("storeId");
    }

    public static void saveStoreId(String storeId) {
        put("storeId", storeId);
    }

    public static String getDefaultStoreName() {
        return getStoreName();
    }

    public static void saveStoreName(String storeName) {
        setStoreName(storeName);
    }

    public static String getStoreCode() {
        return get("storeCode");
    }

    public static void setStoreCode(String storeCode) {
        put("storeCode", storeCode);
    }

    public static String getStoreName() {
        return get("storeName");
    }

    public static void setStoreName(String storeName) {
        put("storeName", storeName);
    }

    public static String getSavedCityCode() {
        return get("cityCode");
    }

    /**
     * localEw and localNs are kept under their own keys, independent of the longitude and latitude
     * values below.
     */
    public static void saveLocalEw(String localEw) {
        put("localEw", localEw);
    }

    public static void saveLocalNs(String localNs) {
        put("localNs", localNs);
    }

    public static void setLongitude(String longitude) {
        put("longitude", longitude);
    }

    public static void setLatitude(String latitude) {
        put("latitude", latitude);
    }

    /**
     * This key lives in the local_store file, so its value is separate from
     * AppInfoUtil.getSearchHistory even though the key name is the same.
     */
    public static String getSearchHistory() {
        return get("searchHistory");
    }

    public static void saveSearchHistory(String history) {
        put("searchHistory", history);
    }
}
