/*
 * Response whose data is a plain string, not a nested object.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 建行网银
 */

public class CCBPayBean extends BaseResponse {
    public String data;
}
