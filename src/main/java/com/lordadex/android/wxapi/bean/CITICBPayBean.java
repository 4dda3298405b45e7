/*
 * Response wrapper whose data holds a single content string.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class CITICBPayBean extends BaseResponse {
    public InnerInfo data;

    public static class InnerInfo {
        public String content;
    }
}
