/*
 * Holds helpers shared by the distribution screen tests. open() starts an activity through its
 * whole start-up and remembers its controller so that closeAll() can take every opened screen down
 * after a test. The static helpers lay a screen out at phone size, unwrap a list's adapter, and
 * read TextView text.
 */
package com.dranerel.distribution;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销页面测试共用的：打开页面（测试结束时关掉）、量页面、取列表自己的adapter和文字
 */
final class DistScreens {

    /**
     * Grows on every open() and is never emptied, so closeAll() walks every screen opened since
     * this object was made.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and the rest of start-up, so the returned activity is
        // already live.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * 关掉打开的页面，它们不再收后面测试的返回
     */
    void closeAll() {
        for (ActivityController<?> controller : opened) {
            // Steps through pause, stop, destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    /**
     * 按手机屏幕量一遍页面，ViewPager放上各页、列表建出行
     */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Without an exact measure and layout, views keep zero size and lists create no child
        // rows, so getChildAt() would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * 列表自己的adapter（去掉加载更多的底部和列表头）
     */
    static Adapter items(AbsListView list) {
        Adapter adapter = list.getAdapter();
        // A list with headers or a footer wraps its adapter, which shifts positions by the header
        // count; unwrapping makes position 0 the first data row.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
