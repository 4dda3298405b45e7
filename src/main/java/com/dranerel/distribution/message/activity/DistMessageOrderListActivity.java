/*
 * Lists order messages in a paged grid with pull-to-refresh and load-more. It works the same way
 * as the finance list, but with requestOrderMessages and DistBeanMessageOrder events. Each request
 * sends startNum as its offset, and each reply arrives on EventBus at onEvent, which appends rows,
 * moves the cursor and updates the footer and the no-data view. The EventBus subscription runs
 * from onCreate until onDestroy. About 100 ms after setup an automatic refresh clears the grid and
 * fetches the first page.
 */
package com.dranerel.distribution.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanMessageOrder;
import com.dranerel.distribution.message.adapter.OrderMessageAdapter;
import com.dranerel.lib.base.utils.LogUtil;

import de.greenrobot.event.EventBus;

import api.MessageRequester;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class DistMessageOrderListActivity extends ApActivity implements AdapterView.OnItemClickListener {
    private static final int PAGE_SIZE = 10;

    private PtrClassicFrameLayout ptrFrame;
    private GridViewWithHeaderAndFooter gridView=null;
    private RelativeLayout noDataView;
    private TextView titleView = null;

    private OrderMessageAdapter adapter;
    private LoadMoreGridViewContainer loadMoreContainer;
    /**
     * Paging cursor shared by refresh, load-more and onEvent; refresh sets it to 0, and each
     * non-empty reply overwrites it with the server-supplied data.startNum.
     */
    private int startNum = 0;

    private void initRefresh() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder refreshHolder = PtrHandlerFactory.create(context, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Rows are removed before the refetch because onEvent appends; skipping this would
                // duplicate the first page under the old content.
                adapter.clear();
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check is made against gridView, so refresh is possible only when the grid
                // shows its first row at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(refreshHolder.getView());
        ptrFrame.addPtrUIHandler(refreshHolder.getPtrUIHandler());
        ptrFrame.setPullToRefresh(true);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        // The delay lets initGridView, which runs after initRefresh, create adapter before
        // onRefreshBegin uses it.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initGridView() {
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        adapter = new OrderMessageAdapter(context, R.layout.dist_message_order_item);

        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The footer's loading state appears for the very first page too, not only for later
        // pages.
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests continue from the last cursor value; onEvent later reports the outcome
                // to the container with loadMoreFinish.
                MessageRequester.getInstance().requestOrderMessages(startNum);
            }
        });

        gridView.setAdapter(adapter);
        // Row taps go to this activity's onItemClick.
        gridView.setOnItemClickListener(this);
    }

    /**
     * Starting again from offset 0 pairs with adapter.clear in onRefreshBegin.
     */
    private void initData() {
        startNum = 0;
        MessageRequester.getInstance().requestOrderMessages(startNum);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(getString(R.string.dist_text_order_notice));
        noDataView = (RelativeLayout) findViewById(R.id.noDataView);

        initRefresh();
        initGridView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_message_order_list_activity);
        // Subscribed before any request can go out, so no reply is posted before this activity is
        // listening.
        EventBus.getDefault().register(this);
        initView();
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus matches this subscriber by method name and parameter type. refreshComplete runs in
     * every case, so the pull header always collapses. Example: a reply with 10 orders and
     * data.startNum 10 adds 10 rows and moves the cursor to 10; if the next reply has a null or
     * empty list, the cursor stays put and the footer reports that the list has ended.
     */
    public synchronized void onEvent(DistBeanMessageOrder distMessageOrder) {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        if (distMessageOrder.isSuccessCode()) {
            adapter.addAll(distMessageOrder.data.list);
            if (distMessageOrder.data.list != null && distMessageOrder.data.list.size() != 0) {
                startNum = distMessageOrder.data.startNum;
                // The second flag passed to loadMoreFinish is true while another page may follow
                // and false once a reply returns no items.
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
        } else {
            ToastUtils.show(context, getString(R.string.text_network_error));
            // After an error the footer still reports more pages and the cursor is unchanged, so
            // another load-more repeats the same request.
            loadMoreContainer.loadMoreFinish(false, true);
        }
        LogUtil.debug("mDistMessageListAdapter.getCount() = " + adapter.getCount());
        // The adapter count decides visibility: an empty grid, for example after a refresh whose
        // request failed, shows the no-data view.
        noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
