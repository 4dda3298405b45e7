/*
 * Tells one listener when a finger touches this pager and when the gesture ends, so an outer
 * pull-to-refresh can stay disabled while pages are dragged. The events themselves are handed to
 * ViewPager unchanged.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 横向翻页的广告位：手指按下时通知 onStart，手指松开时通知 onTouchRelease，
 * 外层的下拉刷新据此在拖动期间停用。
 */
public class HorizontalScrollViewPager extends ViewPager {

    private TouchMoveListener moveListener;

    public HorizontalScrollViewPager(Context context) {
        super(context);
    }

    public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (moveListener != null) {
            // Only the initial down and the final up or cancel trigger callbacks; moves and
            // secondary pointers do not.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moveListener.onStart();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancel, for example when a parent intercepts, is reported as a release, so
                // every onStart gets a matching onTouchRelease.
                case MotionEvent.ACTION_CANCEL:
                    moveListener.onTouchRelease();
                    break;
            }
        }
        // Paging still works as normal because the superclass always receives the event.
        return super.dispatchTouchEvent(event);
    }

    public void setOnMoveListener(TouchMoveListener listener) {
        this.moveListener = listener;
    }

    public interface TouchMoveListener {
        /** 手指按下 */
        void onStart();

        /** 手指松开 */
        void onTouchRelease();
    }
}
