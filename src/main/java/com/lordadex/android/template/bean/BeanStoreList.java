/*
 * Holds a store list as data.list, an ArrayList of StoreListInfo records. Each record keeps every
 * field as a String, including distance, coordinates and opening hours.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

public class BeanStoreList extends BaseResponse {
    public StoreList data;
    /**
     * 门店列表
     */
    public static class StoreList {
        public ArrayList<StoreListInfo> list;
    }

    /**
     * 门店信息
     */
    public static class StoreListInfo {
        public String address;
        /**
         * Distance, latitude and longitude are strings, so any sorting by distance or map
         * placement must parse them first.
         */
        public String distance;
        public String latitude;
        public String longitude;
        public String manager;
        public String phone;
        public String salesPromotion;
        public String serviceInformation;
        public String shopHours;
        public String shopId;
        public String shopName;
        public String shopType;
        public String shopperNotice;
    }
}
