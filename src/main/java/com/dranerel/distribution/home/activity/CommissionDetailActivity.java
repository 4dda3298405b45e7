/*
 * Shows commission statistics for one shared item and a paged list of its orders. onCreate reads
 * the intent extras and wires the views, pull-to-refresh and load-more. initData then requests the
 * statistics by shareId and the first order page by contentId. Results arrive through EventBus
 * onEvent handlers, registered only between onResume and onPause. pageStart is the shared paging
 * cursor: refresh resets it to 0, each order response sets it from startNum, and load-more
 * requests from it. A downward drag on the tip banner hides the banner.
 */
package com.dranerel.distribution.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.BeanIncomeOrderList;
import com.dranerel.distribution.bean.BeanIncomeStatisticsProduct;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.DistShareApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 佣金明细
 */
public class CommissionDetailActivity extends ApActivity implements View.OnTouchListener {

    public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";

    public static final String EXTRA_LIST_TYPE = "EXTRA_LIST_TYPE";
    private String contentId;
    private String listType;
    private String shareId;
    private LinearLayout tipLayout;
    // 加载更多容器
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private OrderAdapter orderAdapter;

    /**
     * Offset for the next order request; when it is 0, the next response replaces the list instead
     * of appending.
     */
    private int pageStart = 0;
    /**
     * A response with fewer items than this is taken as the last page.
     */
    private int pageSize = 10;

    private TextView rightButton;
    private SimpleDraweeView image;
    private TextView titleView;
    private TextView noDataView;
    private LinearLayout priceLayout;
    private TextView priceView;
    private TextView shareCountView;
    private TextView orderCountView;
    private TextView incomeView;
    private boolean fromMyText;
    private BeanIncomeStatisticsProduct statisticsProduct;
    private float touchCurrentY;
    /**
     * Y position at ACTION_DOWN on the tip banner, compared with later positions to detect a
     * downward drag.
     */
    private float touchStartY;

    /**
     * Must run after initView creates orderAdapter, which onCreate's call order ensures.
     */
    private void setupLoadMore() {
        loadMoreContainer.useDefaultFooter();

        // The first page comes from initData, so no loading footer is shown for it.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer host) {
                // Uses the pageStart set by the last order response.
                DistShareApi.getInstance().requestIncomeOrderList(contentId, pageStart, pageSize);
            }
        });

        listView.setAdapter(orderAdapter);
    }

    private void setupRefresh() {
        final PtrHeaderHolder holder = PtrHandlerFactory.create(context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts paging from 0 and also reloads the statistics.
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(holder.getView());
        refreshLayout.addPtrUIHandler(holder.getPtrUIHandler());
        // With this off, refresh begins when the pull is released instead of as soon as the pull
        // distance is reached.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Called only after a successful statistics response, which fills statisticsProduct. When
     * opened from the user's own text, the price row becomes INVISIBLE, so it keeps its space.
     */
    private void bindStatistics() {
        ImageLoadUtils.loadImage(image, Uri.parse(statisticsProduct.data.itemImg));
        titleView.setText(statisticsProduct.data.itemTitle);
        if (fromMyText) {
            priceLayout.setVisibility(View.INVISIBLE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            priceView.setText(getString(R.string.dist_my_generalize_price_unit) + statisticsProduct.data.salePrice);
        }
        shareCountView.setText(statisticsProduct.data.shareCount);
        orderCountView.setText(statisticsProduct.data.orderCount);
        incomeView.setText(getResources().getString(R.string.dist_my_generalize_price_unit) + statisticsProduct.data.totalIncome);
    }

    public void initData() {
        // Resetting before the request makes onEvent treat the reply as a first page and clear old
        // rows.
        pageStart = 0;
        DistShareApi.getInstance().requestIncomeStatistics(shareId);
        DistShareApi.getInstance().requestIncomeOrderList(contentId, pageStart, pageSize);
    }

    public void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        image = (SimpleDraweeView) findViewById(R.id.imageIV);
        titleView = (TextView) findViewById(R.id.tv_title);
        priceView = (TextView) findViewById(R.id.tv_price);
        noDataView = (TextView) findViewById(R.id.noDataTV);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        shareCountView = (TextView) findViewById(R.id.tv_share_time);
        orderCountView = (TextView) findViewById(R.id.tv_order_time);
        incomeView = (TextView) findViewById(R.id.tv_all_commission);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        listView = (ListView) findViewById(R.id.lv);

        tipLayout.setOnTouchListener(this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        orderAdapter = new OrderAdapter(this, R.layout.dist_commission_detail_item);
        rightButton = (TextView) findViewById(R.id.rightBtn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DistWebActivity.class);
                intent.putExtra("url", AppConstants.URL_COMMISSION_RULES);
                intent.putExtra("EXTRA_TITLE", context.getString(R.string.dist_text_commission_rules));
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_commission_detail);

        contentId = getIntent().getStringExtra("contentId");
        listType = getIntent().getStringExtra("listType");
        shareId = getIntent().getStringExtra("shareId");
        fromMyText = getIntent().getBooleanExtra("isFromMyText", false);
        initView();
        setupRefresh();
        setupLoadMore();
        initData();
    }

    /**
     * Three outcomes: success binds the header, an error code shows the generic network toast, and
     * anything else shows the server's desc.
     */
    public void onEvent(BeanIncomeStatisticsProduct bean) {
        if (bean.isSuccessCode()) {
            statisticsProduct = bean;
            bindStatistics();
        } else if (bean.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.show(context, bean.desc);
        }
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
     * Hides the banner once the finger is more than 50 px below its ACTION_DOWN point; for
     * example, 100 to 160 gives 60 and hides it. Returning true consumes DOWN, so MOVE and UP
     * events keep coming here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                LogUtil.log("initial_y:" + touchStartY);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                touchCurrentY = event.getY();
                LogUtil.log("initial_y:" + touchStartY + "y:" + touchCurrentY);
                if (touchCurrentY - touchStartY > 50) {
                    tipLayout.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    public void onEvent(BeanIncomeOrderList bean) {
        dismissDialog();
        // Ends the refresh header on every outcome.
        if (null != refreshLayout) refreshLayout.refreshComplete();

        if (bean.isSuccessCode()) {
            if (pageStart == 0) {
                // Old rows are cleared only for a first-page reply.
                orderAdapter.clear();

                // A full page (10 or more items) reports more data, and the first argument is
                // false since the list is non-empty. Fewer items, such as 7, report no more pages.
                if (!bean.data.list.isEmpty() && bean.data.list.size() >= pageSize) {
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                if (!bean.data.list.isEmpty() && bean.data.list.size() >= pageSize) {
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            }

            // The server's startNum becomes the cursor rather than one computed here.
            pageStart = bean.data.startNum;
            orderAdapter.addAll(bean.data.list);
            // Counts the whole accumulated list, so the empty view appears only when no page had
            // rows.
            if (orderAdapter.getCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        } else if (bean.isErrorCode()) {
            // On failure the list container is hidden and the empty view is not shown.
            refreshLayout.setVisibility(View.GONE);

            ToastUtils.show(context, getString(R.string.text_network_error));
            // Marks the list as empty with no more pages.
            loadMoreContainer.loadMoreFinish(true, false);
        } else {
            refreshLayout.setVisibility(View.GONE);
            ToastUtils.show(context, bean.desc);
            loadMoreContainer.loadMoreFinish(true, false);
        }
    }

    public class OrderAdapter extends SimpleListAdapter<BeanIncomeOrderList.OrderItem> {

        public OrderAdapter(Context context, int idItemLayout) {
            super(context, idItemLayout);
        }

        @Override
        protected void convert(ViewHolder holder, BeanIncomeOrderList.OrderItem item) {
            holder.setText(R.id.tv_order_id, item.orderNo);
            // The commission is turned into a string before it is set.
            holder.setText(R.id.tv_earn_commission, String.valueOf(item.commission));
            holder.setText(R.id.tv_time, item.createTime);
        }
    }
}
