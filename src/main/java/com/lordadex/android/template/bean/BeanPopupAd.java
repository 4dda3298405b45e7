/*
 * Response model holding one popup ad.
 */
package com.lordadex.android.template.bean;

import android.text.TextUtils;

import com.dranerel.lib.bean.BaseResponse;

public class BeanPopupAd extends BaseResponse {

    public BeanPopupAdItem data;

    /**
     * True only when data exists and its id is non-null and non-empty; an ad without an id counts
     * as absent.
     */
    public boolean isAdNotNull () {
        return data != null && !TextUtils.isEmpty(data.id);
    }
}
