/*
 * Holds the phone registration result as the sid and uin strings.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 手机注册获取的数据
 */
public class BeanUserMobileRegister extends BaseResponse {

    public Data data;

    public static class Data {
        public String sid;
        public String uin;
    }
}
