/*
 * Shows a pull-to-refresh list of activity banners and opens the tapped banner's target through
 * DistNavigator. Pull-to-refresh, load-more and an automatic refresh shortly after setup all call
 * initData, which asks FindTextManager to refresh. Results come back as DistBeanHomeQueryAct
 * events to onEvent, which fills the adapter. That path works only while the activity is
 * registered with EventBus, which is between onResume and onPause. The setup order matters: the
 * list and adapter are created before the refresh frame, because the refresh frame reads
 * productList and its automatic refresh leads to onEvent using adapter.
 */
package com.dranerel.distribution.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;
import com.dranerel.distribution.utils.DistNavigator;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import manager.FindTextManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TemplateDistHomeThemeActivity extends ApActivity {

    private RecyclerView productList;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private PtrClassicFrameLayout ptrLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_home_theme_activity);
        initView();
    }

    private void initRecyclerView() {
        productList = (RecyclerView) findViewById(R.id.productRV);
        productList.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productList.setLayoutManager(layoutManager);
        productList.setHasFixedSize(true);
        // The adapter starts with an empty list and is filled only by onEvent.
        adapter = new ProductAdapter(this, R.layout.dist_home_product_item, new ArrayList<DistBeanHomeQueryAct.HomeQueryActInfo>());
        // The wrapper, not the inner adapter, is set on the RecyclerView, so change notifications
        // go through wrapperAdapter.
        wrapperAdapter = new LoadMoreWrapperAdapter<>(adapter);
        wrapperAdapter.setContext(this);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends the same request as pull-to-refresh. Because onEvent clears the
                // adapter before adding, each response replaces the list instead of extending it.
                initData();
            }
        });
        productList.setAdapter(wrapperAdapter);
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // This is checked on every scroll callback. For example, a first visible position
                // of 11 shows the back-to-top button, and 10 or less hides it.
                findViewById(R.id.backTopBtn).setVisibility(findFirstVisibleItemPosition > 10 ? View.VISIBLE : View.GONE);
            }
        });
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, Object item, int position) {
                try {
                    // The item is cast to the adapter's element type. Any exception while opening
                    // is caught and printed, so a failed navigation leaves this screen open.
                    DistNavigator.getInstance().open(context, (DistBeanHomeQueryAct.HomeQueryActInfo) item, true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, Object item, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private ProductAdapter adapter;

    class ProductAdapter extends CommonAdapter<DistBeanHomeQueryAct.HomeQueryActInfo> {
        ProductAdapter(Context context, int resId, List<DistBeanHomeQueryAct.HomeQueryActInfo> datas) {
            super(context, resId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder helper, DistBeanHomeQueryAct.HomeQueryActInfo item, int position) {
            // A null entry binds nothing to the row.
            if (item == null) {
                return;
            }
            helper.setVisible(R.id.text, false);
            helper.setVisible(R.id.countTV, false);
            // Each row shows only the banner image from bannerImg, with the text and count views
            // hidden.
            ImageLoadUtils.loadImage((SimpleDraweeView) helper.getView(R.id.imageIV), item.bannerImg);
        }
    }

    /**
     * 设置下拉刷新
     */
    private void initPtrFrame() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        // The header view and its UI handler come from the same holder and are installed together
        // below.
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrLayout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when productList cannot scroll further up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, productList, header);
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(headerHolder.getView());
        ptrLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With this set to false, the refresh starts when the finger is released, not as soon as
        // the pull passes the threshold.
        ptrLayout.setPullToRefresh(false);
        //保持头部刷新
        ptrLayout.setKeepHeaderWhenRefresh(true);

        // The delayed post makes autoRefresh run after this setup has returned. autoRefresh then
        // calls onRefreshBegin, which sends the first request.
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 100);
    }

    private void initData() {
        //请求接口
        FindTextManager.getInstance().refresh();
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
                if (productList != null) {
                    productList.scrollToPosition(0);
                }
            }
        });
        initRecyclerView();
        initPtrFrame();
    }

    /**
     * EventBus delivers each posted DistBeanHomeQueryAct here through the onEvent naming
     * convention. synchronized stops two deliveries from changing the adapter at the same time.
     */
    public synchronized void onEvent(DistBeanHomeQueryAct homeQueryActData) {
        // The refresh header is closed for both success and failure responses.
        if (ptrLayout != null) ptrLayout.refreshComplete();
        if (homeQueryActData.isSuccessCode()) {
            adapter.clear();
            adapter.addAll(homeQueryActData.data.list);
            wrapperAdapter.setLoading(false);
            // The loading flag is cleared and the change is reported on the wrapper, because the
            // wrapper is the adapter attached to the list.
            wrapperAdapter.notifyDataSetChanged();
        } else {
            wrapperAdapter.setLoading(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once unregistered, responses posted while the activity is paused are not delivered to
        // this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
