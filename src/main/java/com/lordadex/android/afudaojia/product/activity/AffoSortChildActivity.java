/*
 * Shows one first-level category: a horizontal strip of its sub categories as the grid header, and
 * a paged grid of its products with pull-to-refresh. Loading starts through a delayed autoRefresh.
 * Its refresh callback runs initData, which resets pageIndex and requests both the sub categories
 * and page 1. Later pages come from the load-more handler. Responses reach the two onEvent
 * handlers only while the activity is resumed, and the product handler shares pageIndex with the
 * load-more request.
 */
package com.lordadex.android.afudaojia.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;
import com.lordadex.android.afudaojia.bean.AffoBeanProductSearchResult;
import com.lordadex.android.afudaojia.bean.AffoBeanSortMain;
import com.lordadex.android.afudaojia.home.adapter.ProductAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.PayUrls;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类Activity
 */
public class AffoSortChildActivity extends AffoBaseCartActivity {
    public static final String EXTRA_CATE_NAME = "extra_cate_name";
    public static final String EXTRA_FST_CATE = "extra_fst_cate";
    private final static int PAGE_SIZE = 10;
    private TextView titleView;
    private String firstCateId;
    private String cateName;

    private FocusRecycleView cateRecycler;
    private GridViewWithHeaderAndFooter gridView;
    private SortCateAdapter cateAdapter;
    private ProductAdapter productAdapter4;

    private LoadMoreGridViewContainer loadMoreContainer;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Next product page to request; initData resets it and onEvent advances it after each page
     * with data.
     */
    private int pageIndex = 1;

    private void initData() {
        // Resetting first makes the product response clear the grid, so a pull-to-refresh replaces
        // the products instead of appending to them.
        pageIndex = 1;
        // 请求二级分类
        PayUrls.getInstance().getSortMain(AffoBeanSortMain.buildParam(firstCateId));
        // 请求商品列表
        PayUrls.getInstance().searchProduct(AffoBeanProductSearchResult.buildParam("", firstCateId, "", pageIndex, PAGE_SIZE));
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(cateName);
        // The refresh frame is set up before the header, and its delayed autoRefresh triggers the
        // first load.
        initPtrFrame();
        initHeaderView();
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.affo_sort_child_header_view, null);
        cateRecycler = (FocusRecycleView) headerView.findViewById(R.id.cateRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cateRecycler.setLayoutManager(layoutManager);
        cateRecycler.setItemAnimator(new DefaultItemAnimator());
        cateRecycler.setHasFixedSize(true);
        // Pull-to-refresh is disabled while the strip is dragged, so horizontal drags do not pull
        // the frame; it is re-enabled when the drag ends.
        cateRecycler.setOnMoveListener(new FocusRecycleView.OnFocusMoveListener() {
            @Override
            public void onStart() {
                LogUtil.debug("cateRV onStart");
                ptrLayout.setEnabled(false);
            }

            @Override
            public void onEnd() {
                LogUtil.debug("cateRV onEnd");
                ptrLayout.setEnabled(true);
            }
        });
        cateAdapter = new SortCateAdapter(this, R.layout.affo_sort_child_header_cate_item, new ArrayList<AffoBeanSortMain.SmallSort>());
        cateRecycler.setAdapter(cateAdapter);

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        // The sub category strip is added as a grid header, so it scrolls together with the
        // products.
        gridView.addHeaderView(headerView);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer consumer) {
                // Uses the current pageIndex, which onEvent has already advanced past the last
                // page applied.
                PayUrls.getInstance().searchProduct(AffoBeanProductSearchResult.buildParam("", firstCateId, "", pageIndex, PAGE_SIZE));
            }
        });
        productAdapter4 = new ProductAdapter(this);
        productAdapter4.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AffoBeanProductItem item) {
                // A tap on an item adds it to the cart by item code instead of opening a detail
                // screen.
                addToCart(item.itemCode);
            }
        });
        gridView.setAdapter(productAdapter4);
    }

    private void initPtrFrame() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder ptrHeader = PtrHandlerFactory.create(context, ptrLayout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the grid cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh, including the first automatic one, reloads both the sub
                // categories and page 1.
                initData();
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(ptrHeader.getView());
        ptrLayout.addPtrUIHandler(ptrHeader.getPtrUIHandler());
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        // Runs 100 ms after setup. onCreate makes no request itself, so this is the first load.
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_sort_child_activity);
        cateName = getIntent().getStringExtra(EXTRA_CATE_NAME);
        // Both extras are read before initView; initView shows the name, and its refresh uses the
        // id.
        firstCateId = getIntent().getStringExtra(EXTRA_FST_CATE);
        initView();
    }

    public void onEvent(AffoBeanSortMain object) {
        dismissDialog();
        if (object.isSuccessCode()) {
            // An empty list is ignored, and only the first entry's sonCate children fill the
            // strip.
            if (object.data == null || object.data.size() == 0) return;
            cateAdapter.setData(object.data.get(0).sonCate);
        } else {
            // On failure, the response's own description is shown.
            ToastUtils.showMessage(this, object.desc);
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

    public void onEvent(AffoBeanProductSearchResult object) {
        // Stops the refresh indicator on every product response, whether it succeeded or not.
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
        if (object.isSuccessCode()) {
            if (object.data != null) {
                // Page 1 replaces the grid; later pages append.
                if (pageIndex == 1) {
                    productAdapter4.clear();
                }
                productAdapter4.addAll(object.data.list);
                // Unlike the search screen, any non-empty page counts. With 4 items, true is
                // passed as the second argument and the next request asks for the following page.
                // Only an empty list passes false; null data and failures also pass true.
                if (object.data != null && object.data.list != null &&
                        object.data.list.size() > 0) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Advanced only when data is present, so a failed page is requested again with the
                // same index.
                pageIndex++;
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
        } else {
            loadMoreContainer.loadMoreFinish(false, true);
            ToastUtils.showError(context, getString(R.string.text_network_error));
        }
    }

    /********* 内部类 ************/
    class SortCateAdapter extends CommonAdapter<AffoBeanSortMain.SmallSort> {

        public SortCateAdapter(Context context, int layoutResId, List<AffoBeanSortMain.SmallSort> data) {
            super(context, layoutResId, data);
        }


        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanSortMain.SmallSort item, int position) {
            // The width is reset on every bind, because it depends on the current item count.
            setItemWidth(holder.getConvertView());
            holder.setText(R.id.nameTV, item.name);
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.imageIV);
            ImageLoadUtils.loadImage(imageView, item.logoUri);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product list for the tapped sub category, passing its name, the
                    // parent category id and its own id.
                    Intent intent = new Intent(AffoSortChildActivity.this, AffoProductListActivity.class);
                    intent.putExtra(AffoSortChildActivity.EXTRA_CATE_NAME, item.name);
                    intent.putExtra(AffoSortChildActivity.EXTRA_FST_CATE, firstCateId);
                    intent.putExtra("extra_sec_cate", item.id);
                    startActivity(intent);
                }
            });
        }

        private void setItemWidth(View view) {
            ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Divisor for the screen width: 4.5 cells fit across normally, 4.0 when there are
            // fewer than 5. On a screen 1080 px wide, that is 240 px or 270 px per item.
            float ratio = 4.5f;
            if(getItemCount()<5) {
                ratio = 4.0f;
            }
            // The int cast truncates any fraction of a pixel.
            itemParams.width = (int) (AppInfoUtils.getScreenWidth(this.context)/ratio);
            view.setLayoutParams(itemParams);
        }
    }

}
