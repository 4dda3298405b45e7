/*
 * Keeps a synchronized static list of weak references to the activities registered through init.
 * finishAll finishes every live activity and empties the list. finishActivity finishes and removes
 * the entries of one exact class and drops the entries whose activity was already collected.
 */
package com.dranerel.commonbusinesslib.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开过的页面，用于退出app时一起关闭或关闭某一类页面
 */
public class ActivityHelper {

    /**
     * 弱引用保存，页面销毁后不会因这里的记录而泄漏
     */
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();

    /**
     * 页面创建时调用，记录该页面
     */
    public static synchronized void init(Activity activity) {
        // There is no duplicate check; registering the same page twice adds two entries, and both
        // are handled later.
        ACTIVITIES.add(new WeakReference<>(activity));
    }

    /**
     * 关闭所有记录的页面
     */
    public static synchronized void finishAll() {
        for (WeakReference<Activity> ref : ACTIVITIES) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied after the loop, including entries for pages that were already
        // finishing.
        ACTIVITIES.clear();
    }

    /**
     * 关闭某一类的所有页面
     */
    public static synchronized void finishActivity(Class<? extends Activity> cls) {
        Iterator<WeakReference<Activity>> iterator = ACTIVITIES.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity == null) {
                // A cleared weak reference is pruned here; otherwise only finishAll shrinks the
                // list.
                iterator.remove();
            } else if (activity.getClass() == cls) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                iterator.remove();
            }
        }
    }
}
