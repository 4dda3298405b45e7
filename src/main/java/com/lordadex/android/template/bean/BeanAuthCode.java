/*
 * Response carrying an auth code with its time and sign strings.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanAuthCode extends BaseResponse {
    public Data data;

    public static class Data {
        public String code;
        public String time;
        public String sign;
    }
}
