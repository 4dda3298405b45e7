/*
 * Callback for page-based features; the page's returned JSON arrives in onCallBack.
 */
package cn.com.chinatelecom.account.lib.auth;

import org.json.JSONObject;

/**
 * 网页类接口（扫码登录、我的页面）的结果回调，result为页面交回的结果，参数不对时为null
 */
public interface CtListener {

    void onCallBack(JSONObject result);
}
