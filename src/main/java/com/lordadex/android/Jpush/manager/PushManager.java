/*
 * Process-wide JPush wrapper. register resumes push and sets the device id as the alias, keeping
 * it as a token; onLogout deletes the alias, and unregister also stops push. The token is stored
 * as soon as setAlias is called, and setTokenCallback replays it, so the callback fires whether it
 * is set before or after register.
 */
package com.lordadex.android.Jpush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：开关推送与别名。别名是本机的设备号，设置后交给PushTokenCallback（由调用方上报服务器）
 */
public class PushManager {

    /**
     * 别名操作的序号（推送SDK用它对应操作结果）
     */
    private static final int ALIAS_SEQUENCE = 1;

    private static PushManager instance;

    private final Context context;

    private PushTokenCallback tokenCallback;

    /**
     * 已设置的别名，没有时为null
     */
    private String token;

    /**
     * 别名设置后的回调
     */
    public interface PushTokenCallback {
        void onSuccess(String token);
    }

    private PushManager(Context context) {
        this.context = context;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds a page.
            instance = new PushManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 开启推送并把设备号设为别名
     */
    public void register() {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        String alias = AppInfoUtil.getDeviceId();
        // Without a device id, no alias is set and the callback is not called.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        JPushInterface.setAlias(context, ALIAS_SEQUENCE, alias);
        token = alias;
        if (tokenCallback != null) {
            tokenCallback.onSuccess(token);
        }
    }

    /**
     * 别名已设置时立即回调
     */
    public void setTokenCallback(PushTokenCallback callback) {
        tokenCallback = callback;
        if (callback != null && token != null) {
            callback.onSuccess(token);
        }
    }

    /**
     * 退出登录：删除别名，不再收到该用户的推送
     */
    public void onLogout() {
        JPushInterface.deleteAlias(context, ALIAS_SEQUENCE);
        // Cleared so that a callback set later is not given the old alias.
        token = null;
    }

    /**
     * 注销账号或撤回隐私同意：删除别名并停止推送
     */
    public void unregister() {
        onLogout();
        JPushInterface.stopPush(context);
    }
}
