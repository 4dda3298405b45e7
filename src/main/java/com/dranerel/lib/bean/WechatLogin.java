/*
 * Single-field holder for the result code of a WeChat login.
 */
package com.dranerel.lib.bean;

/**
 * 微信登录授权的结果：code为授权码，取消或失败时为"ERR_USER_CANCEL"
 */
public class WechatLogin {

    public String code;
}
