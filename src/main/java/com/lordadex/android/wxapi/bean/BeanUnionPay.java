/*
 * Response wrapper whose data carries a result code, a message and a content object holding the tn
 * string.
 */
package com.lordadex.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUnionPay extends BaseResponse {

    public UnionPayInfo data;

    public static class UnionPayInfo {
        public String result_code;
        public String result_msg;
        public Content content;
    }

    public static class Content {
        public String tn;
    }
}
