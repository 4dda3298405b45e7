/*
 * Helpers for data passed between the login activity and its page. They build the JSON handed to
 * page callbacks and the page's init data, schedule URL loads on the main thread and format
 * User-Agent suffixes. They also check and parse the signed login result the page returns:
 * parseDataString verifies the HMAC, and parse then turns the JSON into a bean.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.client.ClientParamsProvider;
import cn.com.chinatelecom.account.lib.client.DataSigner;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面（AuthActivity）与网页之间的数据
 */
public class AuthActivityUtils {

    /**
     * 交给网页js回调的结果
     */
    public static JSONObject getJsCallbackObject(int result, String accessCode, String desenPhone, String msg,
                                                 String netType, boolean isSwitch, JSONObject deviceInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("accessCode", accessCode);
            json.put("desenPhone", desenPhone);
            json.put("msg", msg);
            json.put("netType", netType);
            json.put("isSwitch", isSwitch);
            json.put("deviceInfo", deviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            // If a put fails, the caller gets null rather than a partial object.
            return null;
        }
        return json;
    }

    /**
     * 延时delayMillis后在主线程让网页加载url（javascript:回调或页面地址），页面已关闭时不加载
     */
    public static void jsCallBack(final Context context, final String url, final WebView webView, int delayMillis) {
        // Posting to the main looper lets background callers drive the WebView; the checks run
        // when the task fires, after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView == null || TextUtils.isEmpty(url)) {
                    return;
                }
                // A finishing activity skips the load; a non-Activity context is not checked and
                // always loads.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                webView.loadUrl(url);
            }
        }, delayMillis);
    }

    /**
     * 追加到User-Agent的“ 名/值”
     */
    public static String getUserAgentStringParams(Map<?, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // Each entry adds a space and then key/value; {a=1, b=2} gives " a/1 b/2" in the
                // map's iteration order.
                builder.append(' ').append(entry.getKey()).append('/').append(entry.getValue());
            }
        }
        return builder.toString();
    }

    /**
     * 网页交回的登录结果：{"data":"结果的JSON","sign":"data按appSecret的签名"}。签名不符或格式不对时为null
     */
    public static JSONObject parseDataString(String jsonResult, String appSecret) {
        try {
            JSONObject wrapper = new JSONObject(jsonResult);
            String data = wrapper.optString("data");
            String sign = wrapper.optString("sign");
            // The signature is HMAC-SHA1 of the data string with appSecret, compared
            // case-insensitively with the uppercase hex; empty data is rejected before any
            // signing.
            if (TextUtils.isEmpty(data) || !sign.equalsIgnoreCase(DataSigner.hmacSha1(data, appSecret))) {
                return null;
            }
            // data is itself a JSON string and is parsed only after the signature matches.
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 登录结果的JSON转为AuthResultBean，过期时间没有时为null
     */
    public static AuthResultBean parse(JSONObject json) {
        AuthResultBean bean = new AuthResultBean();
        // A missing result defaults to -7999, so it never reads as success.
        bean.result = json.optInt("result", -7999);
        bean.msg = json.optString("msg");
        bean.accessToken = json.optString("accessToken");
        bean.refreshToken = json.optString("refreshToken");
        bean.confirmCode = json.optString("confirmCode");
        bean.desenPhone = json.optString("desenPhone");
        bean.openId = json.optString("openId");
        bean.loginMode = json.optString("loginMode");
        bean.status = json.optString("status");
        // has separates an absent expiry (null) from a present one; optLong alone would give 0.
        bean.atExpiresIn = json.has("atExpiresIn") ? json.optLong("atExpiresIn") : null;
        bean.rfExpiresIn = json.has("rfExpiresIn") ? json.optLong("rfExpiresIn") : null;
        // A missing timeStamp becomes 0.
        bean.timeStamp = json.optLong("timeStamp");
        return bean;
    }

    /**
     * openId是否在已登录的帐号（openAuthActivity交来的列表）里
     */
    public static boolean existToken(List<?> loginList, String openId) {
        // Matching uses the elements' equals, so only a String equal to openId is found, and a
        // null or empty openId never matches.
        return loginList != null && !TextUtils.isEmpty(openId) && loginList.contains(openId);
    }

    /**
     * 网页初始化所需的数据
     */
    public static String initDataJsonObject(Context context, String appId, String hasAt, String sign) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("hasAt", hasAt);
            json.put("sign", sign);
            // The package name lets the page check it against the signature sent with it.
            json.put("packageName", context.getPackageName());
            json.put("sdkVersion", ClientParamsProvider.SDK_VERSION);
            json.put("netType", NetworkUtils.getNetworkType(context));
            // netType is WIFI, MOBILE or NONE, and operatorType is CM, CU, CT or empty.
            json.put("operatorType", DeviceInfoUtil.getOperatorType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed put still returns whatever was added before it.
        return json.toString();
    }
}
