/*
 * Keeps the inflated view and the last bound body as state shared by getContentView, bindView,
 * isRefresh and isVisibility. Subclasses supply only the layout id, the view lookup and the
 * binding step.
 */
package com.dranerel.commonbusinesslib.widget.main_moudle.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;

/**
 * 首页一个楼层的 holder：布局（getLayoutId）、找 view（onCreateView）、填数据（onBindingView）。
 * The adapter that shows a floor takes getContentView() as the floor's view and calls
 * bindView(body) on each bind; the holder rebinds only when isRefresh says so. onDestroy is called
 * when the floor goes away.
 */
public abstract class BaseMainHolder<T> {

    /**
     * Used to inflate the layout and to look up the page name in getPAGE.
     */
    protected Context context;
    /** set by the adapter to force the next bind even when the body has not changed */
    protected boolean refresh;
    private View contentView;
    private T body;

    public BaseMainHolder(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    protected abstract void onCreateView(View contentView);

    protected abstract void onBindingView(T body);

    /**
     * The floor's view, inflated (and onCreateView run) on the first call.
     */
    public View getContentView() {
        if (contentView == null) {
            // With a null root, the layout_ attributes on the layout's root view are not turned
            // into layout params.
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            onCreateView(contentView);
        }
        return contentView;
    }

    /**
     * Binds body when isRefresh(body) says so; the refresh flag is cleared by it.
     */
    public void bindView(T body) {
        // Inflating first ensures onCreateView has run before onBindingView touches the views.
        getContentView();
        if (isRefresh(body)) {
            // The body is stored and refresh is cleared before onBindingView runs, so a
            // setRefresh(true) made inside onBindingView survives until the next bind.
            this.body = body;
            refresh = false;
            onBindingView(body);
        }
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * The body last bound, or null.
     */
    public T getBody() {
        return body;
    }

    /**
     * true when refresh is set or body is not the one last bound
     */
    public boolean isRefresh(T body) {
        // This compares references, not equals. Binding a new object that is equal to the old one
        // rebinds, but binding the same object again after changing it in place does nothing
        // unless refresh is set.
        return refresh || this.body != body;
    }

    /**
     * Whether the floor shows; by default once it has a body.
     */
    public boolean isVisibility() {
        return body != null;
    }

    public void onDestroy() {
    }

    /**
     * 统计用的页面名：the screen's page name (ApActivity.getPageName).
     */
    public String getPAGE() {
        return context instanceof ApActivity ? ((ApActivity) context).getPageName() : context.getClass().getSimpleName();
    }
}
