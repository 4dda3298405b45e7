/*
 * Shows a paged list of group-buy entries with pull-to-refresh, load-more paging and an optional
 * notice header above the list. Requests go out through GrouponApi and MessageApi, and their
 * replies are handled by the two onEvent methods once posted to EventBus; that is why the activity
 * registers in onCreate and unregisters in onDestroy. A pull or the automatic first refresh calls
 * initData, which resets the startNum cursor to 0. Scrolling to the end sends the current cursor,
 * and each successful reply replaces it with the server's next value, so a reply to cursor 0
 * clears the old rows instead of appending.
 */
package com.lordadex.android.template.groupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.PayState;
import com.dranerel.commonbusinesslib.widget.dialog.FirstLaunchDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanGrouponList;
import com.lordadex.android.template.bean.BeanGrouponNotice;
import com.lordadex.android.template.bean.inner.GrouponNoticeContent;
import com.lordadex.android.template.groupon.adapter.GrouponListAdapter;

import de.greenrobot.event.EventBus;

import api.GrouponApi;
import api.MessageApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class GrouponListActivity extends ApActivity {
    private static final String TAG = "GrouponListActivity";
    private PtrClassicFrameLayout ptrFrameLayout;
    private GrouponListAdapter adapter;
    /**
     * Paging cursor sent with each list request: 0 asks for the first page, and after each
     * successful reply it holds bean.data.startNum from the server.
     */
    private int startNum = 0; // 起始标志
    /**
     * Used here only as the scroll threshold for the back-to-top button; the list request sends no
     * page size.
     */
    private static final int PAGE_SIZE = 10;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private View grouponEntryView;
    private static final int REQUEST_CODE_ORDER = 1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_CODE_ORDER continues to the order list; any other result,
        // including a cancel, is ignored.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_ORDER == requestCode) {
            this.startActivity(new Intent(GrouponListActivity.this, GrouponOrderActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_list_activity);
        EventBus.getDefault().register(this);
        initView();
        trackPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the pairing with the register in onCreate; without it the bus keeps delivering
        // events to the finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.backTopBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });

        grouponEntryView = findViewById(R.id.toGrouponIV);
        grouponEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user opens the order list; anyone else is sent to login through
                // LoginNavigator.
                if (AppInfoUtil.isLogin()) {
                    Intent intent = new Intent(GrouponListActivity.this, GrouponOrderActivity.class);
                    startActivity(intent);
                } else {
                    LoginNavigator.toLogin((Activity) context, true);
                }
            }
        });

        setupPullToRefresh();
        setupListView();
    }

    /**
     * Each call adds a new header row and none is ever removed, so every successful notice reply
     * stacks another header. The close button only hides the row through PayState.hideView.
     * requestLayout makes the list measure and show the new header.
     */
    private void addNoticeHeader(String content) {
        final View headerView = LayoutInflater.from(context).inflate(R.layout.groupon_list_header_view, null);
        headerView.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayState.hideView(headerView);
            }
        });
        ((TextView) headerView.findViewById(R.id.bottomView)).setText(content);
        listView.addHeaderView(headerView);
        listView.requestLayout();
    }

    /**
     * Asks MessageApi for notices under the "GN" code; a successful, non-empty reply becomes a
     * header in onEvent(BeanGrouponNotice).
     */
    private void trackPageView() {
        MessageApi.getInstance().queryNotice("GN");
    }

    private void setupPullToRefresh() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        final PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrameLayout);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests listView rather than the content argument, so a pull starts a refresh only
                // when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With false the refresh fires on release past the threshold, and the header stays visible
        // while the request runs.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // Deferred by 100 ms so the first load runs after onCreate returns; autoRefresh calls
        // onRefreshBegin, which makes the first initData call.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    private void setupListView() {
        adapter = new GrouponListAdapter(context);

        listView = (ListView) findViewById(R.id.commonLV);
        listView.setDividerHeight(0);

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                GrouponApi.getInstance().queryGrouponList(startNum);
            }
        });

        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem
                    , int visibleItemCount, int totalItemCount) {
                // Shows back-to-top once the first visible position passes 10: position 11 shows
                // it, position 10 hides it.
                if (firstVisibleItem > PAGE_SIZE) {
                    findViewById(R.id.backTopBtn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.backTopBtn).setVisibility(View.GONE);
                }
            }
        });

        listView.setAdapter(adapter);
    }

    private void initData() {
        startNum = 0;
        GrouponApi.getInstance().queryGrouponList(startNum);
    }

    /**
     * Both the pull header and the load-more footer are closed first, whatever the outcome. The
     * startNum check runs before it is overwritten, so a first-page reply clears the adapter while
     * later replies append. A first page always leaves load-more on; an empty later page turns it
     * off, stopping further calls.
     */
    public synchronized void onEvent(BeanGrouponList bean) {
        if (ptrFrameLayout != null)
            ptrFrameLayout.refreshComplete();
        if (loadMoreContainer != null)
            loadMoreContainer.loadMoreFinish(true, false);
        if (bean.isSuccessCode()) {
            LogUtil.debug("BeanGrouponList:" + bean);
            if (startNum == 0) {
                adapter.clear();
                loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
            } else {
                if (bean.data.list.isEmpty()) {
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), false);
                } else {
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                }
            }
            startNum = bean.data.startNum;
            adapter.addAll(bean.data.list);
        } else {
            // A failed reply turns load-more off until a refresh succeeds and turns it back on.
            loadMoreContainer.loadMoreFinish(true, false);
            LogUtil.error("get ProductGetActList code = " + bean.desc);
        }
    }

    /**
     * Only the first notice of a successful, non-empty reply is shown; a null list, an empty list
     * or a failed reply adds no header.
     */
    public void onEvent(BeanGrouponNotice bean) {
        if (bean.isSuccessCode()) {
            List<GrouponNoticeContent> data = bean.data;
            if (data != null && data.size() != 0) {
                addNoticeHeader(bean.data.get(0).content);
            }
        }
    }

    private void showFirstLaunchDialog() {
        if (AppInfoUtil.isFirstLaunch()) {
            FirstLaunchDialog dialog = new FirstLaunchDialog(this);
            dialog.show();
            AppInfoUtil.setFirstLaunch(false);
        }
    }
}
