/*
 * Response wrapper whose data holds a single content string.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

// 花呗

public class HBPayBean extends BaseResponse {
    public InnerInfo data;

    public static class InnerInfo {
        public String content;
    }
}
