/*
 * Shows a paged grid of products for a category pair taken from the intent, with the category name
 * as the title. Pull-to-refresh and load-more both call loadProducts with the current pageIndex.
 * Refresh first resets pageIndex to 1. Replies arrive through EventBus in onEvent. Page 1 clears
 * the adapter, each page is appended, and pageIndex advances. An automatic refresh shortly after
 * setup triggers the first load. Tapping a grid item adds that item to the cart.
 */
package com.lordadex.android.afudaojia.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;
import com.lordadex.android.afudaojia.bean.AffoBeanProductSearchResult;
import com.lordadex.android.afudaojia.home.adapter.ProductAdapter;

import de.greenrobot.event.EventBus;

import api.PayUrls;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class AffoProductListActivity extends AffoBaseCartActivity {
    public final static String extraCateName = "extra_cate_name";
    public final static String extraFstCate = "extra_fst_cate";
    public final static String extraSecCate = "extra_sec_cate";
    public final static String extraActivityId = "extra_activity_id";

    private final static int pageSize = 10;
    /**
     * Next page to request; it advances only after a successful reply with data, so a failed load
     * retries the same page.
     */
    private int pageIndex = 1;

    private String cateName;
    private String fstCate;
    private String secCate;
    private String activityId;

    private TextView titleView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter productGrid;
    private ProductAdapter productAdapter2;

    private void initView() {
        this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.titleTV);
        // cateName must be read from the intent before initView runs, since it becomes the title
        // here.
        titleView.setText(cateName);

        initRefresh();
        initProductGrid();
    }

    private void initProductGrid() {
        productGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        productAdapter2 = new ProductAdapter(this.context);

        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The load-more footer is not shown while the first page loads, because the refresh header
        // covers that load.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadProducts();
            }
        });

        productAdapter2.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, AffoBeanProductItem bean) {
                addToCart(bean.itemCode);
            }
        });

        productGrid.setAdapter(productAdapter2);
    }

    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(this.context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                loadProducts();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, productGrid, header);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(headerHolder.getView());
        refreshLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // false here means the refresh starts on release, not as soon as the pull passes the
        // threshold.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // After 100 ms this refresh calls onRefreshBegin, which loads page 1.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    private void loadProducts() {
        // Searches with an empty keyword, filtered by the two category codes, for the current page
        // of 10 items.
        PayUrls.getInstance().searchProduct(AffoBeanProductSearchResult.buildParam("", fstCate, secCate, pageIndex, pageSize));
    }

    @Override
    public void onClick(View v) {
        if (v == bottomItemLayout || v == toPayText) {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_sort_product_list_activity);

        cateName = getIntent().getStringExtra(extraCateName);
        fstCate = getIntent().getStringExtra(extraFstCate);
        secCate = getIntent().getStringExtra(extraSecCate);
        activityId = getIntent().getStringExtra(extraActivityId);

        initView();
    }

    public void onEvent(AffoBeanProductSearchResult bean) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // A reply to page 1 replaces the grid's contents, so a pull-to-refresh does not
                // duplicate items.
                if (pageIndex == 1) {
                    productAdapter2.clear();
                }
                productAdapter2.addAll(bean.data.list);
                boolean hasMore = false;
                // hasMore is true for any non-empty page, even one shorter than pageSize, so the
                // end is detected only when a request returns an empty list. For example, 23 items
                // give pages of 10, 10 and 3, then a fourth request returns empty.
                if (bean.data.list != null && bean.data.list.size() > 0) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                loadMoreContainer.loadMoreFinish(false, hasMore);
                pageIndex++;
            } else {
                // A missing data body, like a failed request, still reports more items, so
                // load-more can try the same page again.
                loadMoreContainer.loadMoreFinish(false, true);
            }
        } else {
            loadMoreContainer.loadMoreFinish(false, true);
            ToastUtils.showMessage(this.context, this.getString(R.string.text_network_error));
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
}
