/*
 * Keeps one manager per name in a static map. Each manager holds its open pages in the order they
 * registered. Pages register when opened and unregister when gone, and a fourth live registration
 * finishes the oldest one.
 */
package com.lordadex.android.template.product.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按页面类名记录打开着的商品详情页。从详情页一路点推荐商品会叠起很多详情页，
 * 同一类的页面超过 MAX_COUNT 个时关掉最早打开的那个
 */
public class ProductActivityManager {

    public static final int MAX_COUNT = 3;

    private static final Map<String, ProductActivityManager> MANAGERS = new HashMap<>();

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Synchronized, so two callers asking for the same new name get the same manager.
     */
    public static synchronized ProductActivityManager get(String name) {
        ProductActivityManager manager = MANAGERS.get(name);
        if (manager == null) {
            manager = new ProductActivityManager();
            MANAGERS.put(name, manager);
        }
        return manager;
    }

    public void register(Activity activity) {
        activities.add(activity);
        if (activities.size() > MAX_COUNT) {
            // The page is removed before finish, so its own later unregister finds nothing to
            // remove.
            Activity oldest = activities.remove(0);
            oldest.finish();
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }
}
