// Stand-in for GalleryPick's ScreenUtils: only what this app calls.
package com.yancy.gallerypick.utils;

import android.content.Context;

public class ScreenUtils {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
