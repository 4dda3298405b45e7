/*
 * Single shared wrapper around one private SharedPreferences file, used to read strings and write
 * ints.
 */
package com.dranerel.lib.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranerel.commonbusinesslib.base.application.BaseApplication;

/**
 * 应用的本地配置（SharedPreferences）
 */
public class PrefsManager {

    private static final String PREFS = "app_prefs";

    private static final PrefsManager INSTANCE = new PrefsManager();

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up from the application context on each call, so it works before any activity exists
     * and keeps no stored reference.
     */
    private SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() writes to disk in the background, though reads see the new value at once.
        prefs().edit().putInt(key, value).apply();
    }
}
