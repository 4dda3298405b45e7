/*
 * Category response whose data is a list of top-level categories, each holding its child
 * categories in sonCate, plus a builder for the request body.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AffoBeanSortMain extends BaseResponse{

    public List<BigSort> data;

    public static class BigSort{
        public String id;
        public String name;
        public String logoUri;
        public List<SmallSort> sonCate;

    }
    public static class SmallSort{
        public String id;
        public String name;
        public String logoUri;
        public String parent;
    }

    /**
     * Sends the storeId argument under the key id, together with a fixed type of 1. The catch only
     * prints, because org.json's put declares a checked JSONException.
     */
    public static String buildParam(String storeId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", storeId);
            obj.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
