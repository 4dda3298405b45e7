/*
 * Response wrapper whose data holds one requestData string instead of content.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class CMBPayBean extends BaseResponse {
    public InnerInfo data;

    public static class InnerInfo {
        public String requestData;
    }
}
