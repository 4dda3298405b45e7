/*
 * A ViewPager that never handles or intercepts touches, so the user cannot swipe it and pages
 * change only from code. scrollTo is passed on only while scrolling is enabled.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While disabled, every scrollTo call is dropped, including those the pager makes itself
        // when changing pages.
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    public void setScrollEnable(boolean enabled) {
        scrollEnabled = enabled;
    }
}
