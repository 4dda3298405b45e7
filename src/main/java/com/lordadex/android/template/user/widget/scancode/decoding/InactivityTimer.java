/*
 * Posts a delayed finish of the activity on the main looper, and each call to onActivity pushes it
 * back by five minutes. The constructor starts the first countdown and shutdown cancels it.
 */
package com.lordadex.android.template.user.widget.scancode.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页闲置计时：5分钟没有扫到码就关闭扫码页（省电）；每次扫到码（onActivity）重新计时。
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    /**
     * Bound to the main looper, so finish always runs on the UI thread, whichever thread creates
     * the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * 有动作：重新计时
     */
    public void onActivity() {
        // Removing before posting keeps at most one finish pending, so repeated calls only move
        // the deadline.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /**
     * 页面销毁时停止计时
     */
    public void shutdown() {
        // Until this runs, the queued task keeps a reference to the activity and can still finish
        // it.
        handler.removeCallbacks(finishTask);
    }
}
