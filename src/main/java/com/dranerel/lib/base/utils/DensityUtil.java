/*
 * Converts dp to pixels using the current display density.
 */
package com.dranerel.lib.base.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5px.
        return (int) (dp * density + 0.5f);
    }
}
