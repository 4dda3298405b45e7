/*
 * Reports login steps without waiting for an answer. report and reportResult build a string map of
 * fields with AuthApi.params. send then posts that map to the report endpoint on a new thread and
 * throws the answer away. Nothing is retried, and callers get no sign of success or failure.
 */
package cn.com.chinatelecom.account.lib.api;

import android.content.Context;

import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.NetworkUtils;

import java.util.Map;

/**
 * 登录过程的上报（api/v1/report），在后台线程发出，不等答复
 */
public class LoginReporter {

    /**
     * 上报一次登录动作
     */
    public static void report(Context context, String appId, String appSecret, String action, String loginWay,
                              String result, String msg, String desenPhone, String isSwitch, String time,
                              String accessToken, String codeResult, String codeMsg, String code,
                              String resultResolve) {
        // Names and values are paired in this fixed order; null values are kept and signed as
        // empty strings.
        Map<String, String> params = AuthApi.params("action", action, "loginWay", loginWay, "result", result,
                "msg", msg, "desenPhone", desenPhone, "isSwitch", isSwitch, "time", time,
                "accessToken", accessToken, "codeResult", codeResult, "codeMsg", codeMsg, "code", code,
                "resultResolve", resultResolve);
        // netType is added after pairing and is read on the calling thread, before the background
        // send starts.
        params.put("netType", NetworkUtils.getNetworkType(context));
        send(context, appId, appSecret, params);
    }

    /**
     * 上报登录页面交回的结果（没有结果时不报）
     */
    public static void reportResult(Context context, AuthResultBean authResult, String appSecret) {
        if (authResult == null) {
            return;
        }
        Map<String, String> params = AuthApi.params("action", "loginResult",
                "result", Integer.toString(authResult.result), "msg", authResult.msg,
                "openId", authResult.openId, "loginMode", authResult.loginMode, "desenPhone", authResult.desenPhone);
        // Unlike report, the app key here comes from DeviceInfoUtil rather than from an argument.
        send(context, DeviceInfoUtil.getE189cnAppKey(context), appSecret, params);
    }

    private static void send(final Context context, final String appId, final String appSecret,
                             final Map<String, String> params) {
        // The thread captures only the application context, so a reporting Activity is not held
        // until the request ends.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthApi.post(appContext, "api/v1/report", appId, appSecret, params);
            }
        }).start();
    }
}
