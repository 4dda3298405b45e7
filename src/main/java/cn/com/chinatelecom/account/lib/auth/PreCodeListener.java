/*
 * Callback that receives the pre-code request's JSON result when it finishes.
 */
package cn.com.chinatelecom.account.lib.auth;

import org.json.JSONObject;

/**
 * 预取号的结果回调（在主线程）：result、msg，成功时有accessCode和脱敏手机号desenPhone
 */
public interface PreCodeListener {

    void onResult(JSONObject result);
}
