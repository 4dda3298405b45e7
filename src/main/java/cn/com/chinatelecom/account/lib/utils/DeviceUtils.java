/*
 * Builds the terminal details the login page receives: brand, model, OS release and operator type.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交给登录页面的终端信息
 */
public class DeviceUtils {

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            // Sent as "Android:" plus the release, for example Android:10.
            info.put("os", "Android:" + Build.VERSION.RELEASE);
            info.put("operatorType", DeviceInfoUtil.getOperatorType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
