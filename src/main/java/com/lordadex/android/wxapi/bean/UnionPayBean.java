/*
 * Response wrapper whose data holds only a tn string.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class UnionPayBean extends BaseResponse {

    public UnionPayInfo data;

    public static class UnionPayInfo {
        public String tn;
    }
}
