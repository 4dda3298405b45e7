/*
 * Response model for member registration, returning a message, a result and the new member id.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 注册会员
 */

public class BeanRegisterVip extends BaseResponse {

    public DataBean data;

    public static class DataBean {


        public String msg;
        public String result;
        public String vipId;


    }
}
