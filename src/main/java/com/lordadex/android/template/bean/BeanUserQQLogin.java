/*
 * Holds a QQ login result. Besides data, which has isBind and caccesstoken, the class declares its
 * own tid, code and desc fields.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * QQ登录获取的数据
 */
public class BeanUserQQLogin extends BaseResponse {

    public String tid;
    public Data data;
    public int code;
    public String desc;

    public static class Data {
        public String isBind;
        public String caccesstoken;
    }
}
