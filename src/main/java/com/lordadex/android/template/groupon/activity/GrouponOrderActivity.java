/*
 * Shows the user's group-buy orders, filtered by one of four status tabs and loaded ten at a time
 * with pull-to-refresh and load-more. A tab change, a pull or the automatic first refresh calls
 * initData, which resets pageNo to 1 and scrolls to the top before requestOrders builds a search
 * sorted by createTime descending, with a status filter for every tab except ALL. Replies are
 * handled by onEvent once posted to EventBus: it clears the adapter on page 1, appends the rows,
 * advances pageNo and decides whether more pages exist. pageNo and currentStatus are shared by the
 * request side and the reply handler, so each reply is read against the values they hold when it
 * arrives.
 */
package com.lordadex.android.template.groupon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.CustomRadioGroup;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanGrouponOrder;
import com.lordadex.android.template.bean.Filter;
import com.lordadex.android.template.bean.Sort;
import com.lordadex.android.template.bean.param.ParamGrouponSearch;
import com.lordadex.android.template.groupon.adapter.GrouponOrderAdapter;

import de.greenrobot.event.EventBus;

import api.GrouponApi;

import analytics.AnalyticsTracker;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class GrouponOrderActivity extends ApActivity {
    private static final String TAG = "GrouponOrderActivity";
    private CustomRadioGroup tabGroup;
    private PtrClassicFrameLayout ptrFrameLayout;
    private GrouponOrderAdapter adapter;
    /**
     * 1-based page number for the next request; onEvent advances it after each successful reply
     * that leaves rows still to fetch.
     */
    private int pageNo = 1; // 起始标志
    private static final int PAGE_SIZE = 10;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    /**
     * Read only to build the tracking event id.
     */
    private int selectedTab = 0;
    /**
     * These strings are sent as the filter value; statusAll is never sent and means "no filter".
     */
    private String statusAll = "ALL";
    private String statusJoin = "join";
    private String statusSuccess = "success";
    private String statusFail = "fail";
    /**
     * Null until a tab is checked, and a null status, like statusAll, sends no filter.
     */
    private String currentStatus;
    private TextView noDataView;
    private ImageView successTipView;
    private ImageView failureTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_order_activity);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noDataView = (TextView) findViewById(R.id.noDataTV);
        successTipView = (ImageView) findViewById(R.id.successGroupTipIV);
        failureTipView = (ImageView) findViewById(R.id.failureGroupTipIV);
        setupTabs();
        setupPullToRefresh();
        setupListView();
    }

    private void setupTabs() {
        tabGroup = (CustomRadioGroup) findViewById(R.id.tabView);
        tabGroup.setOnCheckedChangeListener(new CustomRadioGroup.RadioGroupCheckListener() {
            @Override
            public void onCheckedChanged2(CustomRadioGroup group, int checkedId) {
                // The tracking id is the tab index plus one: the third tab (selectedTab 2) sends
                // "11016.4.3" with the current user id.
                switch (checkedId) {
                    case R.id.tabRB1:
                        selectedTab = 0;
                        currentStatus = statusAll;
                        AnalyticsTracker.getInstance().trackEvent(String.format("11016.4.%d", selectedTab + 1)
                                , AppInfoUtil.getUserId());
                        break;
                    case R.id.tabRB2:
                        selectedTab = 1;
                        currentStatus = statusJoin;
                        AnalyticsTracker.getInstance().trackEvent(String.format("11016.4.%d", selectedTab + 1)
                                , AppInfoUtil.getUserId());
                        break;
                    case R.id.tabRB3:
                        selectedTab = 2;
                        currentStatus = statusSuccess;
                        AnalyticsTracker.getInstance().trackEvent(String.format("11016.4.%d", selectedTab + 1)
                                , AppInfoUtil.getUserId());
                        break;
                    case R.id.tabRB4:
                        selectedTab = 3;
                        currentStatus = statusFail;
                        AnalyticsTracker.getInstance().trackEvent(String.format("11016.4.%d", selectedTab + 1)
                                , AppInfoUtil.getUserId());
                        break;
                }
                // Every check change reloads from page 1, including an id that matches no case,
                // which keeps the previous status.
                initData();
            }
        });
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
                // Tests listView rather than the content argument, so a pull only refreshes from
                // the top of the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // Deferred by 100 ms so the first load runs after onCreate returns; autoRefresh triggers
        // onRefreshBegin and so initData.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    private void setupListView() {
        adapter = new GrouponOrderAdapter(context);

        listView = (ListView) findViewById(R.id.commonLV);
        listView.setDividerHeight(0);

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Uses the pageNo that onEvent has already advanced, so nothing is incremented
                // here.
                requestOrders();
            }
        });

        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem
                    , int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setAdapter(adapter);
    }

    private void initData() {
        pageNo = 1;
        // Scrolls to the top before requesting so a reload, such as after a tab switch, does not
        // stay at an old offset while page 1 replaces the rows.
        listView.setSelection(0);
        requestOrders();
    }

    private void requestOrders() {
        List<Sort> sort = new ArrayList<>();
        // Sort and params are rebuilt on each call, always newest createTime first.
        sort.add(new Sort("createTime", "DESC"));

        ParamGrouponSearch paramGrouponSearch = new ParamGrouponSearch();
        paramGrouponSearch.pageNo = pageNo;
        paramGrouponSearch.pageSize = PAGE_SIZE;
        paramGrouponSearch.sort = sort;
        if (!TextUtils.isEmpty(currentStatus) && !statusAll.equals(currentStatus)) {
            List<Filter> filter = new ArrayList<>();
            filter.add(new Filter("status", "eq", currentStatus));

            paramGrouponSearch.filter = filter;
        }

        GrouponApi.getInstance().queryGrouponOrders(paramGrouponSearch);
    }

    /**
     * Only the pull header is closed here; each branch below closes the load-more footer with its
     * own arguments.
     */
    public synchronized void onEvent(BeanGrouponOrder bean) {
        if (ptrFrameLayout != null)
            ptrFrameLayout.refreshComplete();
        LogUtil.debug("BeanGrouponOrder:" + bean);
        if (bean.isSuccessCode()) {
            if (pageNo == 1) {
                adapter.clear();
            }
            adapter.addAll(bean.data.list);

            // A positive server page number replaces the local one, and then the rows covered so
            // far are compared with totalNum. With totalNum 25, page 3 gives 30 >= 25 and paging
            // ends; page 2 gives 20 < 25, so pageNo becomes 3 and load-more stays on. A totalNum
            // of 0 always takes the else branch.
            if (bean.data.pageNo > 0) pageNo = bean.data.pageNo;
            if (bean.data.totalNum > 0 && pageNo * PAGE_SIZE >= bean.data.totalNum) {
                loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), false);
            } else {
                pageNo++;
                loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
            }
        } else {
            // On failure load-more is switched off and the server's desc is toasted, with the
            // network-error text used when desc is empty.
            loadMoreContainer.loadMoreFinish(true, false);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastUtils.show(context, bean.desc);
            } else
                ToastUtils.show(context, context.getString(R.string.text_network_error));
        }
        // Runs after both outcomes: with no rows, the whole refresh frame is hidden and noDataView
        // replaces it, which leaves a tab change as the only way to request again.
        if (adapter.getCount() == 0) {
            ptrFrameLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            ptrFrameLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

}
