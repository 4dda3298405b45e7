/*
 * Runs number-based login in two blocking network steps: request a pre-code using the app's
 * package signature, then exchange its accessCode for a login result. Only full success stores the
 * converted result on the activity. The page always gets 0 or -71001.
 */
package cn.com.chinatelecom.account.lib.ui;

import cn.com.chinatelecom.account.lib.api.AuthApi;
import cn.com.chinatelecom.account.lib.client.DataSigner;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;

import org.json.JSONObject;

/**
 * 本机号码登录（网页调gatewayLogin）：预取号再登录，成功时把结果留给autoLoginSuccess，
 * 再把结果码交回网页（失败为-71001，网页改用其他登录方式）
 */
final class GatewayLoginRunnable implements Runnable {

    final AuthActivity.JSKitOnClient client;

    GatewayLoginRunnable(AuthActivity.JSKitOnClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        AuthActivity activity = client.activity;
        // The same signature is sent with both requests.
        String appSign = DataSigner.sign(activity.context, activity.appSecret);
        JSONObject preCode = AuthApi.requestPreCode(activity.context, activity.appId, activity.appSecret, appSign);
        // A missing result key counts as failure (-71001), so a malformed response skips the login
        // call.
        int code = preCode.optInt("result", -71001);
        if (code == 0) {
            AuthResult result = AuthApi.login(activity.context, activity.appId, activity.appSecret,
                    preCode.optString("accessCode"), appSign);
            code = result.result;
            if (code == 0) {
                // The result is stored only on success, so a failed attempt leaves any earlier
                // authResult in place.
                activity.authResult = toModel(result);
            }
        }
        // Any nonzero code from either step becomes -71001; for example, a login result of 5 is
        // still reported as -71001.
        activity.notifyAutoLoginResult(code == 0 ? 0 : -71001);
    }

    private static AuthResultModel toModel(AuthResult result) {
        AuthResultModel model = new AuthResultModel();
        model.result = result.result;
        model.msg = result.msg;
        model.accessToken = result.accessToken;
        model.atExpiresIn = result.atExpiresIn;
        model.refreshToken = result.refreshToken;
        model.rfExpiresIn = result.rfExpiresIn;
        model.status = result.status;
        model.openId = result.openId;
        // loginType is an int on the result but stored as a String on the model.
        model.loginMode = Integer.toString(result.loginType);
        // Records the device clock at conversion time.
        model.timeStamp = System.currentTimeMillis();
        return model;
    }
}
