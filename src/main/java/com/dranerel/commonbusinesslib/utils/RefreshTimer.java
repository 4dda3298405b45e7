/*
 * Repeats a callback on the main thread at a fixed interval by having one Runnable re-post itself
 * through a main-looper Handler. start and stop only add or remove that Runnable, and the Runnable
 * ends the cycle itself once the activity is finishing.
 */
package com.dranerel.commonbusinesslib.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 定时刷新：start后在主线程每隔interval毫秒回调一次，直到stop或页面关闭
 */
public class RefreshTimer {

    public interface RefreshCallback {
        void onRefresh();
    }

    private final Activity activity;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RefreshCallback callback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Returning without re-posting ends the loop for good; start must be called again to
            // resume it.
            if (activity.isFinishing()) {
                return;
            }
            if (callback != null) {
                callback.onRefresh();
            }
            handler.postDelayed(this, interval);
        }
    };

    public RefreshTimer(Activity activity, long interval) {
        this.activity = activity;
        this.interval = interval;
    }

    public void setRefreshCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * 重复start只保留一个定时
     */
    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
