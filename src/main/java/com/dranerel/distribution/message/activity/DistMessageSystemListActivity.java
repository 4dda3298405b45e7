/*
 * Lists system messages in a paged grid with pull-to-refresh and load-more. Tapping a row opens
 * the detail screen with that message's fields. Requests carry startNum as their offset, and
 * replies come back as DistBeanMessageSystem events on EventBus, where onEvent appends rows,
 * advances the cursor and updates the footer and the no-data view. The subscription lasts from
 * onCreate to onDestroy. Leaving the screen records the current time through AppInfoUtil as the
 * moment system messages were last seen. An automatic refresh starts 100 ms after setup.
 */
package com.dranerel.distribution.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanMessageSystem;
import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.distribution.message.adapter.SystemMessageAdapter;

import de.greenrobot.event.EventBus;

import api.MessageRequester;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class DistMessageSystemListActivity extends ApActivity implements AdapterView.OnItemClickListener {
    private static final int PAGE_SIZE = 10;

    private PtrClassicFrameLayout ptrFrame;
    private GridViewWithHeaderAndFooter gridView=null;
    private RelativeLayout noDataView;
    private TextView titleView = null;

    private SystemMessageAdapter adapter;
    private LoadMoreGridViewContainer loadMoreContainer;
    /**
     * Offset for the next request; it is reset to 0 on refresh and, after any reply with items,
     * replaced by the server's data.startNum.
     */
    private int startNum = 0;

    private void initRefresh() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder refreshHolder = PtrHandlerFactory.create(context, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The grid is emptied before refetching because replies are only appended, never
                // replacing rows.
                adapter.clear();
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The gesture counts as a refresh only when gridView can no longer scroll up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(refreshHolder.getView());
        ptrFrame.addPtrUIHandler(refreshHolder.getPtrUIHandler());
        ptrFrame.setPullToRefresh(true);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        // Running after the delay ensures that initGridView, called after initRefresh, has built
        // the adapter that onRefreshBegin clears.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initGridView() {
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        adapter = new SystemMessageAdapter(context, R.layout.dist_message_item);

        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The loading footer is shown from the first page onward.
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Continues from the stored cursor; the container is told the result in onEvent.
                MessageRequester.getInstance().requestSystemMessages(startNum);
            }
        });

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Resetting the cursor matches the cleared adapter, so the list is rebuilt from its first
     * page.
     */
    private void initData() {
        startNum = 0;
        MessageRequester.getInstance().requestSystemMessages(startNum);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(getString(R.string.dist_text_system_notice));
        noDataView = (RelativeLayout) findViewById(R.id.noDataView);

        initRefresh();
        initGridView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_message_list_activity);
        // The activity listens before the first request is issued, so no reply is posted before it
        // subscribes.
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
        // remember when the system messages were last viewed
        AppInfoUtil.setSystemMessageReadTime(System.currentTimeMillis());
        // The stamp is wall-clock milliseconds since the epoch, written on every exit from this
        // screen whether or not any page loaded.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus routes replies here by method name and parameter type. The pull header is collapsed
     * first in every case. Example: 10 messages with data.startNum 10 give 10 rows and a cursor of
     * 10; a later empty or null list leaves the cursor alone and tells the footer there is nothing
     * more. On error a toast appears, and the footer still reports more pages, so load-more
     * retries the same offset.
     */
    public synchronized void onEvent(DistBeanMessageSystem distMessageSystem) {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        if (distMessageSystem.isSuccessCode()) {
            adapter.addAll(distMessageSystem.data.list);
            if (distMessageSystem.data.list != null && distMessageSystem.data.list.size() != 0) {
                startNum = distMessageSystem.data.startNum;
                // The second flag passed to loadMoreFinish is true while another page may follow
                // and false once a reply returns no items.
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
        } else {
            ToastUtils.show(context, getString(R.string.text_network_error));
            loadMoreContainer.loadMoreFinish(false, true);
        }
        // An empty adapter after the reply shows the no-data view, which covers a failed refresh
        // since the rows were cleared beforehand.
        noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the data count belong to the grid's footer, such as the load-more
        // footer, and are ignored. With 5 messages, a tap at position 5 does nothing. No header is
        // added here, so grid positions line up with adapter positions.
        if (position < adapter.getCount()) {
            Intent intent = new Intent();
            // Each detail key gets one MessageInfo field: title as the title, notifyTime as the
            // time, content as the body and titleImg as the image URL. An empty titleImg makes the
            // detail screen hide its image.
            intent.putExtra(DistMessageDetailActivity.TITLE_EXTRA,((MessageInfo) parent.getAdapter().getItem(position)).title);
            intent.putExtra(DistMessageDetailActivity.TIME_EXTRA,((MessageInfo) parent.getAdapter().getItem(position)).notifyTime);
            intent.putExtra(DistMessageDetailActivity.CONTENT_EXTRA,((MessageInfo) parent.getAdapter().getItem(position)).content);
            intent.putExtra(DistMessageDetailActivity.IMAGE_URL_EXTRA,((MessageInfo) parent.getAdapter().getItem(position)).titleImg);
            intent.setClass(context, DistMessageDetailActivity.class);
            startActivity(intent);
        }
    }
}
