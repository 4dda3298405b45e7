/*
 * Plain holder that pairs the telecom account SDK's authentication return code with its
 * AuthResultModel. Both values are set once by the constructor and stay public and mutable.
 */
package com.lordadex.android.template.bean;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

//电信sdk认证返回结果封装
public class BeanChinaTelecon {

    public int code;
    public AuthResultModel obj;
    /**
     * @param code 认证返回码
     * @param obj 认证结果
     */
    public BeanChinaTelecon(int code, AuthResultModel obj) {
        this.code = code;
        this.obj = obj;
    }
}
