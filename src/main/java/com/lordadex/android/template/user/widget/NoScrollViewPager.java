/*
 * A ScrollViewPager subclass whose two constructors only pass through to ScrollViewPager; it adds
 * no behaviour, so swiping and paging act exactly as ScrollViewPager defines them.
 */
package com.lordadex.android.template.user.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dranerel.commonbusinesslib.widget.view.ScrollViewPager;

/**
 * 不能左右滑动翻页的ViewPager：只由代码（setCurrentItem，如标签的点击）切换页面
 */
public class NoScrollViewPager extends ScrollViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
