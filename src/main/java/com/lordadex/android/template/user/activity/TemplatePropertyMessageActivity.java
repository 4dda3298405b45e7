/*
 * Shows a paged list of property notifications fetched through ApiClient, with pull-to-refresh and
 * scroll-to-load-more. Each request only sends; the reply comes back later as a
 * BeanPropertyMessageList event on onEvent, which replaces or extends the rows and moves the page
 * cursor. pageNo is the state they share: onRefreshBegin resets it to 1, loadPage sends whatever
 * it holds, and onEvent sets it to the page to ask for next. The RecyclerView shows the row
 * adapter wrapped in LoadMoreWrapperAdapter, and onEvent switches load-more on or off after every
 * reply.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanPropertyMessageList;
import com.lordadex.android.template.bean.PageInfo;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性通知列表
 */
public class TemplatePropertyMessageActivity extends ApActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backButton;
    private RecyclerView recyclerView;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private PropertyMessageAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private TextView noDataView;

    /**
     * Page the next request asks for. A value of 1 makes onEvent drop the old rows instead of
     * appending. After the last page it keeps that page's number, and load-more is switched off
     * instead.
     */
    private int pageNo = 1;
    /**
     * Static, so every instance of this activity shares it. onEvent multiplies it by pageNo to
     * find the end of the data.
     */
    private static int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_property_message_activity);
        // Views and adapters must exist before the first request, because onEvent uses adapter,
        // wrapperAdapter and noDataView.
        initView();
        loadPage(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered from the first onResume until destroy, so a response that arrives while
        // paused is still delivered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.dataRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PropertyMessageAdapter(context, R.layout.property_message_item, new ArrayList<>());
        wrapperAdapter = new LoadMoreWrapperAdapter<>(adapter);
        wrapperAdapter.setContext(context);
        // pageNo was already advanced by the previous reply, so this call requests the following
        // page.
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(false);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder frameHeader = PtrHandlerFactory.create(context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes onEvent clear the old rows before it adds the fresh first
                // page.
                pageNo = 1;
                loadPage(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the RecyclerView rather than the content argument, so a pull starts a
                // refresh only when the list is at its top. recyclerView is read when the pull
                // happens, which is why this handler can be built before initRecyclerView runs.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(frameHeader.getView());
        refreshLayout.addPtrUIHandler(frameHeader.getPtrUIHandler());
        // The header stays up during the refresh until onEvent calls refreshComplete.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    private void loadPage(boolean pullToRefresh) {
        // A pull-to-refresh already shows progress in the header, so the blocking dialog is shown
        // only for the first load and for load-more.
        if (!pullToRefresh) {
            show();
        }
        ApiClient.getInstance().getPropertyMessageList(new PageInfo(pageNo, pageSize));
    }

    private void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(getString(R.string.message_centre_title_property));
        noDataView = (TextView) findViewById(R.id.noDataTV);
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    /**
     * Handles every list reply, whether it succeeded or not. The header and the dialog are closed
     * first, so neither stays up after a failure.
     */
    public void onEvent(BeanPropertyMessageList result) {
        dismissDialog();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (result.isSuccessCode()) {
            // Uses the page that was requested, before any server value is adopted. Page 1 means a
            // first load or a refresh, so the old rows are dropped.
            if (pageNo == 1) {
                adapter.clear();
            }
            // A positive page number from the server replaces the local cursor. Zero or a negative
            // value keeps the local one.
            if (result.data.pageNo > 0) {
                pageNo = result.data.pageNo;
            }
            if (result.data.totalNum > 0) {
                // With pageSize 10 and totalNum 25: page 1 gives 10 < 25, so pageNo becomes 2.
                // Page 2 gives 20 < 25, so pageNo becomes 3. Page 3 gives 30 >= 25, so load-more
                // is switched off and pageNo stays 3.
                if (pageNo * pageSize >= result.data.totalNum) {
                    wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(true);
                    pageNo++;
                }
            } else if (result.data.list == null || result.data.list.isEmpty()) {
                wrapperAdapter.setLoadMoreEnabled(false);
            } else {
                wrapperAdapter.setLoadMoreEnabled(true);
                pageNo++;
            }
            adapter.addAll(result.data.list);
            wrapperAdapter.notifyDataSetChanged();
        } else if (result.isErrorCode()) {
            ToastUtils.showError(context, getString(R.string.text_network_error));
            wrapperAdapter.setLoadMoreEnabled(false);
        } else {
            wrapperAdapter.setLoadMoreEnabled(false);
            if (!TextUtils.isEmpty(result.desc)) {
                ToastUtils.showError(context, result.desc);
            }
        }

        // Decided from the adapter's contents after all branches, so a failed reload that leaves
        // earlier rows in place keeps the empty text hidden.
        if (adapter != null && adapter.getItemCount() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText(getString(R.string.quality_property_no_data));
        }
    }

    private class PropertyMessageAdapter extends CommonAdapter<BeanPropertyMessageList.PropertyMessageListInfo> {

        public PropertyMessageAdapter(Context context, int layoutId, List<BeanPropertyMessageList.PropertyMessageListInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, BeanPropertyMessageList.PropertyMessageListInfo data, int position) {
            holder.setText(R.id.titleTV, data.title);
            holder.setText(R.id.contentTV, data.content);
            if (!TextUtils.isEmpty(data.notifyTime)) {
                holder.setText(R.id.timeTV, data.notifyTime);
            }
            //点击事件
            holder.getView(R.id.itemLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserCouponMainActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}
