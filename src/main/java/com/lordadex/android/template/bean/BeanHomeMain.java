/*
 * Holds home page data: a Data object with id, channelType and a list of HomeMainBodyBean. It also
 * has a static helper that parses a raw body into a JSONArray, separate from the Gson-filled
 * fields.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页数据bean
 * 首页
 */
public class BeanHomeMain extends BaseResponse {
    public Data data;

    @Override
    public String toString() {
        return "HomeMainBean{" + "obj=" + data + "}";
    }

    public static class Data {
        public String id;
        public String channelType;
        public List<HomeMainBodyBean> template;

        @Override
        public String toString() {
            // Starts with a stray comma, as in HomeMainBody{, item=[...]}, and leaves out id and
            // channelType.
            return "HomeMainBody{" + ", item=" + template + "}";
        }
    }


    /**
     * Static, so it reads no response instance. When the text is not a JSON array, such as a body
     * starting with {, it prints the exception's stack trace and returns null.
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
