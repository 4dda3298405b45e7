/*
 * Looks up a raw resource id by name in the app's own package; getIdentifier gives 0 when no match
 * exists.
 */
package com.dranerel.lib.base.utils;

import android.content.Context;

/**
 * 按名字取资源
 */
public class ResourceUtils {

    /**
     * raw资源的id，没有时为0
     */
    public static int getResIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
