/*
 * Response wrapper whose data holds a single content string. The nested Content class separately
 * names order fields, such as amount, number, times and signature data, as private strings.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BOCPayBean extends BaseResponse {
    public InnerInfo data;

    public static class InnerInfo {
        public String content;
    }

    public static class Content {
        private String curCode;
        private String mchtScheme;
        private String merchantNo;
        private String orderAmount;
        private String orderNo;
        private String orderNote;
        private String orderTime;
        private String orderTimeoutDate;
        private String orderUrl;
        private String payType;
        private String signData;
    }
}
