/*
 * Gatekeeper for the user-center refresh: start forwards to the registered listener only when one
 * is set and the activity exists and is not finishing.
 */
package com.dranerel.distribution.home.widget;

import android.app.Activity;

/**
 * 分销“我的”页的刷新：页面显示时start，由OnStartListener去请求用户中心；页面已关闭时不再请求
 */
public class DistUserCenterHelper {

    private final Activity activity;
    private OnStartListener onStartListener;

    /**
     * 开始刷新用户中心
     */
    public interface OnStartListener {
        void onStart();
    }

    public DistUserCenterHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnStartListener(OnStartListener listener) {
        this.onStartListener = listener;
    }

    public void start() {
        // Calls made before setOnStartListener do nothing and are not replayed later.
        if (onStartListener == null || activity == null || activity.isFinishing()) {
            return;
        }
        onStartListener.onStart();
    }
}
