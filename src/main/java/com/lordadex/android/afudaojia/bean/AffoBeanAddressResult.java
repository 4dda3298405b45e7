/*
 * Response for an address operation; data holds a boolean result flag and an aid string, both
 * plain fields.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * Desc: 地址操作结果
 */
public class AffoBeanAddressResult extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public boolean result;
        public String aid;
    }
}
