/*
 * Builds the store lookup request from GPS coordinates and a city code. It reads back the matching
 * store's address, phone, id, service area, name and service info.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 查找城市下的微店铺
 */
public class AffoBeanFindStore extends BaseResponse {

    public Data data;

    /**
     * Declared as a non-static inner class, so each instance needs an enclosing AffoBeanFindStore.
     */
    public final class Data {
        public String address;
        public String telephone;
        public String storeId;
        public String serviceArea;
        public String displayName;
        public String serviceInfo;
    }

    /**
     * Uses org.json: a NaN or infinite coordinate makes put throw JSONException, caught here, and
     * the later keys are left out. A null cityCode drops that key.
     */
    public static String buildParam(double gpsEw, double gpsNs, String cityCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("gpsEw", gpsEw);
            obj.put("gpsNs", gpsNs);
            obj.put("cityCode", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
