/*
 * A ViewPager whose intercept step catches an IllegalArgumentException from the superclass and
 * reports no interception, so a multi-finger gesture stays with the child instead of crashing.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager：多指缩放图片（PhotoView）时 ViewPager 拦截触摸会抛 IllegalArgumentException，
 * 这里吞掉该异常，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false lets this event go on to the child, as if the pager had not wanted
            // it.
            return false;
        }
    }
}
