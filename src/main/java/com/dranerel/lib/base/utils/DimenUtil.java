/*
 * Reads screen size in pixels from the current resources' DisplayMetrics, and forwards dp
 * conversion to DensityUtil.
 */
package com.dranerel.lib.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DimenUtil {

    /**
     * 屏幕宽高（px）：[0]宽，[1]高
     */
    public static int[] getScreenSize(Context context) {
        // Both values come from one metrics read, so they belong to the same configuration.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
