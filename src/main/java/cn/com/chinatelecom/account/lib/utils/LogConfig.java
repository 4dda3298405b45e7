/*
 * Gates debug logging on a static flag that is off by default, so a log call costs only a check
 * while disabled.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.util.Log;

/**
 * 调试模式（CtAuth.setDebugMode）：打开时打印请求的地址和结果
 */
public class LogConfig {

    public static boolean debugMode = false;

    public static void log(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
