/*
 * Response wrapper whose data holds a result code, a message and a nested Content object, not a
 * string, holding a session id and a URL.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanHBPay extends BaseResponse {
    public BeanHBPayInfo data;

    public static class BeanHBPayInfo {
        public Content content;
        public String result_code;
        public String result_msg;
    }

    public static class Content {
        public String SESSIONID;
        public String URL;
    }
}
