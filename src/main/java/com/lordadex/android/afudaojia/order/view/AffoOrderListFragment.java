/*
 * Shows one tab of the user's orders, filtered by the ORDER_TAG argument, as a pull-to-refresh
 * list that loads more pages as it scrolls. Requests go out through OrderApi and their results
 * come back on the EventBus as onEvent calls, which fill the adapter and decide whether more pages
 * can load. pageIndex is shared by refresh, load-more and every event handler; each of these sets
 * it to 1 before calling loadOrders, except load-more, which advances it. Rows awaiting payment
 * run a countdown timer kept in the row view's tag, and when a countdown ends a cancel request is
 * sent for that order. onResume posts a delayed message that loads page 1 only while the list is
 * still empty.
 */
package com.lordadex.android.afudaojia.order.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.HorizontalRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderCancel;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderConfirmReceive;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderList;
import com.lordadex.android.afudaojia.bean.AffoBeanRefreshData;
import com.lordadex.android.afudaojia.bean.AffoInnerPayException;
import com.lordadex.android.afudaojia.bean.AffoInnerPayResult;
import com.lordadex.android.afudaojia.order.activity.AffoOrderCatchActivity;
import com.lordadex.android.afudaojia.order.activity.AffoOrderDetailActivity;
import com.lordadex.android.afudaojia.order.activity.AffoPayActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.OrderApi;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class AffoOrderListFragment extends ApFragment {

    /**
     * Inflated in onCreateView; every findViewById in initViews and its helpers goes through it,
     * so those helpers must run after inflation.
     */
    private View rootView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private TextView noDataView;
    private RecyclerView recyclerView;
    private OrderListAdapter orderAdapter;
    private LoadMoreWrapperAdapter wrapperAdapter;
    /**
     * Page size is passed to the request builder as a string, together with pageIndex converted by
     * String.valueOf.
     */
    private static final String pageSize = "10";
    /**
     * One-based page number. Load-more advances it before its request, and refresh, the onResume
     * check and the event handlers reset it to 1, so a failed load-more leaves it advanced until
     * the next reset.
     */
    private int pageIndex = 1;
    /**
     * Order status codes as strings; convert and initStatusFilter compare them with item.status by
     * equals, so a status outside "1" to "7" shows only the default buttons.
     */
    public static final String statusWaitPay = "1";
    public static final String statusWaitDeliver = "2";
    public static final String statusDelivering = "3";
    public static final String statusShipped = "4";
    public static final String statusReceiving = "5";
    public static final String statusFinished = "6";
    public static final String statusClosed = "7";
    //订单过滤标记，由外部参数设置
    private String orderTag;
    /**
     * Comma-separated status codes sent with every list request; it stays null when orderTag
     * matches none of the four known tags.
     */
    private String statusFilter;
    /**
     * Reassigned each time a multi-product row is bound, so these two fields point at the most
     * recently bound row's list and adapter.
     */
    private HorizontalRecycleView productImageList; // 多商品图片列表
    private OrderPicAdapter picAdapter; // 商品图片适配器

    /**
     * Maps the tab tag to status codes, e.g. "WAITDELIVER" becomes "2,3,4,5" (awaiting delivery,
     * delivering, shipped, receiving). orderTag must be non-null because equals is called on it,
     * and an unknown tag leaves statusFilter unchanged.
     */
    private void initStatusFilter() {
        if (orderTag.equals("ALL")) {
            statusFilter = "1,2,3,4,5,6,7";
        } else if (orderTag.equals("WAITPAY")) {
            statusFilter = statusWaitPay;
        } else if (orderTag.equals("WAITDELIVER")) {
            statusFilter = "2,3,4,5";
        } else if (orderTag.equals("FINISH")) {
            statusFilter = statusFinished;
        }
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);

        initRefreshLayout();
        initRecyclerView();
    }

    /**
     * Adapter for the horizontal strip of product pictures shown when an order has more than one
     * product; convert creates a new instance for each such row.
     */
    class OrderPicAdapter extends RecyclerView.Adapter<OrderPicAdapter.PicViewHolder> {

        private ArrayList<AffoBeanOrderList.AffoOrderPicList> picList;

        public OrderPicAdapter() {
            picList = new ArrayList<>();
        }

        class PicViewHolder extends RecyclerView.ViewHolder {

            private final SimpleDraweeView orderImageView;
            private final SimpleDraweeView tagImageView;

            public PicViewHolder(View view) {
                super(view);
                orderImageView = (SimpleDraweeView) view.findViewById(R.id.orderImageMulit);
                tagImageView = (SimpleDraweeView) view.findViewById(R.id.tagIV);
            }
        }

        @Override
        public int getItemCount() {
            if (picList != null && picList.size() > 0) {
                return picList.size();
            } else {
                return 0;
            }
        }

        /**
         * A null or empty input keeps the current list. Otherwise the items are copied into a
         * fresh list, so later changes to the caller's list do not reach this adapter.
         */
        public void setPicList(ArrayList<AffoBeanOrderList.AffoOrderPicList> picList) {
            if (picList != null && picList.size() > 0) {
                this.picList = new ArrayList<>();
                this.picList.addAll(picList);
            }
        }

        @Override
        public void onBindViewHolder(PicViewHolder viewHolder, int position) {

            // Only the product picture is loaded; tagImageView is looked up in the holder but
            // never set here.
            if (picList.get(position) != null && picList.size() > 0) {
                ImageLoadUtils.loadImage(viewHolder.orderImageView, picList.get(position).productPictureUrl);

            }
        }

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            // The view is inflated with a null parent, so the root element's layout_ attributes
            // from XML are not applied.
            View view = View.inflate(activity, R.layout.order_image_item, null);
            PicViewHolder viewHolder = new PicViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

    }

    class OrderListAdapter extends CommonAdapter<AffoBeanOrderList.AffoOrderList> {


        OrderListAdapter(Context context, int layoutId, List<AffoBeanOrderList.AffoOrderList> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Recycled holders keep the previous order's visibility and tags, so every action view is
         * hidden first and then shown again only for the statuses that need it.
         */
        @Override
        protected void convert(final RecyclerViewHolder holder, final AffoBeanOrderList.AffoOrderList item, int position) {
            holder.getView(R.id.tv_statue_check).setVisibility(View.GONE);
            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
            holder.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
            holder.getView(R.id.recruitmentTV).setVisibility(View.GONE);
            //多个商品的图片列表
            holder.getView(R.id.image_list).setVisibility(View.VISIBLE);
            //单个商品的
            holder.getView(R.id.singleProductRL).setVisibility(View.GONE);

            if (statusWaitPay.equals(item.status)) {
                //待付款
                // 立即付款
                holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.getInstance().trackEvent("11019.3.1", AppInfoUtil.getChannelId());
                        // A payable order needs a numeric activeTime greater than zero; an empty
                        // value shows the timeout tip, and a non-numeric value makes parseLong
                        // throw.
                        if (!TextUtils.isEmpty(item.activeTime) && Long.parseLong(item.activeTime) > 0) {
                            Intent intent = new Intent(context, AffoPayActivity.class);
                            intent.putExtra("extra_orderno", item.mainId);
                            startActivity(intent);
                        } else {
                            ToastUtils.showTip(context, context.getString(R.string.user_order_timeout));
                        }
                    }
                });
                // 支付倒计时
                holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.activeTime)) {
                    LogUtil.info("mika", "倒计时显示" + (Long.parseLong(item.activeTime) - System.currentTimeMillis()));
                }
                // 剩余支付时间大于零时才显示倒计时，否则隐藏
                if (!TextUtils.isEmpty(item.activeTime) && Long.parseLong(item.activeTime) > 0) {
                    // The timer is kept in the TextView's tag so that a recycled row cancels the
                    // timer it ran for an earlier order; otherwise that timer would keep writing
                    // to this view and later send a cancel for the earlier order.
                    CountDownTimer countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // The deadline is activeTime plus the time the list was copied. For example,
                    // activeTime 600000 with the row bound 60000 ms after copying gives a timer of
                    // 600000 + T - (T + 60000) = 540000 ms.
                    countDownTimer = startCountDown(Long.parseLong(item.activeTime) + item.loadSysTime, (TextView) holder.getView(R.id.closeTradeTV), item.mainId);
                    holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                    // createTimer's result is checked for null before starting; the possibly null
                    // value is stored in the tag either way.
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                } else {
                    holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                }
            } else if (statusWaitDeliver.equals(item.status) ||
                    statusDelivering.equals(item.status) ||
                    statusShipped.equals(item.status)) {
                //待发货 配送中 已发货
                holder.getView(R.id.recruitmentTV).setVisibility(View.VISIBLE);
                holder.getView(R.id.recruitmentTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AffoOrderCatchActivity.class);
                        intent.putExtra("extra_ordertime", item.createTime);
                        intent.putExtra("extra_orderno", item.mainId);
                        startActivity(intent);
                    }
                });
            } else if (statusReceiving.equals(item.status) ||
                    statusFinished.equals(item.status)) {
                holder.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
                holder.getView(R.id.recruitmentTV).setVisibility(View.VISIBLE);
                holder.getView(R.id.recruitmentTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AffoOrderCatchActivity.class);
                        intent.putExtra("extra_ordertime", item.createTime);
                        intent.putExtra("extra_orderno", item.mainId);
                        startActivity(intent);
                    }
                });
            } else if (statusClosed.equals(item.status)) {

            }

            String createTime = getString(R.string.affo_store_order_create_time, item.createTime, item.storeName);
            holder.setText(R.id.tv_order_time, createTime);

            // 设置好订单的图片
            if (item.productList != null && item.productList.size() > 0) {

                // More than one product uses the horizontal picture strip, and the single-product
                // block stays hidden as set at the top.
                if (item.productList.size() > 1) {
                    // Each bind creates its own layout manager, because a RecyclerView layout
                    // manager cannot be attached to two lists at once.
                    LinearLayoutManager ms = new LinearLayoutManager(context);
                    ms.setOrientation(LinearLayoutManager.HORIZONTAL);

                    picAdapter = new OrderPicAdapter();
                    picAdapter.setPicList(item.productList);
                    picAdapter.notifyDataSetChanged();
                    productImageList = (HorizontalRecycleView) holder.getView(R.id.image_list);
                    productImageList.setLayoutManager(ms);
                    productImageList.setAdapter(picAdapter);

                    //点击图片列表进入订单详情
                    ((HorizontalRecycleView) holder.getView(R.id.image_list)).setOnMoveListener(new HorizontalRecycleView.OnMoveListener() {
                        @Override
                        public void onClick() {
                            LogUtil.info("mika", context.getString(R.string.user_order_enter_orderdetails));
                            if (!TextUtils.isEmpty(item.mainId)) {
                                Intent intent = new Intent(context, AffoOrderDetailActivity.class);
                                intent.putExtra("extra_orderno", item.mainId);
                                startActivity(intent);
                            } else {
                                ToastUtils.showError(context, getString(R.string.user_order_info_has_wrong));
                            }
                        }
                    });


                } else if (item.productList.size() == 1) {
                    //单个商品
                    holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                    holder.getView(R.id.singleProductRL).setVisibility(View.VISIBLE);
                    holder.getView(R.id.image_list).setVisibility(View.GONE);

                    holder.setText(R.id.itemProductNameTV, item.productList.get(0).productName);
                    holder.setText(R.id.orderProductNumTV, item.productList.get(0).originalNumber);
                    holder.setText(R.id.orderProductPriceTV, MoneyUtils.format(item.productList.get(0).price));

                    ImageLoadUtils.loadImage(((SimpleDraweeView) holder.getView(R.id.orderImageIM)), item.productList.get(0).productPictureUrl);
                }
            }

            holder.setText(R.id.tv_buy_no, item.numberOfPackages);

            holder.setText(R.id.nopayTv, item.statusName);
            // Orders awaiting payment and closed orders get the "may pay" label, and all others
            // get the "real pay" label; both branches show totalPrice.
            if (!statusWaitPay.equals(item.status)
                    && !statusClosed.equals(item.status)) {
                // 实际付款
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.totalPrice));
            } else {
                // 可能需要支付
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.totalPrice));
            }

            // Tapping the row opens the order detail by mainId; an empty mainId shows an error
            // toast instead.
            holder.getView(R.id.itemClickLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(item.mainId)) {
                        Intent intent = new Intent(context, AffoOrderDetailActivity.class);
                        intent.putExtra("extra_orderno", item.mainId);
                        startActivity(intent);
                    } else {
                        ToastUtils.showError(context, getString(R.string.user_order_info_has_wrong));
                    }
                }
            });

        }
    }

    /**
     * Builds a field-by-field copy of each order and stamps it with the current time. Null or
     * empty input gives an empty list, and each source order must have a non-null productList or
     * addAll throws.
     */
    private List copyOrderList(ArrayList<AffoBeanOrderList.AffoOrderList> orderLists) {
        ArrayList<AffoBeanOrderList.AffoOrderList> m = new ArrayList<>();
        if (orderLists != null && orderLists.size() > 0) {
            for (int i = 0; i < orderLists.size(); i++) {
                AffoBeanOrderList.AffoOrderList o = new AffoBeanOrderList.AffoOrderList();
                o.accountReceivable = orderLists.get(i).accountReceivable;
                o.activeTime = orderLists.get(i).activeTime;
                // Copy time in milliseconds; convert adds it to activeTime to get the countdown
                // deadline, so elapsed time counts from the moment this response was handled.
                o.loadSysTime = System.currentTimeMillis();
                o.createTime = orderLists.get(i).createTime;
                o.deliveryManName = orderLists.get(i).deliveryManName;
                o.mainId = orderLists.get(i).mainId;
                o.numberOfPackages = orderLists.get(i).numberOfPackages;
                o.status = orderLists.get(i).status;
                o.statusName = orderLists.get(i).statusName;
                o.storeId = orderLists.get(i).storeId;
                o.storeName = orderLists.get(i).storeName;
                o.totalCurrentNumber = orderLists.get(i).totalCurrentNumber;
                o.totalPrice = orderLists.get(i).totalPrice;
                o.productList = new ArrayList<>();
                o.productList.addAll(orderLists.get(i).productList);
                m.add(o);
            }
        }
        return m;
    }

    /**
     * t is an absolute deadline in milliseconds, and the timer length is t minus the current time.
     * When the timer ends it hides the label and requests cancellation of mainId; a successful
     * AffoBeanOrderCancel event then reloads page 1.
     */
    private CountDownTimer startCountDown(long t, final TextView tv, final String mainId) {
        CountDownTimer countDownTimer = CountDownUtil.getInstance().createTimer(t - System.currentTimeMillis(), new CountDownUtil.CountDownCallback() {
            @Override
            public void onFinish() {
                tv.setVisibility(View.GONE);
                OrderApi.getInstance().cancelOrder(AffoBeanOrderCancel.buildParam(mainId));
            }

            @Override
            public void onTick(long millisUntilFinished, String remainingStr) {
                // 回调更新UI
                if (isAdded()) {
                    tv.setText(getString(R.string.user_order_countdown, remainingStr));
                }
            }
        }, true);
        return countDownTimer;
    }

    /**
     * Asks the user to confirm receipt of orderNo. Only the positive button sends confirmReceive,
     * and its result is handled by onEvent(AffoBeanOrderConfirmReceive).
     */
    public void showConfirmReceiptDialog(final String orderNo) {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .setContext(this.activity)
                .setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.user_order_confirm_receipt_prompt2)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(true)
                .setNegativeButton(R.string.text_cancel)
                .setPositiveButton(R.string.text_confirm)
                .setDismissOnClick(true)
                .build();
        dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int position, int button, Dialog dialog) {
                switch (button) {
                    case Dialog.BUTTON_POSITIVE:
                        // 确认收货
                        onLoadError(getString(R.string.common_progress_title));
                        OrderApi.getInstance().confirmReceive(AffoBeanOrderConfirmReceive.buildParam(orderNo));
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        // 取消收货
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * The order adapter is wrapped by LoadMoreWrapperAdapter, and the wrapper is what the
     * RecyclerView holds, so change notifications go through wrapperAdapter.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        orderAdapter = new OrderListAdapter(activity, R.layout.affo_order_query_item, new ArrayList<AffoBeanOrderList.AffoOrderList>());
        wrapperAdapter = new LoadMoreWrapperAdapter(orderAdapter);
        wrapperAdapter.setContext(activity);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is advanced before the request, so the request asks for the next page
                // with the same size and status filter.
                pageIndex += 1;
                OrderApi.getInstance().getOrderList(AffoBeanOrderList.buildParam(String.valueOf(pageIndex), pageSize, statusFilter));
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void initRefreshLayout() {
        ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        final PtrHeaderHolder headerHolder = PtrHandlerFactory.create(activity, ptrFrameLayout);
        // A pull resets to page 1 and reloads; the pull is allowed only when recyclerView can no
        // longer scroll up.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, view2);
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts when the user releases the header rather
        // than while pulling, and the header stays visible until refreshComplete.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Requests the page in pageIndex, so callers set pageIndex before calling it.
     */
    private void loadOrders() {
        onLoadError(null);
        OrderApi.getInstance().getOrderList(AffoBeanOrderList.buildParam(String.valueOf(pageIndex), pageSize, statusFilter));
    }

    public AffoOrderListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built and the EventBus subscription made before ORDER_TAG is read. No
        // request goes out until a later refresh, event or the onResume message, so statusFilter
        // is set by then.
        rootView = inflater.inflate(R.layout.temp_order_list_fragment, container, false);
        initViews();
        // Paired with unregister in onDestroyView, so each new view registers once and list events
        // reach only a live view.
        EventBus.getDefault().register(this);
        orderTag = (String) getArguments().get("ORDER_TAG");
        initStatusFilter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Message 1 reloads page 1 only when the adapter has no items, so resuming with orders already
     * shown does not refetch them.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (orderAdapter != null && orderAdapter.getItemCount() == 0) {
                        pageIndex = 1;
                        loadOrders();
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * The handler holds the callback only weakly; this field keeps a strong reference, so the
     * callback lives as long as the fragment.
     */
    private Handler handler = new WeakCallbackHandler(handlerCallback);


    @Override
    public void onResume() {
        super.onResume();

        // Each resume posts message 1 with a 500 ms delay; this is how the first page is loaded
        // when the fragment is first shown.
        Message m = Message.obtain();
        m.what = 1;
        handler.sendMessageDelayed(m, 500);
    }

    /**
     * Forwards messages to a Callback held by WeakReference and drops them silently once the
     * callback has been collected.
     */
    public class WeakCallbackHandler extends Handler {
        private WeakReference<Callback> callbackRef;

        public WeakCallbackHandler(Callback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        public WeakCallbackHandler(Callback callback, Looper looper) {
            super(looper);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().handleMessage(msg);
            }
        }
    }

    /**
     * Handles a list response. It stops any running refresh, clears old rows when page "1" arrives
     * and rows exist, and enables load-more only if the page returned items. For example, a third
     * page with an empty list disables load-more while the earlier rows stay.
     */
    public void onEvent(AffoBeanOrderList theData) {
        dismiss();
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
            ptrFrameLayout.setVisibility(View.VISIBLE);
        }
        if (theData.isSuccessCode()) {

            //要判断RecycleAdapter是否为空
            if (theData.data != null) {
                // Clearing depends on the server's currentPage string, not on pageIndex, so a
                // page-1 response always replaces what was shown.
                if (orderAdapter != null && orderAdapter.getItemCount() > 0 && "1".equals(theData.data.currentPage)) {
                    orderAdapter.clear();
                }

                if (theData.data.list != null && theData.data.list.size() > 0) {
                    wrapperAdapter.setLoadMoreEnabled(true);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(false);
                }
                // The adapter receives copies from copyOrderList, and each copy carries the time
                // this response was handled for its countdown.
                orderAdapter.setData(copyOrderList(theData.data.list));
                wrapperAdapter.notifyDataSetChanged();
            }
        } else if (theData.isErrorCode()) {
            wrapperAdapter.setLoadMoreEnabled(false);
            //网络错误
            ToastUtils.showError(activity, getString(R.string.text_network_error));
        } else {
            wrapperAdapter.setLoadMoreEnabled(false);
            //其他错误显示
            if (!TextUtils.isEmpty(theData.desc)) {
                ToastUtils.showError(activity, theData.desc);
            }
        }
        // The empty-state view follows the adapter's item count after every response, including
        // failures.
        if (orderAdapter != null && orderAdapter.getItemCount() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A refresh notice, a payment result or a payment exception each reload from page 1; only a
     * null event is ignored.
     */
    public void onEvent(AffoBeanRefreshData theData) {
        if (theData != null) {
            pageIndex = 1;
            loadOrders();
        }
    }

    public void onEvent(AffoInnerPayResult theData) {
        if (theData != null) {
            pageIndex = 1;
            loadOrders();
        }
    }

    public void onEvent(AffoInnerPayException theData) {
        if (theData != null) {
            pageIndex = 1;
            loadOrders();
        }
    }

    /**
     * A successful cancel, such as one sent when a countdown ends, reloads from page 1; a failure
     * shows the server description if there is one.
     */
    public void onEvent(AffoBeanOrderCancel theData) {
        if (theData.isSuccessCode()) {
            pageIndex = 1;
            loadOrders();
        } else {
            if (!TextUtils.isEmpty(theData.desc)) {
                ToastUtils.showError(activity, theData.desc);
            }
        }
    }

    /**
     * A successful receipt confirmation shows a toast and reloads page 1; a network error and
     * other failures only show a toast.
     */
    public void onEvent(AffoBeanOrderConfirmReceive theData) {
        if (theData.isSuccessCode()) {
            ToastUtils.showSuccess(activity, getString(R.string.user_order_confirm_received_success));
            pageIndex = 1;
            loadOrders();
        } else if (theData.isErrorCode()) {
            //网络错误
            ToastUtils.showError(activity, getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(theData.desc)) {
                ToastUtils.showError(activity, theData.desc);
            }
        }
    }

}
