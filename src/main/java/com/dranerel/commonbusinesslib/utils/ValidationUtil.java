/*
 * Checks phone numbers against a precompiled pattern.
 */
package com.dranerel.commonbusinesslib.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidationUtil {

    /**
     * 中国大陆手机号：1开头的11位数字
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isPhoneNumber(String phone) {
        // The empty check also keeps null away from matcher, which would throw; e.g. "13812345678"
        // passes and "+8613812345678" fails.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }
}
