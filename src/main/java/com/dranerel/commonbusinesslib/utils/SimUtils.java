/*
 * Reads the SIM state and operator code from TelephonyManager, treating a missing service as
 * having no SIM.
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡状态，用于判断能否发短信
 */
public class SimUtils {

    /**
     * 没有可用的SIM卡
     */
    public static boolean isSimUnavailable(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than READY counts as unavailable, including absent, PIN-locked and
        // unknown.
        return manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY;
    }

    /**
     * SIM卡的运营商代码（MCC+MNC），不可用时为""
     */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }
}
