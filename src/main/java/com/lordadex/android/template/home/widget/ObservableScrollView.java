/*
 * A ScrollView that passes each scroll-position change to one optional listener after the
 * framework has handled it, so other views can react to the scroll offset.
 */
package com.lordadex.android.template.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    /**
     * Interface definition for a callback to be invoked when a scroll event happens.
     */
    public interface ScrollViewListener {
        /**
         * x and y are the new scroll offsets in pixels, and oldx and oldy are the offsets before
         * the change.
         */
        void onScrollChanged3(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * A single listener slot: setting a new listener replaces the old one, and null stops the
     * callbacks.
     */
    private ScrollViewListener listener = null;

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the view's own scroll handling is done before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);

        if (listener != null) {
            listener.onScrollChanged3(this, x, y, oldx, oldy);
        }
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }


    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
