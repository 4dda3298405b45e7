/*
 * Response model for one product's detail: the inherited BaseResponse fields plus a nested data
 * tree holding the product record, its sales activity, category path, store, attributes and
 * images, together with a static builder for the request body. buildParam makes the JSON string
 * that names the store and the product, and the reply fills data and its nested beans. Every field
 * is public and carries no logic, so each bean only holds whatever is assigned to it.
 */
package com.lordadex.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class AffoBeanProductDetail extends BaseResponse {
    public DataBean data;

    /**
     * Numeric fields keep the Java defaults of 0 or 0.0 and object fields stay null when not set,
     * so callers must null-check activity, category, store and the three lists before use.
     */
    public static class DataBean {
        public int id;
        public String createTime;
        public String itemCode;
        public String title;
        public float price;
        public String unitsCode;
        public String unitsName;
        public String unitsNameEn;
        public int netWeight;
        public int realWeight;
        public int shelfLife;
        public int packageLong;
        public int packageWidth;
        public int packageHigh;
        public String type;
        public String brandNameCh;
        public String warning;
        public float marketPrice;
        public int salesType;
        public int stockCount;
        public String upc;
        public String mainUri;
        public int isSales;

        public ActivityBean activity;
        public String brandNameEn;
        public String brandLogo;
        public String countryName;

        public CategoryBean category;

        public StoreBean store;
        public List<String> productIds;

        public List<AttrsBean> attrs;

        public List<ImgsBean> imgs;

        public static class ActivityBean {
            public String salesActId;
            public String title;
            public String activityTopic;
            public String companyId;
            public String activityLink;
            public int activityStatus;
        }

        public static class CategoryBean {
            public int cateId1;
            public String cateName1;
            public int cateId2;
            public String cateName2;
            public int cateId3;
            public String cateName3;
            /**
             * The wildcard element type means items read from opCategorys come back as plain
             * Object and need a cast.
             */
            public List<?> opCategorys;
        }

        public static class StoreBean {
            public String storeId;
            public String fullName;
            public String displayName;
            public String address;
            public String cityCode;
            public String cityName;
            public String telephone;
            public String gpsNs;
            public String gpsEw;
            public int paymentType;
            public String serviceArea;
            public String openTimeStart;
            public String openTimeEnd;
            public int deliveryType;
            public String deliveryInfo;
            public String createTime;
            public int storeType;
            public int storeState;
        }

        /**
         * Pairs one attribute id and name with its list of values, and each value carries its own
         * id.
         */
        public static class AttrsBean {
            public int attrId;
            public String attr;
            public List<ValuesBean> values;

            public static class ValuesBean {
                public int attrValueId;
                public String attrValue;
            }
        }

        public static class ImgsBean {
            public int id;
            public String imgUri;
            public int type;
            public int isDefault;
            public int plat;
            public int index;
        }
    }

    /**
     * Builds the body with fastjson using exactly two keys, so storeId S1 and productCode P9 give
     * an object holding storeId S1 and productCode P9. A JSONException from put is only printed,
     * and the object built so far is still returned as a string.
     */
    public static String buildParam(String storeId, String productCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("storeId", storeId);
            obj.put("productCode", productCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
