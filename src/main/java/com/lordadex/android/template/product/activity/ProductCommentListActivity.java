/*
 * Lists the comments for one product, identified by the product code that start passes in. The
 * list is a RecyclerView wrapped for load-more and placed inside a pull-to-refresh frame. Requests
 * go through ProductApi.fetchComments with pageNo, pageSize and productCode, and the answer
 * returns as a ProductCommentResponse EventBus event. The refresh and load-more listeners, the
 * request builder and the event handler all share the pageNo field: it is reset to 1 before a
 * first-page request and, after each answer, left pointing at the next page to fetch. EventBus
 * stays registered from onCreate to onDestroy, so answers are handled even while the screen is
 * paused.
 */
package com.lordadex.android.template.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.ProductCommentResponse;
import com.lordadex.android.template.product.adapter.ProductCommentAdapter;

import de.greenrobot.event.EventBus;

import api.ProductApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductCommentListActivity extends ApActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 10;
    /**
     * Extra key written only by start, which leaves it out for an empty code, and read in
     * onCreate; a screen opened without it shows the empty view and never sends a request.
     */
    private static final String PRODUCT_CODE_EXTRA = "product_code";

    private PtrClassicFrameLayout refreshLayout;
    private TextView emptyView;

    private RecyclerView recyclerView;
    private LoadMoreWrapperAdapter wrapperAdapter;

    private ProductCommentAdapter commentAdapter;

    private String productCode;

    /**
     * Next page to request. The value 1 also means no first page has been answered yet, which the
     * load-more listener checks before sending anything.
     */
    private int pageNo = 1;

    public static void start(Context context, String productCode) {
        Intent intent = new Intent(context, ProductCommentListActivity.class);
        if (!TextUtils.isEmpty(productCode)) {
            intent.putExtra(PRODUCT_CODE_EXTRA, productCode);
        }
        context.startActivity(intent);
    }

    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(this::onClick);
        refreshLayout = findViewById(R.id.ptrFrameView);
        emptyView = findViewById(R.id.noDataTV);
        recyclerView = findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        commentAdapter = new ProductCommentAdapter(context, new ArrayList<>());
        // The wrapper adds the load-more footer around commentAdapter, so changes to the comments
        // must be announced through the wrapper, as onEvent does.
        wrapperAdapter = new LoadMoreWrapperAdapter<>(commentAdapter);
        wrapperAdapter.setContext(context);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While pageNo is still 1, the first page has not been answered, so a load-more
                // fired then is dropped instead of fetching page 1 twice.
                if (pageNo == 1) {
                    return;
                }
                requestComments();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        initPtr();
    }

    private void initPtr() {
        PtrHeaderHolder ptrHeaderHolder = PtrHandlerFactory.create(context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull starts again from page 1, and onEvent then replaces the list rather than
                // appending to it.
                pageNo = 1;
                requestComments();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(ptrHeaderHolder.getView());
        refreshLayout.addPtrUIHandler(ptrHeaderHolder.getPtrUIHandler());
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    private void requestComments() {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("pageNo", pageNo);
        param.put("pageSize", PAGE_SIZE);
        param.put("productCode", productCode);
        ProductApi.getInstance().fetchComments(param);
    }

    private void initData() {
        // With no product code, the empty view replaces the list at once, with no request and no
        // loading dialog.
        if (TextUtils.isEmpty(productCode)) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            return;
        }
        // The dialog opened here is closed by dismissDialog at the start of onEvent.
        show();
        pageNo = 1;
        requestComments();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData sends the first request, so its answer cannot arrive before
        // this screen listens.
        EventBus.getDefault().register(this);
        setContentView(R.layout.act_product_comment_list_layout);
        productCode = getIntent().getStringExtra(PRODUCT_CODE_EXTRA);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ProductCommentResponse data) {
        dismissDialog();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (data.isSuccessCode()) {
            ProductCommentResponse.Data inner = data.data;
            if (inner != null) {
                // pageNo is still 1 only for the first page or a refresh, so those answers replace
                // the list while later pages are appended.
                if (pageNo == 1) {
                    commentAdapter.clear();
                    commentAdapter.setData(data.getList());
                } else {
                    commentAdapter.addAll(data.getList());
                }
                wrapperAdapter.notifyDataSetChanged();
                // A positive page number from the server overrides the local one, keeping the
                // counter in step with the page that actually came back.
                if (inner.pageNo > 0) {
                    pageNo = inner.pageNo;
                }
                // Example with totalNum 25: page 1 gives 10 < 25, so pageNo becomes 2 and loading
                // stays on; page 2 gives 20, so pageNo becomes 3; page 3 gives 30 >= 25, so
                // load-more is switched off and pageNo stays 3. When totalNum is 0 or less, this
                // test fails and load-more stays enabled.
                if (inner.totalNum > 0 && pageNo * PAGE_SIZE >= inner.totalNum) {
                    wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    pageNo += 1;
                    wrapperAdapter.setLoadMoreEnabled(true);
                }
            }
        } else if (data.isErrorCode()) {
            ToastUtils.showError(context, context.getString(R.string.text_network_error));
        } else {
            ToastUtils.showError(context, data.desc);
        }
        // commentAdapter's count excludes the wrapper's footer, so an empty result swaps the whole
        // pull-to-refresh frame for the empty view.
        if (commentAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
