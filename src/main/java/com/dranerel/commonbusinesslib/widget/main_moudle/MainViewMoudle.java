/*
 * Pull-to-refresh screen body that wraps a two-column RecyclerView and reports three events to one
 * MainViewEventListener: scrolling, the start of a refresh, and a request for the next page.
 * Construction inflates the layout, sets up the list, installs a header from PtrHandlerFactory,
 * and schedules an automatic refresh after 100 ms. Paging works only after setItemAdapter has
 * wrapped the host's adapter in a LoadMoreWrapperAdapter. setLoadMoreEnabled, notifyDataChanged
 * and finishLoadMore all use that wrapper. The host closes each cycle with finishRefresh or
 * finishLoadMore once its data work is done.
 */
package com.dranerel.commonbusinesslib.widget.main_moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.main_moudle.adapter.MainItemAdapter;
import com.dranerel.commonbusinesslib.widget.main_moudle.adapter.MainAdapterHelper;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.dranerel.commonbusinesslib.R;

public class MainViewMoudle extends MPtrClassicFrameLayout {

    private RecyclerView recyclerView;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private MainAdapterHelper itemDataHelper;
    private MainItemAdapter itemAdapter;

    private MainViewEventListener eventListener;

    public MainViewMoudle(Context context) {
        this(context, null);
    }

    public MainViewMoudle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainViewMoudle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /****************************
     **** 初始化 + 初始化相关    ****
     ***************************/
    public void initView() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.main_view_moudle, null));
        // The list must be found before initPtr, because the refresh check reads the recyclerView
        // field.
        initRecyclerView();
        initPtr();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.mainRV);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two spans, so each cell takes half the width unless the adapter sets other span sizes.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll events that arrive before setOnEventListener are dropped.
                if (eventListener != null) {
                    eventListener.onScrollEvent(recyclerView, dx, dy);
                }
            }
        });
    }

    private void initPtr() {
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(getContext(), this);

        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View view1) {
                // The content view passed in is ignored and the RecyclerView is tested instead, so
                // a pull starts a refresh only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, view1);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if (eventListener != null)
                    eventListener.onRefreshEvent();
            }
        });
        // Turns on the sideways-versus-vertical check in MPtrClassicFrameLayout and loads its
        // slop, so horizontal swipes inside the list do not pull the header.
        disableWhenHorizontalMove(true);
        setHeaderView(headerHolder.getView());
        addPtrUIHandler(headerHolder.getPtrUIHandler());
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        // The 100 ms delay lets a listener set right after construction receive this first
        // onRefreshEvent. If no listener is set by then, the refresh starts but no onRefreshEvent
        // is delivered.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, 100);
    }

    /****************************
     ********* 响应事件  ***********
     ***************************/

    public void setLoadMoreEnabled(boolean enabled) {
        // Needs setItemAdapter to have run first, because wrapperAdapter is null until then.
        wrapperAdapter.setLoadMoreEnabled(enabled);
    }

    public void notifyDataChanged() {
        // The wrapper is notified rather than the inner adapter, so the load-more row is recounted
        // along with the items.
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 结束下拉刷新
     */
    public void finishRefresh() {
        // The header stays shown until this is called, because the header is kept visible during a
        // refresh.
        refreshComplete();
    }

    /**
     * The page asked by onLoadMoreEvent is done, so the list's end may ask again. Like
     * setLoadMoreEnabled it needs setItemAdapter first.
     */
    public void finishLoadMore() {
        wrapperAdapter.setLoading(false);
    }

    public void scrollToTop() {
        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
        }
    }

    /****************************
     ********* 监听 + 回调  ***********
     ***************************/
    public void setItemAdapter(MainAdapterHelper adapterHelper, MainItemAdapter adapter) {
        this.itemDataHelper = adapterHelper;
        this.itemAdapter = adapter;
        // Each call builds a new wrapper, so the enabled and loading state set on any earlier
        // wrapper is lost.
        wrapperAdapter = new LoadMoreWrapperAdapter(itemAdapter);
        wrapperAdapter.setContext(getContext());
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (eventListener != null) {
                    eventListener.onLoadMoreEvent();
                }
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    public void setOnEventListener(MainViewEventListener onEventListener) {
        this.eventListener = onEventListener;
    }

    /**
     * Implemented by the host: onRefreshEvent should end with finishRefresh, and onLoadMoreEvent
     * should end with finishLoadMore.
     */
    public interface MainViewEventListener {
        void onScrollEvent(RecyclerView recyclerView, int dx, int dy);

        void onRefreshEvent();

        void onLoadMoreEvent();
    }
}
