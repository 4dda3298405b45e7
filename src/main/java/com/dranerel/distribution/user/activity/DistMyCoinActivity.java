/*
 * Shows the user's coin balance, with earned and used totals, in a list header above a paged,
 * pull-to-refresh list of coin records. initData clears the list and sends two requests, one for
 * the first record page and one for the balance, and each answer comes back as its own bus event.
 * The balance event ends a pull-to-refresh. The record event appends rows and advances pageStart
 * for load-more, and when the list ends up empty it swaps in a one-row hint adapter; the next
 * first page with rows puts the divider, footer and record adapter back.
 */
package com.dranerel.distribution.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanCoinRecord;
import com.dranerel.distribution.bean.DistBeanCoinStatus;
import com.dranerel.distribution.bean.inner.CoinDetail;
import com.dranerel.distribution.bean.inner.CoinStatus;
import com.dranerel.distribution.user.adapter.CoinAdapter;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的金币
 */
public class DistMyCoinActivity extends ApActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 10;

    private TextView monthMoneyText;
    private TextView coinRuleText;
    private TextView coinLotteryText;
    private TextView expectText;
    private TextView totalGetText;
    private TextView totalUsedText;

    private RelativeLayout backButton;
    private ListView listView;
    private PtrClassicFrameLayout ptrLayout;
    private LoadMoreListViewContainer loadMoreContainer;

    private CoinAdapter adapter;
    /**
     * Offset for the next record page; 0 marks the next response as a first page.
     */
    private int pageStart = 0;
    private RelativeLayout noDataView;

    /**
     * Uses the ptrLayout found in initView, so onCreate must call initView first.
     */
    private void initPtrLayout() {
        PtrHeaderHolder ptrHeaderHolder = PtrHandlerFactory.create(this.context, ptrLayout);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull clears the list and asks again for page 0 and for the balance.
                DistMyCoinActivity.this.initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(ptrHeaderHolder.getView());
        ptrLayout.addPtrUIHandler(ptrHeaderHolder.getPtrUIHandler());
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Clearing here means a first page is never appended after stale rows. Resetting pageStart
     * lets onEvent restore the normal list if the hint adapter was showing.
     */
    private void initData() {
        pageStart = 0;
        adapter.clear();
        DistApiManager.getInstance().requestCoinRecord(pageStart);
        DistApiManager.getInstance().requestCoinStatus();
    }

    private void initView() {
        // The header is inflated without a parent and added before setAdapter, so it scrolls with
        // the records.
        View headerView = LayoutInflater.from(this).inflate(R.layout.dist_mypoint_header_view, null);
        monthMoneyText = (TextView) headerView.findViewById(R.id.monthMoneyTV);
        coinRuleText = (TextView) headerView.findViewById(R.id.coinRuleTV);
        coinLotteryText = (TextView) headerView.findViewById(R.id.coinLotteryBtn);
        expectText = (TextView) headerView.findViewById(R.id.expectBtn);
        totalGetText = (TextView) headerView.findViewById(R.id.totalGetTv);
        totalUsedText = (TextView) headerView.findViewById(R.id.totalUsedTv);

        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        noDataView = (RelativeLayout)findViewById(R.id.noDataView);
        backButton.setOnClickListener(this);
        coinRuleText.setOnClickListener(this);
        coinLotteryText.setOnClickListener(this);

        adapter = new CoinAdapter(context, R.layout.dist_my_coin_item);
        listView = (ListView) findViewById(R.id.coinLV);
        listView.addHeaderView(headerView);
        // The list shows this view while the record adapter has no rows.
        listView.setEmptyView(noDataView);
        listView.setAdapter(adapter);

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Sends the offset left by the last record response; for example, a first page
                // that returned startNum 10 makes this request 10.
                DistApiManager.getInstance().requestCoinRecord(pageStart);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == coinRuleText) {
            Intent intent = new Intent(context, DistWebActivity.class);
            intent.putExtra("url", AppConstants.URL_GOLD_COINS_RULE);
            intent.putExtra("EXTRA_TITLE", this.getString(R.string.dist_text_my_coin_help_title));
            startActivity(intent);
        } else if (v == coinLotteryText) {
            Intent intent = new Intent(context, DistWebActivity.class);
            intent.putExtra("url", AppConstants.URL_GOLD_COIN_LOTTERY);
            intent.putExtra("EXTRA_TITLE", this.getString(R.string.dist_mypoints_lottery));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dist_mypoint_activity);
        initView();
        initData();
        initPtrLayout();
    }

    /**
     * Fills the header with the balance and the two totals, using blank text for empty values, and
     * is the event that ends a running pull-to-refresh. It returns early, before refreshComplete,
     * when the views are not ready or the response has no data.
     */
    public void onEvent(DistBeanCoinStatus bean) {
        if (adapter == null || bean == null || bean.data == null) return;

        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
        CoinStatus coinStatus = bean.data;
        String currentPoint = coinStatus.totalCoin;
        String totalGet = coinStatus.totalEarn;
        String totalUsed = coinStatus.totalUsed;
        monthMoneyText.setText(TextUtils.isEmpty(currentPoint) ? "" : currentPoint);
        totalGetText.setText(getString(R.string.dist_mypoints_total_get) + (TextUtils.isEmpty(totalGet) ? "" : totalGet));
        totalUsedText.setText(getString(R.string.dist_mypoints_total_used) + (TextUtils.isEmpty(totalUsed) ? "" : totalUsed));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Handles one record page. The pageStart == 0 branch must run before pageStart is overwritten
     * from startNum below.
     */
    public void onEvent(DistBeanCoinRecord bean) {
        if (adapter == null || bean == null || bean.data == null) return;

        if (bean.isSuccessCode()) {
            List<CoinDetail> list = bean.data.list;

            if (list == null || list.size() == 0) {
                // An empty or missing page passes (true, false), marking an empty result with
                // nothing more to load; a failed response below passes (true, true) instead.
                loadMoreContainer.loadMoreFinish(true, false);
            } else {
                if (pageStart == 0) {
                    // Undoes the empty-state changes made below: the divider height and load-more
                    // footer come back, and the record adapter replaces the hint adapter. For
                    // example, a refresh after an empty screen that returns three records restores
                    // all three before the rows are appended.
                    if (listView.getDividerHeight() == 0) {
                        listView.setDividerHeight(1);
                    }

                    if (listView.getFooterViewsCount() == 0) {
                        loadMoreContainer.useDefaultFooter();
                    }
                    listView.setAdapter(adapter);
                }
                adapter.addAll(bean.data.list);
                loadMoreContainer.loadMoreFinish(false, true);
            }

            // Even an empty page moves the cursor to startNum.
            pageStart = bean.data.startNum;

        } else {
            loadMoreContainer.loadMoreFinish(true, true);
        }

        // Runs after every record response, failed ones included. With no rows it hides the
        // divider, drops the load-more footer and shows a single hint row through CoinHintAdapter,
        // which also keeps the list from counting as empty.
        if (adapter.getCount() <= 0) {
            listView.setDividerHeight(0);
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(loadMoreContainer.getFooterView());
            }

            CoinHintAdapter hintAdapter = new CoinHintAdapter(context, R.layout.dist_mypoint_empty_item);
            List<String> hint = new ArrayList<>();
            hint.add(getString(R.string.dist_text_my_coin_empty));
            listView.setAdapter(hintAdapter);
            hintAdapter.addAll(hint);
        }
    }


    /**
     * A one-line adapter that puts each string into hintTV; it is used only for the empty-record
     * message.
     */
    public class CoinHintAdapter extends SimpleListAdapter<String> {

        CoinHintAdapter(Context mContext, int idLayout) {
            super(mContext, idLayout);
        }

        @Override
        protected void convert(ViewHolder holder, String item) {
            holder.setText(R.id.hintTV, item);
        }
    }
}
