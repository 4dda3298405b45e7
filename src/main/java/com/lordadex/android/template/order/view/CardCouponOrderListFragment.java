/*
 * Shows a paged, newest-first list of card-coupon orders, filtered by the status that
 * OrderStatusUtils derives from the ORDER_TAG argument. loadOrders sends the query through
 * OrderService and returns at once. The reply arrives later as a BeanOrderList on EventBus, and
 * onEvent acts only on replies whose extra matches this instance's extraTag. Pull-to-refresh,
 * onResume and an expired payment countdown all go through refresh, which resets pageNo to 0. The
 * load-more footer calls loadOrders with whatever pageNo the last full page left behind. The inner
 * adapter draws each order, its pay button and countdown, and opens the payment or detail screen
 * on tap.
 */
package com.lordadex.android.template.order.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.utils.DateFormatUtils;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanOrderList;
import com.lordadex.android.template.bean.BeanOrderList.OrderListInfo;
import com.lordadex.android.template.bean.Filter;
import com.lordadex.android.template.bean.Sort;
import com.lordadex.android.template.order.activity.CardCouponOrderDetailActivity;
import com.lordadex.android.template.order.activity.TemplatePayFromOrderActivity;
import com.lordadex.android.template.utils.OrderStatusUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import service.OrderService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡券订单列表页面
 */
public class CardCouponOrderListFragment extends ApFragment {
    private View rootView;
    private CardCouponOrderAdapter adapter;
    private RecyclerView recyclerView;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private PtrClassicFrameLayout ptrFrame;
    private TextView noDataView;

    /**
     * Page size sent with every request; the decision to stop loading more uses the pageSize
     * echoed in the reply.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Page number for the next request: refresh sets it to 0, and onEvent sets it to the reply's
     * pageNo + 1 only after a full page.
     */
    private int pageNo = 0;

    /**
     * Sent with each request and compared with event.extra in onEvent, so that several instances
     * listening on the same bus each keep only their own replies.
     */
    private final String extraTag = "card_coupon_" + System.identityHashCode(this);
    /**
     * Status key taken from the arguments and turned into the orderStatus filter on every request.
     */
    private String orderTag;

    /**
     * Resets paging so the next reply is treated as page one.
     */
    private void refresh() {
        pageNo = 0;
        // The list is not cleared here; old rows stay until a reply reporting pageNo 1 arrives in
        // onEvent.
        loadOrders();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new CardCouponOrderAdapter(activity);
        // The wrapper adds the load-more footer and is the adapter the RecyclerView sees, so
        // onEvent notifies the wrapper rather than the inner adapter.
        wrapperAdapter = new LoadMoreWrapperAdapter(adapter);
        wrapperAdapter.setContext(activity);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the pageNo stored by the last full reply; a short page turns load-more
                // off, so this stops firing at the end of the data.
                loadOrders();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    // 下拉刷新
    private void initPtrFrame() {
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);

        PtrHeaderHolder holder = PtrHandlerFactory.create(activity, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(holder.getView());
        ptrFrame.addPtrUIHandler(holder.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts on release past the threshold, and the
        // header stays shown until onEvent calls refreshComplete.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);
        // recyclerView must be found before initRecyclerView, which configures it, and before any
        // pull, which checks its scroll position.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);

        initPtrFrame();
        initRecyclerView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.temp_order_list_fragment, container, false);
        // The fragment must be created with an arguments bundle, or this line throws; if ORDER_TAG
        // is absent, orderTag stays null.
        orderTag = (String) getArguments().get("ORDER_TAG");

        initViews();

        // The guard stops a second registration when the view is rebuilt while the fragment lives
        // on; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    private void loadOrders() {
        List<Filter> queryFilters = new ArrayList<>();
        List<Sort> sortList = new ArrayList<>();
        queryFilters.add(new Filter("orderFrom", "eq", "10")); // 10 订单来源为卡券
        sortList.add(new Sort("createTime", "DESC"));
        Map<String, Object> params = new HashMap<>();
        params.put("filter", queryFilters);
        params.put("sort", sortList);

        params.put("orderStatus", OrderStatusUtils.getStatusFilter(orderTag));
        // After refresh this sends 0; after a full page it sends the next page number.
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        LogUtil.debug("queryOrderCardCouponList orderStatus:" + orderTag);
        // The call returns without waiting; the result comes back as a BeanOrderList whose extra
        // carries extraTag.
        OrderService.getInstance().queryOrderList(params, extraTag);
    }

    // 异步接收数据处理
    public void onEvent(BeanOrderList event) {
        LogUtil.debug("extra_tag:" + extraTag);
        // Replies meant for other instances are ignored completely, and the refresh header is not
        // released for them.
        if (event != null && extraTag.equals(event.extra)) {
            // The header is released for failed replies as well as successful ones.
            if (ptrFrame != null)
                ptrFrame.refreshComplete();

            if (event.isSuccessCode()) {
                // A reply with pageNo 1 replaces the list, and other pages append. Example: 10
                // items with pageSize 10 give 10 rows, load-more on and pageNo 2; a next reply of
                // 4 items gives 14 rows, 4 < 10 turns load-more off, and pageNo stays 2.
                if (event.data.pageNo == 1) {
                    adapter.clear();
                }
                // A null or empty list counts as 0 items, which also turns load-more off below.
                int itemCount = 0;
                if (event.data.list != null && event.data.list.size() > 0) {
                    itemCount = event.data.list.size();
                }
                if (itemCount > 0) {
                    if (event.data.list != null && event.data.list.size() > 0) {
                        adapter.addAll(event.data.list);
                    }
                }
                wrapperAdapter.notifyDataSetChanged();
                if (itemCount < event.data.pageSize) {// 如果服务器返回的数据不足一页
                    wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(true);
                    pageNo = event.data.pageNo + 1;
                }
            }
            // Also runs after a failed reply, so a failed first load with nothing cached shows the
            // no-data text.
            if (adapter.getItemCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display and the return from the payment or
        // detail screen, so status changes made there show up.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inner class, so row clicks and the countdown can call startActivity, getString and refresh
     * on the fragment.
     */
    class CardCouponOrderAdapter extends CommonAdapter<OrderListInfo> {

        public CardCouponOrderAdapter(Context context) {
            super(context, R.layout.card_coupon_order_list_item, new ArrayList<OrderListInfo>());
        }

        @Override
        protected void convert(final RecyclerViewHolder holder, final OrderListInfo item, int position) {
            // Rows are recycled, so both action views are hidden first; only a WAITPAY order shows
            // them again below.
            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
            holder.setText(R.id.tv_order_time, item.createTime);
            // Only the first product's name, count, price and image are shown; tv_buy_no shows how
            // many products the order holds.
            if (item.products != null && item.products.size() > 0) {
                holder.setText(R.id.tv_buy_no, "" + item.products.size());
                holder.setText(R.id.itemProductNameTV, "" + item.products.get(0).productName);
                holder.setText(R.id.orderProductNumTV, "" + item.products.get(0).buyCount);
                holder.setText(R.id.orderProductPriceTV, MoneyUtils.format(item.products.get(0).salePrice));
                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.orderImageIM), item.products.get(0).productImg);
            }

            holder.setText(R.id.tv_status, OrderStatusUtils.getStatusText(context, item.status));

            // Unpaid and closed orders show goodsFee under the "may pay" label; every other status
            // shows payFee under the "real pay" label.
            if ("WAITPAY".equals(item.status) || "CLOSE".equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.goodsFee));
            } else {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            }
            if ("WAITPAY".equals(item.status)) {
                holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at tap time: an empty expireTime, or one already past when
                        // parsed as yyyy-MM-dd HH:mm:ss, gives the timeout toast instead of
                        // opening payment.
                        if (TextUtils.isEmpty(item.expireTime) || DateFormatUtils.getTimestamp(item.expireTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis() <= 0) {
                            ToastUtils.showToast(context, context.getString(R.string.user_order_timeout));
                            return;
                        }
                        Intent intent = new Intent(context, TemplatePayFromOrderActivity.class);
                        intent.putExtra("extra_orderno", item.orderNo);
                        intent.putExtra("extra_payno", item.payNo);
                        // payFee is turned into a string here, so a WAITPAY order must carry a
                        // non-null payFee.
                        intent.putExtra("extra_payamount", item.payFee.toString());
                        intent.putExtra("extra_order_from", item.orderFrom);// 订单来源
                        intent.putExtra("isPresale", true);// 是否预售商品
                        startActivity(intent);
                    }
                });
            }

            // Final reference, so the timer callbacks can update this row's label.
            final TextView view = (TextView) holder.getView(R.id.closeTradeTV);
            if ("WAITPAY".equals(item.status) && !TextUtils.isEmpty(item.expireTime)) {
                long ts = CountDownUtil.getInstance().parseTime(item.expireTime);
                // Milliseconds left before the unpaid order expires; zero or less starts no timer
                // and leaves the label hidden.
                long expireTime = ts - System.currentTimeMillis();
                LogUtil.info("order", position + ":" + expireTime);
                if (expireTime > 0) {
                    // The running timer is kept in the label's tag. When a recycled row is bound
                    // again, the old order's timer is cancelled first, so its ticks do not
                    // overwrite the new order's text.
                    CountDownTimer timer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Example: an expiry 90,000 ms away gives a 90-second timer that rewrites the
                    // label on each tick. It then hides the label and reloads the list, so the
                    // order's new status appears.
                    timer = CountDownUtil.getInstance().createTimer(expireTime, new CountDownUtil.CountDownCallback() {
                        @Override
                        public void onFinish() {
                            // Callbacks can fire after the fragment is detached; the isAdded check
                            // skips resource lookups and reloads then.
                            if (CardCouponOrderListFragment.this.isAdded()) {
                                view.setVisibility(View.GONE);
                                refresh();
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished, String time) {
                            if (CardCouponOrderListFragment.this.isAdded())
                                view.setText(getString(R.string.user_order_countdown, time));
                        }
                    }, true);

                    holder.getView(R.id.closeTradeTV).setTag(timer);
                    // If createTimer returns null, the label stays hidden and the tag holds null,
                    // so the next bind has nothing to cancel.
                    if (timer != null) {
                        timer.start();
                        holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row opens the detail screen by orderNo; without an order number,
                    // an error toast is shown instead.
                    if (!TextUtils.isEmpty(item.orderNo)) {
                        Intent intent = new Intent(context, CardCouponOrderDetailActivity.class);
                        intent.putExtra("extra_orderno", item.orderNo);
                        startActivity(intent);
                    } else {
                        // 订单号为空则无法跳转到详情，提示信息有误，不跳转
                        ToastUtils.showErrorToast(context, getString(R.string.user_order_info_has_wrong));
                    }
                }
            });
        }
    }
}
