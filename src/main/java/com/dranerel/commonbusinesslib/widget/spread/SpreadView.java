/*
 * Combines a pull-to-refresh frame with a RecyclerView and adds load more when the last item
 * becomes visible. The scroll handler and the completion methods share two flags, isLoading and
 * isLoadMoreEnable. The handler sets isLoading before calling the load-more listener, and the
 * completion methods clear it and may disable further loads; each refresh start resets both flags.
 * Callers answer each load more with a completion method; until then isLoading stays true and no
 * further load more fires.
 */
package com.dranerel.commonbusinesslib.widget.spread;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ApPtrFrameLayout;
import com.dranerel.commonbusinesslib.widget.view.ApView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import com.dranerel.commonbusinesslib.R;

public class SpreadView extends ApView {

    private static final String TAG = SpreadView.class.getSimpleName();

    /**
     * True from the moment onLoadMore is called until a completion method runs, which blocks
     * repeated triggers while the last item stays visible.
     */
    private boolean isLoading = false;
    /**
     * Cleared when the caller reports that no more data is available. Only resetLoadMore, which
     * runs at each refresh start, or setLoadMoreEnable sets it back.
     */
    private boolean isLoadMoreEnable = true;

    private RecyclerView recyclerView;
    private ApPtrFrameLayout ptrFrameLayout;
    private TextView loadingText;

    private LoadMoreListener loadMoreListener;
    private RefreshListener refreshListener;
    private LoadMoreScrollHandler scrollHandler;

    private ItemScrollListener scrollListener;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.spread_view);
        initViews();
    }

    private void initViews() {
        ptrFrameLayout = (ApPtrFrameLayout) findViewById(R.id.ptrFrameView);
        ptrFrameLayout.disableWhenHorizontalMove(true);

        loadingText = (TextView) findViewById(R.id.loadingTV);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        scrollHandler = new LoadMoreScrollHandler();

        // The factory picks the header. The frame shows the header's view, and its UI handler
        // receives the frame's pull and refresh callbacks.
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrameLayout);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // The frame starts refreshing on release rather than as soon as the pull passes the
        // threshold, and the header stays open until refreshComplete.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // The 100 ms delay lets a caller set the refresh listener right after construction, so the
        // automatic first refresh reaches it.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    public void resetLoadMore() {
        this.isLoading = false;
        this.isLoadMoreEnable = true;
    }

    /**
     * Installs a vertical linear layout manager. setLayoutManager can replace it, and the
     * load-more check also supports grid managers.
     */
    public void initRecyclerView() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void release() {
        this.recyclerView.removeOnScrollListener(this.scrollHandler);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Starts a refresh rather than storing a setting; the flag goes straight to the frame's
     * autoRefresh(boolean).
     */
    public void setAutoRefresh(boolean enable) {
        this.ptrFrameLayout.autoRefresh(enable);
    }

    public void setHasFixedSize(boolean enable) {
        this.recyclerView.setHasFixedSize(enable);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLoadMoreEnable(boolean b) {
        this.isLoadMoreEnable = b;
    }

    /**
     * The scroll handler is attached only here, so without a load-more listener no end-of-list
     * check runs; release detaches the handler.
     */
    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.recyclerView.addOnScrollListener(this.scrollHandler);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
        this.ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetLoadMore();
                if (refreshListener != null) {
                    // let the header close before notifying the listener
                    ptrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListener.onRefresh();
                        }
                    }, ptrFrameLayout.getDurationToCloseHeader());
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the recycler view instead of the content view passed in, so a pull starts
                // a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    public void setOnScrollViewListener(ItemScrollListener listener) {
        this.scrollListener = listener;
    }

    public boolean isRefreshing() {
        return this.ptrFrameLayout.isRefreshing();
    }

    /**
     * Example with a cap of 50: 40 items allow another load, while 50 or more disables load more
     * until the next refresh. The footer text is hidden in both cases.
     */
    public void loadMoreComplete(int totalItemCount, int totalRequestNum) {
        // once the item count reaches the limit, loading more is disabled
        if (totalItemCount < totalRequestNum) {
            this.isLoading = false;
        } else {
            this.isLoading = false;
            this.isLoadMoreEnable = false;
        }
        this.loadingText.setVisibility(View.GONE);
    }

    /**
     * true means more data may follow; false has the same effect as onLoadNoMore.
     */
    public void finishLoadMore(boolean b) {
        if (b) {
            this.isLoading = false;
        } else {
            this.isLoading = false;
            this.isLoadMoreEnable = false;
        }
        this.loadingText.setVisibility(View.GONE);
    }

    public void autoRefresh() {
        this.ptrFrameLayout.autoRefresh();
    }

    public void refreshComplete() {
        this.ptrFrameLayout.refreshComplete();
    }

    public void onLoadNoMore() {
        this.isLoading = false;
        this.isLoadMoreEnable = false;
        this.loadingText.setVisibility(View.GONE);
    }

    /**
     * Fires the load-more listener when the last adapter item is the last visible one, for example
     * item 29 of 30.
     */
    public class LoadMoreScrollHandler extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // sentinel value that never matches a real last position
            int lastVisibleItemPosition = 10086;
            int totalItemCount;
            RecyclerView.Adapter<?> adapter;
            adapter = recyclerView.getAdapter();
            // Requires an adapter to be set before the list scrolls. With zero items the method
            // returns early, so the ItemScrollListener is not called either.
            totalItemCount = adapter.getItemCount();
            if (totalItemCount == 0) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager is a subclass of LinearLayoutManager, so the first branch handles
            // it. Any manager that is neither keeps the sentinel, so load more works only with
            // linear and grid layouts.
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // staggered grids keep the sentinel position
            }

            // Forwarded on every scroll while the list has items, before the load-more check and
            // whatever its result.
            if (scrollListener != null) {
                scrollListener.onScrolled2(recyclerView, dx, dy);
            }

            if (lastVisibleItemPosition == totalItemCount - 1) {
                if (!isLoading && isLoadMoreEnable) {
                    // With no listener the flags stay unchanged, so a listener added later can
                    // still trigger. The flags are set first, so a listener that completes at once
                    // clears them again.
                    if (loadMoreListener != null) {
                        isLoading = true;
                        loadingText.setVisibility(View.VISIBLE);
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ItemScrollListener {
        void onScrolled2(RecyclerView recyclerView, int dx, int dy);
    }
}
