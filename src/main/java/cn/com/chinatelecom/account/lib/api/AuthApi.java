/*
 * Client for the one-tap login service. Each public call names an endpoint path and packs its
 * arguments into a string map with params. post then signs and sends that map with appKey and
 * appSecret, and toJson turns the answer into JSON. Typed results are filled by parse, which lets
 * each result model read the JSON itself. getPreCode is the only asynchronous entry: it runs
 * requestPreCode on a new thread and posts the outcome to the main looper. The class keeps no
 * state of its own.
 */
package cn.com.chinatelecom.account.lib.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.lib.auth.PreCodeListener;
import cn.com.chinatelecom.account.lib.client.ClientParamsProvider;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.BaseResultSerializable;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录与验证接口：签名的POST请求（在调用的线程里完成，不要在主线程调用），答复为
 * {"result":0,"msg":"..."}加各接口的数据。连不上时result为-7001，答复不是JSON时为-7003
 */
public class AuthApi {

    /**
     * 预取号，结果在主线程交给listener
     */
    public void getPreCode(final Context context, final String appKey, final String appSecret, final String appSign,
                           final PreCodeListener preCodeListener) {
        // One plain thread per call, with no pooling or cancelling; the listener is still called
        // even if the calling screen has gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = requestPreCode(context, appKey, appSecret, appSign);
                // Posting to the main looper lets the listener touch UI directly; result is never
                // null, because toJson always returns an object.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed: the request still runs and its result is
                        // dropped.
                        if (preCodeListener != null) {
                            preCodeListener.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 预取号：成功时答复里有accessCode和脱敏手机号desenPhone
     */
    public static JSONObject requestPreCode(Context context, String appKey, String appSecret, String appSign) {
        // Besides the common fields added during signing, only appSign is sent.
        return toJson(post(context, "api/v1/preCode", appKey, appSecret, params("appSign", appSign)));
    }

    /**
     * login and smsLogin send the same two fields and differ only in endpoint; each fills a fresh
     * AuthResult.
     */
    public static AuthResult login(Context context, String appKey, String appSecret, String accessCode, String appSign) {
        return parse(post(context, "api/v1/login", appKey, appSecret,
                params("accessCode", accessCode, "appSign", appSign)), new AuthResult());
    }

    public static AuthResult smsLogin(Context context, String appKey, String appSecret, String accessCode, String appSign) {
        return parse(post(context, "api/v1/smsLogin", appKey, appSecret,
                params("accessCode", accessCode, "appSign", appSign)), new AuthResult());
    }

    public static QueryUserInfoResult queryUserInfo(Context context, String appKey, String appSecret, String accessCode) {
        return parse(post(context, "api/v1/queryUserInfo", appKey, appSecret,
                params("accessCode", accessCode)), new QueryUserInfoResult());
    }

    /**
     * The openID argument is sent under the key openId, and sessionID below goes as sessionId.
     */
    public static WeChatVerifyResult weChatTokenVerify(Context context, String appKey, String appSecret,
                                                       String accessToken, String refreshToken, String openID) {
        return parse(post(context, "api/v1/weChatTokenVerify", appKey, appSecret,
                params("accessToken", accessToken, "refreshToken", refreshToken, "openId", openID)),
                new WeChatVerifyResult());
    }

    public static WeChatVerifyResult weChatCodeVerify(Context context, String appKey, String appSecret,
                                                      String code, String sessionID) {
        return parse(post(context, "api/v1/weChatCodeVerify", appKey, appSecret,
                params("code", code, "sessionId", sessionID)), new WeChatVerifyResult());
    }

    public static WeiboVerifyResult weiboVerify(Context context, String appKey, String appSecret, String accessToken) {
        return parse(post(context, "api/v1/weiboVerify", appKey, appSecret,
                params("accessToken", accessToken)), new WeiboVerifyResult());
    }

    public static QQVerifyResult qqTokenVerify(Context context, String appKey, String appSecret, String accessToken) {
        return parse(post(context, "api/v1/qqTokenVerify", appKey, appSecret,
                params("accessToken", accessToken)), new QQVerifyResult());
    }

    /**
     * 扫码登录页面的地址，参数已签名
     */
    public static String getQrCodeLoginUrl(Context context, String appKey, String appSecret, String appSign,
                                           String accessCode) {
        // The base address is read from resources on each call, and the signed query string is
        // appended after '?'; its timeStamp is the moment this method runs.
        return AuthUrlProvider.getUrl(context, "wap/qrcode_login.html") + "?"
                + ClientParamsProvider.buildSignedParams(appKey, appSecret,
                params("appSign", appSign, "accessCode", accessCode));
    }

    /**
     * 向服务的path发签名的请求，返回答复正文，连不上时为null
     */
    static String post(Context context, String path, String appKey, String appSecret, Map<String, String> params) {
        // additionalHeaders is null, so only the default Content-Type and User-Agent headers go
        // out.
        return ClientParamsProvider.requestPost(context, AuthUrlProvider.getUrl(context, path), appKey, appSecret,
                null, params);
    }

    /**
     * 名、值交替
     */
    static Map<String, String> params(String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        // The bound i + 1 < length drops a trailing name that has no value: params("a","1","b")
        // gives {a=1}. A repeated name keeps its last value. A null value is stored and later
        // signed and sent as an empty string.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /**
     * 答复的JSON；没有答复时为-7001，不是JSON时为-7003
     */
    static JSONObject toJson(String answer) {
        // Both failure cases become an ordinary object with result and msg, so callers never need
        // a null check.
        if (answer == null) {
            return error(-7001);
        }
        try {
            return new JSONObject(answer);
        } catch (JSONException e) {
            return error(-7003);
        }
    }

    /**
     * The model is filled in place and returned, so each call site can create and return it in one
     * expression.
     */
    private static <T extends BaseResultSerializable> T parse(String answer, T model) {
        model.parse(toJson(answer));
        return model;
    }

    /**
     * msg is looked up for the code; the catch covers the checked exception of put, and whatever
     * has been filled by then is still returned.
     */
    private static JSONObject error(int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("msg", StateCodeDescription.getCodeDescription(code));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
