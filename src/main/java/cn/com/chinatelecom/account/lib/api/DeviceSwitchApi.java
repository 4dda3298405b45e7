/*
 * Blocking calls for the device-identifier switch and the list of registered devices, built on
 * AuthApi's package-level post, params and toJson. Each method posts to its endpoint with the
 * access token and gives the answer text to one of two converters. Both converters first copy
 * result and msg through setBase. They then read either a status string or a deviceList array into
 * a fresh model. Because toJson turns missing or non-JSON answers into error objects, a model is
 * always returned.
 */
package cn.com.chinatelecom.account.lib.api;

import android.content.Context;

import cn.com.chinatelecom.account.lib.model.BaseResModel;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备唯一标识的开关与登记的设备（同AuthApi，在调用的线程里请求）
 */
public class DeviceSwitchApi {

    /**
     * The token argument is sent under the key accessToken, like the other methods.
     */
    public static SwitchStatusResModel querySwitchStatus(Context context, String appKey, String appSecret, String token) {
        return toSwitchStatus(AuthApi.post(context, "api/v1/querySwitchStatus", appKey, appSecret,
                AuthApi.params("accessToken", token)));
    }

    public static SwitchStatusResModel setUserSwitchStatus(Context context, String appKey, String appSecret,
                                                           String accessToken, String status) {
        return toSwitchStatus(AuthApi.post(context, "api/v1/setUserSwitchStatus", appKey, appSecret,
                AuthApi.params("accessToken", accessToken, "status", status)));
    }

    public static UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String appKey, String appSecret,
                                                              String accessToken) {
        return toDeviceInfo(AuthApi.post(context, "api/v1/getAllUserDeviceInfo", appKey, appSecret,
                AuthApi.params("accessToken", accessToken)));
    }

    public static UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String appKey, String appSecret,
                                                              String accessToken, String deviceId) {
        return toDeviceInfo(AuthApi.post(context, "api/v1/deleteUserDeviceInfo", appKey, appSecret,
                AuthApi.params("accessToken", accessToken, "deviceId", deviceId)));
    }

    public static UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String appKey, String appSecret,
                                                                 String accessToken) {
        return toDeviceInfo(AuthApi.post(context, "api/v1/deleteAllUserDeviceInfo", appKey, appSecret,
                AuthApi.params("accessToken", accessToken)));
    }

    private static SwitchStatusResModel toSwitchStatus(String answer) {
        JSONObject json = AuthApi.toJson(answer);
        SwitchStatusResModel model = new SwitchStatusResModel();
        setBase(model, json);
        // optString gives an empty string when status is missing, which includes the error objects
        // built by toJson.
        model.status = json.optString("status");
        return model;
    }

    /**
     * 答复里deviceList的设备（删除接口答复删除后剩下的）
     */
    private static UserDeviceInfoResModel toDeviceInfo(String answer) {
        JSONObject json = AuthApi.toJson(answer);
        UserDeviceInfoResModel model = new UserDeviceInfoResModel();
        setBase(model, json);
        // optJSONArray gives null when deviceList is missing or not an array; the loop condition
        // then stops at once and no devices are added.
        JSONArray list = json.optJSONArray("deviceList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array:
            // [{…}, 5, {…}] gives two devices.
            if (item == null) {
                continue;
            }
            UserDeviceInfoResModel.DeviceInfo device = new UserDeviceInfoResModel.DeviceInfo();
            // Missing fields become empty strings, not null.
            device.deviceId = item.optString("deviceId");
            device.deviceName = item.optString("deviceName");
            device.lastLoginTime = item.optString("lastLoginTime");
            model.deviceList.add(device);
        }
        return model;
    }

    private static void setBase(BaseResModel model, JSONObject json) {
        // When result is missing or not a number, -7999 is stored, so a reply without a code is
        // never read as 0, the success value.
        model.result = json.optInt("result", -7999);
        model.msg = json.optString("msg");
    }
}
