/*
 * Starts the JPush push SDK once per process, with its debug mode following LogUtil.isDebug.
 */
package com.lordadex.android.template.utils;

import android.content.Context;

import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.dranerel.lib.base.utils.LogUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * 用户同意服务条款、进入首页后才初始化的第三方服务：推送
 */
public class AppInitializer {

    private static boolean initialized;

    public static synchronized void init() {
        // synchronized plus the flag make only the first call initialize. The flag is set before
        // JPush runs, so a failure there is not retried.
        if (initialized) {
            return;
        }
        initialized = true;
        Context context = BaseApplication.getAppContext();
        JPushInterface.setDebugMode(LogUtil.isDebug);
        JPushInterface.init(context);
    }
}
