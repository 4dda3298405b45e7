/*
 * Shows a pull-to-refresh grid of products for one activity id, or for one function id with an
 * optional category id, all read from the launching intent, and opens the detail screen for a
 * tapped item. A refresh starts automatically shortly after creation. It resets the offset, then
 * asks ProductRequestManager for the activity's first page or ProductApi for the first page of the
 * category listing. Load-more asks ProductApi for the next offset, and only on the function path.
 * Answers come back through EventBus as BeanProductList or BeanProductSearchItemList and reach
 * this screen only between onResume and onPause; both handlers end the refresh, fill the adapter
 * and set the load-more footer's state.
 */
package com.lordadex.android.template.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanProductSearchItemList;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.home.adapter.ProductGridAdapter2;

import de.greenrobot.event.EventBus;

import api.ProductApi;
import request.ProductRequestManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 产品类型列表
 */
public class ProductActivity extends ApActivity implements AdapterView.OnItemClickListener {
    private TextView titleView;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter gridView;
    private ProductGridAdapter2 gridAdapter;

    /**
     * Page flag sent with the activity-id request; onEvent(BeanProductList) reads it back from
     * bean.extra and ignores answers that carry any other value.
     */
    public static final int FIRST_PAGE_FLAG = 1;
    /**
     * Offset of the next category page: zero on refresh, then replaced by each response's
     * startNum, so whatever startNum the server returns is where the next load-more request
     * begins.
     */
    private int pageStart = 0;
    /**
     * True from a list request until its answer; an answer that comes while paused is lost, so
     * onResume asks again.
     */
    private boolean requestPending;
    private static final int PAGE_SIZE = 10;

    public final static String FROM_HOME = "ENTER_FORM_HOME";
    public final static String FROM_AD = "ENTER_FORM_AD";

    /**
     * Intent keys read in onCreate. A non-empty activity id wins over the function id, and the
     * category id is sent only alongside the function id, so an intent with just a category id
     * sends no list request.
     */
    public static final String ACT_ID_EXTRA = "EXTRA_ACT_ID";
    public static final String FUN_ID_EXTRA = "EXTRA_FUN_ID";
    public static final String CATE_ID_EXTRA = "EXTRA_CATE_ID";
    public static final String CATE_NAME_EXTRA = "EXTRA_CATE_NAME";

    /**
     * Sort and type values passed unchanged to every category request, on refresh and on load-more
     * alike.
     */
    public static final String DATE_SORT = "DATE";//按日期排序

    public static final String ALL_TYPE = "ALL";//类型

    /**
     * These become null in onCreate when an extra is absent; every later use goes through
     * TextUtils.isEmpty, which treats null like an empty string.
     */
    private String actId = "";
    private String funcId = "";
    private String cateId = "";

    /**
     * init gridview
     */
    private void initGridView() {
        gridView = findViewById(R.id.productGV);
        gridAdapter = new ProductGridAdapter2(context);
        loadMoreContainer = findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Only the function-id path pages; on the activity-id path the footer never sends
                // a request.
                if (!TextUtils.isEmpty(funcId)) {
                    requestPending = true;
                    ProductApi.getInstance().loadCategoryProducts(DATE_SORT, ALL_TYPE, pageStart, PAGE_SIZE, cateId, funcId);
                }
            }
        });

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Called before initGridView, which works because checkCanDoRefresh reads the gridView field
     * only when a touch arrives, after both methods have run.
     */
    private void initRefresh() {
        refreshLayout = findViewById(R.id.ptrFrameView);
        PtrHeaderHolder ptrHeaderHolder = PtrHandlerFactory.create(context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(ptrHeaderHolder.getView());
        refreshLayout.addPtrUIHandler(ptrHeaderHolder.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts when the finger is released past the
        // threshold rather than while still pulling. The header then stays shown until an event
        // handler calls refreshComplete.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // The first load is posted 100 ms later so it runs after onCreate and initGridView have
        // finished; autoRefresh calls onRefreshBegin, which is what sends the first request.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    private void initData() {
        // Resetting pageStart to zero makes onEvent(BeanProductSearchItemList) clear the grid
        // before adding the answer instead of appending to it.
        pageStart = 0;
        requestPending = true;
        // The activity id is checked first, and at most one request is sent per refresh.
        if (!TextUtils.isEmpty(actId)) {
            ProductRequestManager.getInstance().requestProductList(actId, FIRST_PAGE_FLAG);
        } else if (!TextUtils.isEmpty(funcId)) {
            ProductApi.getInstance().loadCategoryProducts(DATE_SORT, ALL_TYPE, pageStart, PAGE_SIZE, cateId, funcId);
        }
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.titleTV);
        String cateName = getIntent().getStringExtra(CATE_NAME_EXTRA);
        titleView.setText(TextUtils.isEmpty(cateName) ? "" : cateName);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initRefresh();
        initGridView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actId = getIntent().getStringExtra(ACT_ID_EXTRA);
        funcId = getIntent().getStringExtra(FUN_ID_EXTRA);
        cateId = getIntent().getStringExtra(CATE_ID_EXTRA);
        // Logs which id drives this screen, checked in the same order that initData uses to choose
        // the request.
        if (!TextUtils.isEmpty(actId)) {
            LogUtil.log("mActId");
        } else if (!TextUtils.isEmpty(funcId)) {
            LogUtil.log("mFuncId");
        } else if (!TextUtils.isEmpty(cateId)) {
            LogUtil.log("mCateId");
        }

        setContentView(R.layout.product_activity);
        initView();
    }

    public void onEvent(BeanProductList bean) {
        int pageFlag = FIRST_PAGE_FLAG;
        try {
            // bean.extra is cast and unboxed to int; if it is null or not an Integer, the
            // exception is caught and -1 makes the answer be ignored. Example: extra 1 passes,
            // while extra 2 or null returns before the refresh header is touched.
            pageFlag = (int) bean.extra;
        } catch (Exception ex) {
            ex.printStackTrace();
            pageFlag = -1;
        }

        if (pageFlag != FIRST_PAGE_FLAG) {
            return;
        }
        // Cleared only after the page check, so an ignored answer leaves the request pending for
        // onResume to retry.
        requestPending = false;

        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // A successful answer replaces the whole grid, because this path always asks for
                // the first page.
                gridAdapter.clear();
                gridAdapter.addAll(bean.getProductList());
                // The activity-id path loads a single page, so no further pages are offered.
                loadMoreContainer.loadMoreFinish(false, false);
            }
        } else {
            // Any non-success code only shows the network error, and the grid keeps its current
            // items.
            ToastUtils.showError(context, getString(R.string.text_network_error));
        }

        dismissDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (context == null) return;
        // Positions at or past the adapter's count belong to no product and are ignored.
        if (gridAdapter == null || position >= gridAdapter.getCount()) return;

        try {
            Intent intent = new Intent();
            // The product code is passed under EXTRA_ITEM_CODE; if the item at that position is
            // not a ProductItem the cast throws, and the catch below keeps the tap from crashing
            // the screen.
            intent.putExtra("EXTRA_ITEM_CODE", ((ProductItem) gridAdapter.getItem(position)).productCode);
            intent.setClass(context, ProductDetailActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered while paused, so responses that arrive in the background are lost and
        // onResume asks again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means only a resumed instance receives
        // product events, which matters because other screens also listen for BeanProductList.
        EventBus.getDefault().register(this);
        // Resends the first page rather than the page that was lost, so an interrupted load-more
        // starts again from offset zero.
        if (requestPending) {
            initData();
        }
    }

    public void onEvent(BeanProductSearchItemList bean) {
        requestPending = false;
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // pageStart is zero only after a refresh, so refresh answers replace the grid and
                // load-more answers append to it.
                if (pageStart == 0) {
                    gridAdapter.clear();
                }
                gridAdapter.addAll(bean.data.list);
                // An empty or missing list passes (false, false) to the footer, and a non-empty
                // one passes (false, true), so more pages stay on offer only while pages come back
                // non-empty.
                if (bean.data.list == null || bean.data.list.size() <= 0) {
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
                // Example: after a refresh with pageStart 0, an answer with startNum 10 makes the
                // next load-more request ask from offset 10.
                pageStart = bean.data.startNum;
            }
        } else {
            ToastUtils.showError(context, getString(R.string.text_network_error));
        }

        dismissDialog();
    }
}
