/*
 * Reports whether a blank page is needed: true for a null Activity or one that is finishing.
 */
package com.welmenix.epay;

import android.app.Activity;

/**
 * 支付页面的WebView工具
 */
final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * 页面已经交给客户端支付并在关闭时，不再加载页面的内容，返回空白页
     */
    static boolean isBlankPageNeeded(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
