/*
 * Shows a paged, pull-to-refresh list of logistics notices. loadData sends a page request through
 * ApiClient using the shared pageNo, and the reply arrives on EventBus as a BeanLogisAssistantList
 * in onEvent, which clears the list on page 1, appends rows, decides whether more pages exist and
 * advances pageNo for the next load-more. The activity registers on the bus in onResume and
 * unregisters in onDestroy. Tapping a row opens TemplateOrderLogisticsActivity with the row's
 * package code, order number, creation time and its products mapped to OrderListPro.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanLogisAssistantList;
import com.lordadex.android.template.bean.OrderListPro;
import com.lordadex.android.template.bean.PageInfo;
import com.lordadex.android.template.order.activity.TemplateOrderLogisticsActivity;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TemplateLogisticsAssistantActivity extends ApActivity implements OnClickListener {

    /**
     * Sent as the page size and also used in onEvent to decide whether the last page has been
     * reached.
     */
    private static int PAGE_SIZE = 10;
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView emptyText;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    private LogisticsAdapter listAdapter;
    private LoadMoreWrapperAdapter loadMoreAdapter;

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.dataRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new LogisticsAdapter(context, R.layout.logistics_list_item, new ArrayList<BeanLogisAssistantList.LogisAssistantListInfo>());
        // The wrapper adds a load-more footer; its callback calls loadData(false), which requests
        // whatever pageNo onEvent last advanced to.
        loadMoreAdapter = new LoadMoreWrapperAdapter(listAdapter);
        loadMoreAdapter.setContext(context);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);
    }

    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes onEvent clear the list before adding rows; true skips
                // the progress dialog because the refresh header already shows progress.
                pageNo = 1;
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(headerHolder.getView());
        refreshLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Next page to request; the value 1 means the next reply replaces the list instead of
     * extending it.
     */
    private int pageNo = 1;

    private void loadData(boolean isPtrMode) {
        // Progress dialog for first load and load-more only; onEvent dismisses it on every reply.
        if (!isPtrMode) show();
        ApiClient.getInstance().queryLogisticsAssistantList(new PageInfo(pageNo, PAGE_SIZE));
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.titleTV);
        titleText.setText(getString(R.string.message_centre_title_logistics));

        emptyText = (TextView) findViewById(R.id.noDataTV);

        initRefresh();
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_logistics_activity);
        initView();
        loadData(false);
    }

    /**
     * Maps each server product to OrderListPro for the detail screen. Returns null for null input;
     * if an exception occurs midway the items converted so far are still returned.
     */
    public ArrayList<OrderListPro> convertProducts(ArrayList<BeanLogisAssistantList.OrderProductInfo> productInfos) {
        if (productInfos != null) {
            ArrayList<OrderListPro> orderProducts = new ArrayList<OrderListPro>();
            try {
                for (int i = 0; i < productInfos.size(); i++) {
                    OrderListPro product = new OrderListPro();
                    product.buyCount = productInfos.get(i).buyCount;
                    product.itemCode = productInfos.get(i).productCode;
                    product.itemImgUrl = productInfos.get(i).productImg;
                    product.itemTitle = productInfos.get(i).productName;
                    // The cost price is what the detail screen receives as salePrice.
                    product.salePrice = productInfos.get(i).costPrice;
                    product.warehouseCode = productInfos.get(i).omsPackageCode;
                    orderProducts.add(product);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return orderProducts;
        }
        return null;
    }

    /**
     * Reply for every page request. Pull-refresh is always ended and the dialog dismissed first,
     * whatever the outcome.
     */
    public void onEvent(BeanLogisAssistantList logisticsEntity) {
        this.dismissDialog();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
            refreshLayout.setVisibility(View.VISIBLE);
        }

        if (logisticsEntity.isSuccessCode()) {
            if (pageNo == 1) {
                listAdapter.clear();
            }

            // A positive page number from the server takes the place of the local counter before
            // the end-of-list check.
            if (logisticsEntity.data.pageNo > 0) {
                pageNo = logisticsEntity.data.pageNo;
            }

            // Example with PAGE_SIZE 10 and totalNum 25: reply for page 2 gives 20 >= 25 false, so
            // pageNo becomes 3 and load-more stays on; reply for page 3 gives 30 >= 25, so
            // load-more is turned off. Without a total, loading stops only at an empty page.
            if ((logisticsEntity.data.totalNum > 0 && pageNo * PAGE_SIZE >= logisticsEntity.data.totalNum)
                    || (logisticsEntity.data.totalNum <= 0 && logisticsEntity.getList().isEmpty())) {
                loadMoreAdapter.setLoadMoreEnabled(false);
            } else {
                pageNo++;
                loadMoreAdapter.setLoadMoreEnabled(true);
            }
            listAdapter.addAll(logisticsEntity.getList());
            loadMoreAdapter.notifyDataSetChanged();
        } else if (logisticsEntity.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.text_network_error));
            loadMoreAdapter.setLoadMoreEnabled(false);
        } else {
            loadMoreAdapter.setLoadMoreEnabled(false);
            if (!TextUtils.isEmpty(logisticsEntity.desc)) {
                ToastUtils.show(context, logisticsEntity.desc);
            }
        }
        // Checked after every reply, so the empty message appears only when no rows remain,
        // including after a failed first load.
        if (listAdapter != null && listAdapter.getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.message_nomore_logistics));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, and greenrobot EventBus rejects a
        // second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private class LogisticsAdapter extends CommonAdapter<BeanLogisAssistantList.LogisAssistantListInfo> {
        public LogisticsAdapter(Context context, int layoutId, List<BeanLogisAssistantList.LogisAssistantListInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final BeanLogisAssistantList.LogisAssistantListInfo item, int position) {
            holder.setText(R.id.titleTV, item.title);
            holder.setText(R.id.logisticsShortlyMsgTV, item.content);
            holder.setText(R.id.timeTV, item.notifyTime);
            // The item is final so the click handler opens the row it was bound with, even after
            // the holder is reused.
            holder.getView(R.id.itemLogist).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TemplateOrderLogisticsActivity.class);
                    // The "extra_orderno" key receives the package code, while "extra_orderid"
                    // receives the order number.
                    intent.putExtra("extra_orderno", item.packageCode);
                    intent.putExtra("extra_orderid", item.orderNo);
                    intent.putExtra("extra_ordertime", item.createTime);
                    intent.putParcelableArrayListExtra("extra_list", convertProducts(item.productList));
                    startActivity(intent);
                }
            });
        }
    }
}
