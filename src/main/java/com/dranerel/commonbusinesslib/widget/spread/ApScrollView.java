/*
 * A ScrollView that reports every scroll offset change to one optional listener, after the
 * superclass has handled the change.
 */
package com.dranerel.commonbusinesslib.widget.spread;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ApScrollView extends ScrollView {

    private ScrollListener listener;

    public ApScrollView(Context context) {
        super(context);
    }

    public ApScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ApScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
        // previous ones; with no listener set, the change is not reported.
        if (listener != null) {
            listener.onScrolled(l,t,oldl,oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnScrollLinstener(ScrollListener linstener) {
        this.listener = linstener;
    }

    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
