/*
 * Carries one login result to the caller: the token pair with their expiry values, status, openId,
 * login mode and the local time it was filled, plus the inherited result and msg.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 登录结果，交给调用方的AuthResultListener
 */
public class AuthResultModel extends BaseResModel {

    public String accessToken;
    public Long atExpiresIn;
    public String refreshToken;
    public Long rfExpiresIn;
    public String status;
    public String openId;
    public String loginMode;
    public long timeStamp;
}
