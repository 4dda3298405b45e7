/*
 * Turns raw number strings into display text without units: amounts go through
 * MoneyUtils.scaleAmount, and an empty value can be swapped for a default.
 */
package com.dranerel.commonbusinesslib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 数字文字的显示，不带单位（单位在页面的格式文字里）
 */
public class NumberFormatUtils {

    /**
     * 金额保留两位小数，例如"12.5"为"12.50"；空为"0.00"；不是数字的文字原样返回
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0.00";
        }
        try {
            // Trimming first lets " 12.5 " parse; text that BigDecimal rejects comes back
            // untouched below.
            return MoneyUtils.scaleAmount(new BigDecimal(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * 空时显示默认值，否则原样显示
     */
    public static String formatOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
