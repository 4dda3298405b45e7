/*
 * Finds service addresses from the string resource ctaccount_base_url. getUrl reads the resource
 * on every call and needs a Context. getStartUrl instead uses the copy saved by init, so it stays
 * null until init has run.
 */
package cn.com.chinatelecom.account.lib.api;

import android.content.Context;

import cn.com.chinatelecom.account.lib.R;

/**
 * 一键登录服务的地址：基地址是设置R.string.ctaccount_base_url
 */
public class AuthUrlProvider {

    /**
     * init之后才有，登录页面的起始地址由它得出
     */
    private static String baseUrl;

    /**
     * CtAuth.init时记下服务地址；帐号和密钥由各接口自己带上
     */
    public void init(Context context, String appKey, String appSecret) {
        baseUrl = context.getString(R.string.ctaccount_base_url);
    }

    /**
     * 登录页面的起始地址，init之前为null（页面改用本地页）
     */
    public static String getStartUrl() {
        return baseUrl == null ? null : baseUrl + "wap/auto_login.html";
    }

    /**
     * 服务上path（不带开头的/）的完整地址
     */
    public static String getUrl(Context context, String path) {
        return context.getString(R.string.ctaccount_base_url) + path;
    }
}
