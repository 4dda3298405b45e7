/*
 * Response wrapper whose data holds a content string plus a result code and message.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanBestPay extends BaseResponse {
    public BeanBestPayInfo data;

    public static class BeanBestPayInfo {
        public String content;
        public String result_code;
        public String result_msg;
    }
}
