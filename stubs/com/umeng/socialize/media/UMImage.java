// Stand-in for the UMeng share SDK's UMImage: the share service can't be had here; only the constructors this app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
