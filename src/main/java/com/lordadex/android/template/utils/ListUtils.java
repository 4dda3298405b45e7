/*
 * Null-safe emptiness checks for any Collection, so callers need no separate null test before
 * calling isEmpty.
 */
package com.lordadex.android.template.utils;

import java.util.Collection;

/**
 * 列表工具
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
