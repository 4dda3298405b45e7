/*
 * Response wrapper whose data holds only the tn string, with no result code or message.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class UnionMobilePayBean extends BaseResponse {

    public UnionMobilePayInfo data;

    public static class UnionMobilePayInfo {
        public String tn;
    }
}
