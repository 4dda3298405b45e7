/*
 * Search result model whose data wraps a list of AffoBeanProductItem, plus a builder for the paged
 * search request.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AffoBeanProductSearchResult extends BaseResponse {

    public Data data;

    public static class Data{
        public List<AffoBeanProductItem> list;
    }

    /**
     * Builds the body with org.json and reads storeId from LocalStoreUtils when the method runs
     * instead of taking it as a parameter. A null channelTitle, fstCate or secCate drops that key,
     * because org.json's put removes the mapping for a null value.
     */
    public static String buildParam(String channelTitle, String fstCate, String secCate, int page, int size) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("channelTitle", channelTitle);
            obj.put("storeId", LocalStoreUtils.getStoreId());
            obj.put("fstCate", fstCate);
            obj.put("secCate", secCate);
            obj.put("page", page);
            obj.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
