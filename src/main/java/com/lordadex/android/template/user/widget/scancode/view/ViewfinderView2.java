/*
 * Adapts ZXing's ResultPointCallback, which fires on the decode thread, to ViewfinderView by
 * posting each candidate point to the view's UI thread.
 */
package com.lordadex.android.template.user.widget.scancode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 解码时找到的可能的点交给取景框画出来：解码线程里找到，在主线程加给取景框
 */
public final class ViewfinderView2 implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderView2(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(final ResultPoint point) {
        // With no view, the points are dropped.
        if (viewfinderView != null) {
            // post moves the call off the decode thread; point is final so the Runnable can
            // capture it.
            viewfinderView.post(new Runnable() {
                @Override
                public void run() {
                    viewfinderView.addPossibleResultPoint(point);
                }
            });
        }
    }
}
