/*
 * Bridges the cube-sdk container to this package's interfaces. Each setter wraps the app handler
 * in an anonymous cube-sdk handler whose callbacks forward to it, passing this container in place
 * of the cube-sdk one, so app code never sees cube-sdk types. useDefaultFooter ties both halves to
 * one footer view, and setLoadMoreView records whichever footer is installed so getFooterView can
 * return it.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 加载更多容器的共同部分，列表是它的第一个子 view（由子类 findListView 找出）。
 * The served cube-sdk base watches the list's scrolling (from onFinishInflate), adds the footer
 * and asks for pages; this class hands it the app's handler and footer.
 * Defaults: loads by itself at the end of the list, and shows the loading state for the first
 * page too unless setShowLoadingForFirstPage(false).
 */
public abstract class LoadMoreContainerBase extends in.srain.cube.views.loadmore.LoadMoreContainerBase
        implements LoadMoreContainer {

    /**
     * The last view passed to setLoadMoreView; null until a footer is set.
     */
    private View footerView;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Its list; called once the container's children are inflated.
     */
    protected abstract AbsListView findListView();

    @Override
    protected AbsListView retrieveAbsListView() {
        return findListView();
    }

    @Override
    public void useDefaultFooter() {
        LoadMoreDefaultFooterView footer = new LoadMoreDefaultFooterView(getContext());
        // Hidden until the first state arrives.
        footer.setVisibility(GONE);
        // This goes through the override below, so footerView is recorded. The same footer is then
        // installed as the UI handler, so it reacts to its own state changes.
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
    }

    @Override
    public void setLoadMoreView(View view) {
        super.setLoadMoreView(view);
        footerView = view;
    }

    @Override
    public View getFooterView() {
        return footerView;
    }

    @Override
    public void setLoadMoreHandler(final LoadMoreHandler handler) {
        // The container argument of the cube-sdk callback is dropped; the app handler always
        // receives this.
        super.setLoadMoreHandler(new in.srain.cube.views.loadmore.LoadMoreHandler() {
            @Override
            public void onLoadMore(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                handler.onLoadMore(LoadMoreContainerBase.this);
            }
        });
    }

    @Override
    public void setLoadMoreUIHandler(final LoadMoreUIHandler handler) {
        super.setLoadMoreUIHandler(new in.srain.cube.views.loadmore.LoadMoreUIHandler() {
            @Override
            public void onLoading(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                handler.onLoading(LoadMoreContainerBase.this);
            }

            @Override
            public void onLoadFinish(in.srain.cube.views.loadmore.LoadMoreContainer container, boolean empty, boolean hasMore) {
                handler.onLoadFinished(LoadMoreContainerBase.this, empty, hasMore);
            }

            @Override
            public void onWaitToLoadMore(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                // cube-sdk's wait-to-load-more state maps to onIdle, and onLoadFinish maps to
                // onLoadFinished with empty and hasMore passed on unchanged.
                handler.onIdle(LoadMoreContainerBase.this);
            }
        });
    }
}
