/*
 * Null-tolerant string helpers for display text.
 */
package com.dranerel.commonbusinesslib.utils;

/**
 * 文字处理
 */
public class StringUtil {

    /**
     * null显示为空串
     */
    public static String format(String text) {
        return text == null ? "" : text;
    }

    /**
     * 超过maxLength个字时只取前maxLength个字；null返回null
     */
    public static String truncate(String text, int maxLength) {
        // Lengths count UTF-16 code units; null and text already short enough come back as the
        // same object, e.g. truncate("abcdef", 4) gives "abcd".
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
