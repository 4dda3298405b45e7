/*
 * Holds a page of products for a home-page activity and builds its paged request.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 首页
 */
public class AffoBeanHomeProduct extends BaseResponse {
    public Data data;

    public static class Data {
        public List<AffoBeanProductItem> list;
    }

    public static String buildParam(String id, int page, int pageSize) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("activityId", id);
            // The store id is read from LocalStoreUtils at call time, not passed in. With
            // org.json, a null id or activityId leaves that key out. For example, ("a1", 1, 20)
            // gives activityId a1, page 1 and size 20; note the key is "size", not "pageSize".
            obj.put("storeId", LocalStoreUtils.getStoreId());
            obj.put("page", page);
            obj.put("size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
