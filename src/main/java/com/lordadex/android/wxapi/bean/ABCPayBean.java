/*
 * Response wrapper whose data holds a content string and a URL.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class ABCPayBean extends BaseResponse {
    public InnerInfo data;

    public static class InnerInfo {
        public String content;
        public String url;
    }
}
