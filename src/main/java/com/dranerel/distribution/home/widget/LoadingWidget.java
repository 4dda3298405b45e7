/*
 * Built with the owning page's Activity; it keeps no state and offers no methods.
 */
package com.dranerel.distribution.home.widget;

import android.app.Activity;

/**
 * 页面的加载中提示，属于创建它的页面
 */
public class LoadingWidget {

    public LoadingWidget(Activity activity) {
    }
}
