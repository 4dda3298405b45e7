/*
 * Shows a paged list of finance messages with pull-to-refresh at the top and load-more at the
 * bottom. Requests go out through MessageRequester with an offset, and replies come back
 * asynchronously as DistBeanMessageFortune events on EventBus, which onEvent appends to the
 * adapter. startNum is the shared paging cursor: refresh resets it to 0 and each non-empty reply
 * replaces it. The activity registers with EventBus in onCreate and unregisters in onDestroy, so
 * replies reach it only while it exists. A refresh starts by itself 100 ms after setup, so the
 * first page loads without a gesture.
 */
package com.dranerel.distribution.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanMessageFortune;
import com.dranerel.distribution.message.adapter.FinanceMessageAdapter;
import com.dranerel.lib.base.utils.LogUtil;

import de.greenrobot.event.EventBus;

import api.MessageRequester;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class DistMessageFinanceListActivity extends ApActivity {
    private static final int PAGE_SIZE = 10;

    private PtrClassicFrameLayout ptrFrame;
    private ListView listView = null;
    private RelativeLayout noDataView;
    private TextView titleView = null;

    private FinanceMessageAdapter adapter;
    protected LoadMoreListViewContainer loadMoreContainer;
    /**
     * Offset sent with the next request; 0 asks for the first page, and after each non-empty reply
     * it takes the server's data.startNum rather than a locally computed count.
     */
    private int startNum = 0;

    private void initRefresh() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder refreshHolder = PtrHandlerFactory.create(context, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The old rows are cleared before reloading, because onEvent only ever appends;
                // without this the fresh first page would land after the stale rows.
                adapter.clear();
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only while listView itself is scrolled to its top, so an
                // upward scroll of the list is not taken as a refresh gesture.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(refreshHolder.getView());
        ptrFrame.addPtrUIHandler(refreshHolder.getPtrUIHandler());
        ptrFrame.setPullToRefresh(true);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        // Posting with a delay makes autoRefresh run after onCreate returns. initRefresh runs
        // before initListView in initView, so only by then has adapter been created, which
        // onRefreshBegin dereferences.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.financeLv);
        adapter = new FinanceMessageAdapter(context, R.layout.dist_message_finance_item);

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // Shows the loading footer even while the first page is in flight.
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Asks for the page at the current cursor; the matching loadMoreFinish call
                // happens in onEvent once the reply arrives.
                MessageRequester.getInstance().requestFortuneMessages(startNum);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Resets the cursor so the request fetches from the start; in this class it runs only from
     * onRefreshBegin.
     */
    private void initData() {
        startNum = 0;
        MessageRequester.getInstance().requestFortuneMessages(startNum);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(getString(R.string.dist_text_finance_notice));
        noDataView = (RelativeLayout) findViewById(R.id.noDataView);

        initRefresh();
        initListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_message_finance_list_activity);
        // Registration comes before initView, so the subscriber exists before the delayed auto
        // refresh sends its first request.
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
     * EventBus delivers to this method by its name and parameter type. The header is hidden first,
     * whatever the outcome. For example, a first page of 10 items whose data.startNum is 10 leaves
     * 10 rows and makes the next load-more ask for 10; a later empty page tells the footer that
     * the list has ended.
     */
    public synchronized void onEvent(DistBeanMessageFortune distMessageFortune) {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        if (distMessageFortune.isSuccessCode()) {
            // An empty list adds no rows.
            adapter.addAll(distMessageFortune.data.list);
            if (distMessageFortune.data.list != null && distMessageFortune.data.list.size() != 0) {
                startNum = distMessageFortune.data.startNum;
                // The second flag passed to loadMoreFinish is true while another page may follow
                // and false once a reply returns no items.
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
        } else {
            ToastUtils.show(context, getString(R.string.text_network_error));
            // On failure the cursor is left unchanged and more pages are still reported, so the
            // next load-more retries the same offset.
            loadMoreContainer.loadMoreFinish(false, true);
        }
        LogUtil.debug("mDistMessageListAdapter.getCount() = " + adapter.getCount());
        // The no-data view shows whenever the adapter ends up empty, including after a failed
        // refresh, since onRefreshBegin had already cleared the rows.
        noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
