/*
 * Advances a ViewPager one page at a time on the main thread. start schedules a task that moves to
 * the next page every interval and reposts itself. It stops reposting once the pager is unset or
 * the activity is finishing.
 */
package com.dranerel.distribution.home.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner自动轮播：每隔一段时间翻到下一页（循环由Banner的页面切换处理），页面关闭后停止
 */
public class AutoScroller {

    /**
     * 翻页间隔（毫秒）
     */
    private long interval = 4000;

    private final Activity activity;
    /**
     * Main-looper handler, so the task touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (pager == null || activity.isFinishing()) {
                return;
            }
            PagerAdapter adapter = pager.getAdapter();
            // 只有一张Banner时（3页：前后各一页包装）也轮播，没有Banner时不翻
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
            // Reposts even when no page was turned, so an adapter filled later still starts
            // scrolling; a changed interval applies from the next post.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScroller(Activity activity) {
        this.activity = activity;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
    }

    /**
     * 开始轮播；重复调用时重新计时，不会叠加
     */
    public void start() {
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, interval);
    }
}
