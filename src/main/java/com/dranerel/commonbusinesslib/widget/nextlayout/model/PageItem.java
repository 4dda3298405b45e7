/*
 * Base class for one page of PullToNextLayout; subclasses build the page's view from the context
 * passed in.
 */
package com.dranerel.commonbusinesslib.widget.nextlayout.model;

import android.content.Context;
import android.view.View;

/**
 * PullToNextLayout 的一页（如商品详情的信息页、图文详情页）
 */
public abstract class PageItem {

    /**
     * Available to subclasses for building their views.
     */
    protected Context context;

    public PageItem(Context context) {
        this.context = context;
    }

    /**
     * 这一页的视图。能上下滚动的页请返回那个滚动的视图（ScrollView、ListView 等）：
     * 它滚到底才能上拉到下一页，滚到顶才能下拉回上一页。
     */
    public abstract View getView();
}
