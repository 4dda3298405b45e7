/*
 * Holds a Data object whose list of HomeMainBodyBean entries makes up the page. It also has a
 * static helper that parses a raw body into a JSONArray.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页数据bean
 */
public class BeanModele extends BaseResponse {
    public Data data;

    @Override
    public String toString() {
        return "HomeMainBean{" + "obj=" + data + "}";
    }

    public static class Data {
        public List<HomeMainBodyBean> list;

        @Override
        public String toString() {
            // Begins with a stray comma, as in HomeMainBody{, item=[...]}.
            return "HomeMainBody{" + ", item=" + list + "}";
        }
    }


    /**
     * Uses no instance state. When responseBody is not a JSON array, it prints the stack trace and
     * returns null, so callers must check the result.
     */
    public static JSONArray getList(String responseBody) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

}
