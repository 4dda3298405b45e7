/*
 * Response for logging out, carrying one sid string inside data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanExitLogin extends BaseResponse {

    public Data data;

    public static class Data {
        public String sid;
    }
}
