/*
 * Gives the app one entry point to the SDK. init reads the app key through DeviceInfoUtil and
 * stores it, with the caller's secret, in static fields. Each later call passes those two values,
 * plus its own arguments, to AuthApi, DeviceSwitchApi, ClientParamsProvider or LoginReporter. The
 * query methods return the result models those helpers build. The open methods instead launch an
 * activity through an Intent and keep the caller's listener in a static field. Results of the auth
 * screen come back through setLoginResult, which sends them to the listener that openAuthActivity
 * stored.
 */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.api.AuthApi;
import cn.com.chinatelecom.account.lib.api.LoginReporter;
import cn.com.chinatelecom.account.lib.api.AuthUrlProvider;
import cn.com.chinatelecom.account.lib.api.DeviceSwitchApi;
import cn.com.chinatelecom.account.lib.client.ClientParamsProvider;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.ui.QrCodeWebViewActivity;
import cn.com.chinatelecom.account.lib.ui.WebViewActivity;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.LogConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * ctaccount提供的对外接口类
 */

public class CtAuth {

    private static final String TAG = "CtAuth";

    /**
     * Set by openAuthActivity and read by setLoginResult. It is static and each call overwrites
     * it, so only the listener from the latest openAuthActivity call gets results.
     */
    private static AuthResultListener authResultListener;

    /**
     * volatile, so another thread that reads a non-null instance in getInstance sees a fully built
     * object.
     */
    private volatile static CtAuth instance;

    /**
     * Static, so every CtAuth reference shares it. It is null until init runs, and until then the
     * forwarding methods pass null on.
     */
    private static String appKey;

    private static String appSecret;

    private static boolean initialized;

    /**
     * Double-checked locking. The outer check skips the lock once an instance exists. The inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static CtAuth getInstance() {
        if (instance == null) {
            synchronized (CtAuth.class) {
                if (instance == null) {
                    instance = new CtAuth();
                }
            }
        }
        return instance;
    }

    /**
     * 设置登录返回结果
     *
     * @param authResultModel authResultModel
     */
    public static void setLoginResult(AuthResultModel authResultModel, boolean isCustomAuth) {

        // With no listener stored, because openAuthActivity was never called, the result is
        // dropped without any callback.
        if (authResultListener == null) {
            return;
        }

        // A null model means no result object came back. With isCustomAuth the listener gets
        // onCustomDeal so the app can handle it. Otherwise it gets onFail with a newly constructed
        // AuthResultModel.
        if (authResultModel == null && isCustomAuth) {
            authResultListener.onCustomDeal();
        } else if (authResultModel == null && !isCustomAuth) {
            authResultListener.onFail(new AuthResultModel());
        }

        // A non-null model is routed only by its result code: 0 calls onSuccess, and any other
        // value, e.g. -1, calls onFail with that same model. Together with the null branches this
        // means each call fires exactly one callback.
        if (authResultModel != null && authResultModel.result == 0) {
            authResultListener.onSuccess(authResultModel);
        } else if (authResultModel != null && authResultModel.result != 0) {
            authResultListener.onFail(authResultModel);
        }
    }

    /**
     * 获取预取号结果
     *
     * @param context     安卓上下文
     * @param preCodeListener preCodeListener
     */
    public void getPreCode(Context context,  String appSign,
                           PreCodeListener preCodeListener) {

        // The only method here that creates an AuthApi instance. It returns nothing, and the
        // outcome is left to preCodeListener.
        new AuthApi().getPreCode(context, appKey, appSecret, appSign, preCodeListener);
    }

    /**
     * 运营商融合认证
     *
     * @param context 安卓上下文
     * @param appSign  appSign
     * @return AuthResult
     */
    public AuthResult login(Context context, String accessCode, String appSign) {
        // Returns whatever AuthApi.login builds from the stored key and secret plus the access
        // code and app signature. Most of the methods below follow this same pass-through pattern.
        return AuthApi.login(context, appKey, appSecret, accessCode, appSign);
    }

    /**
     * 运营商短信认证
     *
     * @param context 安卓上下文
     * @param appSign  appSign
     * @return AuthResult
     */
    public AuthResult smsLogin(Context context, String accessCode, String appSign) {
        return AuthApi.smsLogin(context, appKey, appSecret, accessCode, appSign);
    }

    /**
     * 查询用户数据
     *
     * @param context 安卓上下文
     * @param accessCode  accessCode
     * @return QueryUserInfoResult
     */
    public QueryUserInfoResult queryUserInfo(Context context, String accessCode) {
        return AuthApi.queryUserInfo(context, appKey, appSecret, accessCode);
    }

    /**
     * 微信token验证
     *
     * @param context     安卓上下文
     * @param accessToken 微信accessToken
     * @param refreshToken    微信refreshToken
     * @param openID  微信openID
     * @return WeChatVerifyResult
     */
    public WeChatVerifyResult weChatTokenVerify(Context context, String accessToken, String refreshToken, String openID) {
        return AuthApi.weChatTokenVerify(context, appKey, appSecret, accessToken, refreshToken, openID);
    }

    /**
     * 微信Code验证
     *
     * @param context 安卓上下文
     * @param code    微信code
     * @return WeChatVerifyResult
     */
    public WeChatVerifyResult weChatCodeVerify(Context context, String code, String sessionID) {
        return AuthApi.weChatCodeVerify(context, appKey, appSecret, code, sessionID);
    }

    /**
     * 微博token验证
     *
     * @param context     安卓上下文
     * @param accessToken 微博accessToken
     * @return WeiboVerifyResult
     */
    public WeiboVerifyResult weiboVerify(Context context, String accessToken) {
        return AuthApi.weiboVerify(context, appKey, appSecret, accessToken);
    }

    /**
     * QQtoken验证
     *
     * @param context     安卓上下文
     * @param accessToken QQaccessToken
     * @return QQVerifyResult
     */
    public QQVerifyResult qqTokenVerify(Context context, String accessToken) {
        return AuthApi.qqTokenVerify(context, appKey, appSecret, accessToken);
    }

    /**
     * 查询设备唯一标识关闭或开启的状态
     *
     * @param context 安卓上下文
     * @param token   token
     * @return SwitchStatusResModel
     */
    public SwitchStatusResModel querySwitchStatus(Context context, String token) {
        // The device-identifier switch calls go to DeviceSwitchApi, but they take the same stored
        // credentials.
        return DeviceSwitchApi.querySwitchStatus(context, appKey, appSecret, token);
    }

    /**
     * 修改设备唯一标识开关状态
     *
     * @param context 安卓上下文
     * @param accessToken 接口返回的token
     * @param status 开关状态
     * @return SwitchStatusResModel
     */
    public SwitchStatusResModel setUserSwitchStatus(Context context, String accessToken, String status) {
        return DeviceSwitchApi.setUserSwitchStatus(context, appKey, appSecret, accessToken, status);
    }

    /**
     * 获取设备唯一标识
     *
     * @param context     安卓上下文
     * @param accessToken 访问token
     * @return UserDeviceInfoResModel
     */
    public UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String accessToken) {
        return DeviceSwitchApi.getAllUserDeviceInfo(context, appKey, appSecret, accessToken);
    }

    /**
     * 删除设备唯一标识
     *
     * @param context     安卓上下文
     * @param accessToken 接口返回的accessToken
     * @param deviceId    设备标识
     * @return UserDeviceInfoResModel
     */
    public UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String accessToken, String deviceId) {
        return DeviceSwitchApi.deleteUserDeviceInfo(context, appKey, appSecret, accessToken, deviceId);
    }

    /**
     * 删除全部设备唯一标识
     *
     * @param context     安卓上下文
     * @param accessToken 接口返回的accessToken
     * @return UserDeviceInfoResModel
     */
    public UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String accessToken) {
        return DeviceSwitchApi.deleteAllUserDeviceInfo(context, appKey, appSecret, accessToken);
    }

    /**
     * 是否打开调试模式
     *
     * @param enable enable
     */
    public void setDebugMode(boolean enable) {
        // Sets a static flag on LogConfig, so it affects everything that reads that flag in the
        // process, not just this instance.
        LogConfig.debugMode = enable;
    }

    public void closeWebViewActivity() {
        // Exceptions thrown while finishing the current WebViewActivity are printed and swallowed,
        // so callers never see them. If no page is showing, nothing happens.
        try {
            if (WebViewActivity.getCurrent() != null) {
                WebViewActivity.getCurrent().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String requestPostCommon(Context context, String url, Map additionalHeaders,
                                      Map params) {
        // Sends a POST through ClientParamsProvider with the stored credentials added. The untyped
        // header and parameter maps are passed on unchanged, and the response comes back as a
        // String.
        return ClientParamsProvider.requestPost(context, url, appKey, appSecret, additionalHeaders, params);
    }

    /**
     * Must run before the other calls. A null context or secret throws IllegalArgumentException
     * before any state is touched.
     */
    public void init(Context context, String appSecret){
        if (context == null){
            throw new IllegalArgumentException("context must not be null!");
        }
        if (appSecret == null){
            throw new IllegalArgumentException("appSecret must not be null!");
        }
        // The key is not supplied by the caller. It is looked up from the app through
        // DeviceInfoUtil.
        String appKey = DeviceInfoUtil.getE189cnAppKey(context);
        // this.appKey writes the static field, so the values set here are shared by every CtAuth
        // reference.
        this.appKey = appKey;
        this.appSecret = appSecret;
        // AuthUrlProvider is set up last, with the same key and secret just stored.
        new AuthUrlProvider().init(context, appKey, appSecret);
    }

    public void openMyPageActivity(Context context, String token,  CtListener ctListener){
        // When a listener is given and the token is empty, the listener gets onCallBack(null) and
        // no page opens.
        if (context == null || (TextUtils.isEmpty(token) && ctListener != null)) {
            ctListener.onCallBack(null);
            return;
        }
        // Without a listener the page is not opened at all.
        if (ctListener == null) {
            return;
        }
        // The page URL, credentials and token travel as Intent extras under fixed names.
        Intent it = new Intent(context, WebViewActivity.class);
        String url = "https://e.189.cn/sdk/wap/index.do";
        it.putExtra("requestUrl", url);
        it.putExtra("thirdAppId", appKey);
        it.putExtra("thirdAppSecret", appSecret);
        it.putExtra("accessToken", token);
        context.startActivity(it);
        // The listener goes into a static field on WebViewActivity and replaces any earlier one.
        WebViewActivity.listener = ctListener;
    }

    public void openAuthActivity(Context context, String accessToken, ArrayList loginWay, AuthResultListener authResultListener){
        // Throws if init has not stored both credentials.
        if (appKey == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        // Reports the open event with a fixed event name and flags before the activity starts.
        LoginReporter.report(context, appKey, appSecret, "openAuthActivity", "1", "", "", "",
                "", "", "", "", "", "", "2");
        Intent it = new Intent(context, AuthActivity.class);
        it.putExtra("appId", appKey);
        it.putExtra("appSecret", appSecret);
        // The access token travels under the key hasat. It and the login-way list are null when
        // the short overload is used.
        it.putExtra("hasat",accessToken);
        it.putStringArrayListExtra("loginList", loginWay);
        context.startActivity(it);
        // Stored after startActivity and replacing any earlier listener. setLoginResult reads it
        // when the auth screen reports back.
        this.authResultListener = authResultListener;
    }

    /**
     * Same as the full overload but with no token and no login-way list.
     */
    public void openAuthActivity(Context context, AuthResultListener authResultListener){
        if (appKey == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        LoginReporter.report(context, appKey, appSecret, "openAuthActivity", "1", "", "", "",
                "", "", "", "", "", "", "2");
        openAuthActivity(context, null,null, authResultListener);
    }

    public void openQrCodeLoginActivity(Context context, String appSign, String accessCode, CtListener qrCodelistener){
        // When a listener is given and appSign is empty, the listener gets onCallBack(null) and
        // nothing opens.
        if (context == null || (TextUtils.isEmpty(appSign) && qrCodelistener != null)) {
            qrCodelistener.onCallBack(null);
            return;
        }
        // Without a listener the QR page is not opened.
        if (qrCodelistener == null) {
            return;
        }
        // AuthApi builds the whole QR login URL from the credentials, appSign and accessCode.
        // Unlike openMyPageActivity, only that URL is put on the Intent, not the credentials.
        String requestUrl = AuthApi.getQrCodeLoginUrl(context, appKey, appSecret, appSign, accessCode);
        Intent intent = new Intent(context, QrCodeWebViewActivity.class);
        intent.putExtra("requestUrl", requestUrl);

        context.startActivity(intent);
        // Stored as a static field on QrCodeWebViewActivity, replacing any earlier listener.
        QrCodeWebViewActivity.listener = qrCodelistener;

    }
}
