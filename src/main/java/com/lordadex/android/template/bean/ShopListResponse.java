/*
 * Response with a person's name, phone, ID card code and shop names; the nested data class is
 * Serializable too, so the whole response can be serialized.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ShopListResponse extends BaseResponse implements Serializable {

    public InnerData data;

    public static class InnerData implements Serializable {
        public String name;
        public String phone;
        public String idCardCode;
        public List<String> shopList;
    }
}
