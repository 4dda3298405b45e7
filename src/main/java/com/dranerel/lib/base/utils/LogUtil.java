/*
 * Logging facade whose many aliases all funnel into verbose, debug, info, warn and error. Each of
 * these writes to android.util.Log only while DEBUG is true. Calls without a tag use TAG, and
 * every message goes through String.valueOf, so null prints as "null" and objects print their
 * toString.
 */
package com.dranerel.lib.base.utils;

import android.util.Log;

/**
 * 日志工具：只在调试时输出
 */
public class LogUtil {

    public static final String TAG = "lordadex";

    /**
     * Mutable at runtime. Every log call checks it afresh, so setting it false silences all
     * output.
     */
    public static boolean DEBUG = true;

    /**
     * Copied from DEBUG once at class load; later changes to DEBUG do not reach this field or
     * isDebug.
     */
    public static boolean enabled = DEBUG;

    public static boolean isDebug = DEBUG;

    public static void log(Object msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void print(Object msg) {
        debug(TAG, msg);
    }

    public static void print(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void v(Object msg) {
        verbose(TAG, msg);
    }

    public static void verbose(Object msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, Object msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void debug(Object msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logTag(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void i(Object msg) {
        info(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void info(Object msg) {
        info(TAG, msg);
    }

    public static void info(String tag, Object msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(Object msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        error(TAG, msg);
    }

    public static void error(Object msg) {
        error(TAG, msg);
    }

    /**
     * A Throwable passed here is written via toString, so only its type and message appear, not
     * the stack trace.
     */
    public static void error(String tag, Object msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
