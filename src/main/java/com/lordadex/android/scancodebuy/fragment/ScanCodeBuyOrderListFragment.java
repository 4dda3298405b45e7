/*
 * Shows one tab of the user's scan-code purchase orders, chosen by the ORDER_TAG argument, as a
 * pull-to-refresh list with paging. queryOrders sends a request labelled with a key built from the
 * tag. The reply arrives over the event bus in onEvent(EgoBeanOrderList), which filters by that
 * key, fills or appends to the adapter and advances the page. OrderAdapter binds each order by its
 * status code and runs a payment countdown for unpaid orders from deadlines kept in payDeadlines.
 * Cancel, payment-success and cancel-result events reload page one, and onResume schedules a
 * reload only while the list is still empty.
 */
package com.lordadex.android.scancodebuy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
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
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.HorizontalRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.scancodebuy.activity.ScanCodeOrderDetailActivity;
import com.lordadex.android.scancodebuy.adapter.OrderItemAdapter;
import com.lordadex.android.scancodebuy.api.bean.EgoBeanOrderList;
import com.lordadex.android.scancodebuy.api.bean.data.BaseData;
import com.lordadex.android.scancodebuy.api.inner.InnerItem;
import com.lordadex.android.scancodebuy.api.inner.InnerOrders;
import com.lordadex.android.scancodebuy.api.inner.InnerStore;
import com.lordadex.android.scancodebuy.api.param.EgoParamOrdersSearch;
import com.lordadex.android.scancodebuy.bean.OrderCancelRespone;
import com.lordadex.android.scancodebuy.widget.scancode.ScanCodeDialog;

import api.ScanCodeBuyApi;
import analytics.AnalyticsTracker;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ScanCodeBuyOrderListFragment extends ApFragment {
    private View rootView;
    private ScanCodeDialog cancelDialog;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noDataView;

    private LoadMoreWrapperAdapter wrapperAdapter;
    private OrderAdapter orderAdapter;
    /**
     * Next page to request. It starts at 1 and is moved forward by setPage from each successful
     * reply's nextPage.
     */
    private int page = 1;
    private int pageSize;
    /**
     * Kept across replies: a success with a null record list leaves the previous value, which then
     * decides whether load-more stays enabled.
     */
    private boolean hasMore = true;
    private OrderItemAdapter itemAdapter;
    private String orderTag;
    private HorizontalRecycleView imageList;
    /**
     * Collects every timer started in convert so onDestroyView can cancel them. It is created in
     * onCreateView, which must run before any unpaid order is bound.
     */
    private Vector<CountDownTimer> countDownTimers;
    private WeakHandler handler;
    /**
     * Keyed by object identity, so each order object gets its own deadline. A reload delivers new
     * objects that start from their own remainPayTime, and a first-page reply clears the map.
     */
    private final Map<InnerOrders, Long> payDeadlines = new IdentityHashMap<>();

    /**
     * On first call for an order, fixes the deadline at elapsed realtime plus remainPayTime
     * seconds, then returns what is left of it. For example, remainPayTime 900 gives a deadline
     * 900000 ms ahead; a call 60 s later returns 840000, and a call after the deadline returns a
     * negative value. elapsedRealtime keeps counting through deep sleep and is not moved by
     * wall-clock changes.
     */
    private long remainPayMillis(InnerOrders order) {
        Long deadline = payDeadlines.get(order);
        if (deadline == null) {
            deadline = SystemClock.elapsedRealtime() + order.remainPayTime * 1000L;
            payDeadlines.put(order, deadline);
        }
        return deadline - SystemClock.elapsedRealtime();
    }

    /**
     * Handles the message posted by onResume (what 1). It reloads page one only when the adapter
     * holds no orders, so a list that is already filled is left as it is; other messages are
     * consumed and ignored.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // orderAdapter stays null until onCreateView has run initRecycler, and in that
                // case nothing is loaded.
                if (orderAdapter != null && orderAdapter.getItemCount() == 0) {
                    page = 1;
                    reloadData();
                }
            }
            return true;
        }
    };

    public ScanCodeBuyOrderListFragment() {
        // The handler holds the callback only weakly; the messageCallback field keeps it reachable
        // for as long as this fragment is. The no-argument Handler constructor binds to the looper
        // of the thread that builds the fragment.
        handler = new WeakHandler(messageCallback);
    }

    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(activity, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads page one; onEvent ends the refresh animation when the reply
                // arrives.
                reloadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                             View header) {
                // Pulling down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // Horizontal drags, such as on the nested item lists, do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(headerHolder.getView());
        refreshLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);
        initRefresh();
        initRecycler();
    }

    /**
     * Builds a timer through CountDownUtil for the given span. Each tick writes the formatted time
     * left into the label, and the finish hides the label. The caller starts the timer and keeps
     * it so it can be cancelled.
     */
    private CountDownTimer startCountDown(long millisInFuture, final TextView countdownText, String orderNo) {
        CountDownTimer timer = CountDownUtil.getInstance().createTimer(millisInFuture, new CountDownUtil.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinished, String date) {
                // getString needs the fragment to be attached, so ticks that arrive after it is
                // detached leave the label alone.
                if (isAdded())
                    countdownText.setText(getString(R.string.user_order_countdown, date));
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
            }
        }, true);
        return timer;
    }

    private void initEmpty() {
    }

    /**
     * Always requests page 1, whatever page currently holds. The first-page reply then clears the
     * list and the deadlines before adding rows.
     */
    private void reloadData() {
        onLoadError(null);
        LogUtil.i("TAG", "initData queryData");
        queryOrders(1);
    }


    private void initRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);// Set to true when you know that changes in content
        // do not change the layout size of the RecyclerView

        orderAdapter = new OrderAdapter(activity, R.layout.affo_scancode_order_query_item, new ArrayList<InnerOrders>());
        // The wrapper adds the load-more footer around orderAdapter. The RecyclerView uses the
        // wrapper, so the wrapper is the one notified of changes.
        wrapperAdapter = new LoadMoreWrapperAdapter<>(orderAdapter);
        wrapperAdapter.setContext(activity);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page already holds the next page number, set by setPage in onEvent after the
                // previous reply.
                queryOrders(page);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * Binds one order row. Holders are reused, so every optional view is reset first and then
     * shown again only for the status that needs it.
     */
    class OrderAdapter extends CommonAdapter<InnerOrders> {

        OrderAdapter(Context context, int layoutId, List<InnerOrders> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final InnerOrders order, int position) {
            // Hiding these first keeps a recycled row from showing buttons left over from the
            // order it showed before.
            holder.getView(R.id.ll_buy_again).setVisibility(View.GONE);
            holder.getView(R.id.tv_statue_check).setVisibility(View.GONE);
            holder.getView(R.id.ll_pend_pay).setVisibility(View.GONE);
            holder.getView(R.id.tv_close).setVisibility(View.GONE);
            holder.getView(R.id.tv_order_show).setVisibility(View.GONE);
            holder.getView(R.id.image_list).setVisibility(View.VISIBLE);
            // An order without a store gets an empty one written back into the order object. The
            // store line and the buy-again action then read empty strings instead of failing on
            // null.
            if (order.store == null) {
                order.store = new InnerStore();
                order.store.name = "";
                order.store.phone = "";
                order.store.code = "";
            }
            // 100: pay and cancel with a countdown, 110: cancel only, 150/160/170: buy again
            int status = order.status;
            if (100 == status) {
                holder.getView(R.id.ll_pend_pay).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_cancel).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_pay_now).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog(order);
                    }
                });
                holder.getView(R.id.tv_pay_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().trackEvent("11019.3.1", AppInfoUtil.getTrackParams());
                        // Checked when tapped, so an order whose countdown has run out shows the
                        // timeout message instead of opening payment.
                        if (remainPayMillis(order) > 0) {
                            LoginNavigator.openPayment(context, order.code, order.payAmount);
                        } else {
                            ToastUtils.showLong(context, context.getString(R.string.user_order_timeout));
                        }
                    }
                });
                holder.getView(R.id.tv_close).setVisibility(View.VISIBLE);
                LogUtil.i("TAG", "倒计时显示" + order.remainPayTime);
                // The time left is counted from the order's first bind, so a rebind resumes the
                // countdown; a zero or negative value hides the countdown label instead of
                // starting a timer.
                long remainMillis = remainPayMillis(order);
                if (remainMillis > 0) {
                    // The label's tag holds the timer from this holder's previous bind. Cancelling
                    // it stops the old order's countdown from still writing into the label that
                    // now shows this order.
                    CountDownTimer timer = (CountDownTimer) holder.getView(R.id.tv_close).getTag();
                    if (timer != null) {
                        timer.cancel();
                    }
                    CountDownTimer startCountDown = startCountDown(remainMillis, (TextView) holder.getView(R.id.tv_close), order.code);
                    holder.getView(R.id.tv_close).setTag(startCountDown);
                    if (startCountDown != null)
                        startCountDown.start();
                    // Each bind adds a timer, including rebinds of the same order, and
                    // onDestroyView cancels all of them together.
                    countDownTimers.addElement(startCountDown);
                } else {
                    holder.getView(R.id.tv_close).setVisibility(View.GONE);
                }
            } else if (110 == status) {
                holder.getView(R.id.ll_pend_pay).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_cancel).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_pay_now).setVisibility(View.GONE);
                holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog(order);
                    }
                });
            } else if (150 == status || 160 == status || 170 == status) {
                holder.getView(R.id.ll_buy_again).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_buy_again).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For an order whose store was null, this passes the empty strings set
                        // above.
                        LoginNavigator.openStore(getContext(), order.store.code, order.store.name);
                    }
                });
            }
            holder.setText(R.id.tv_order_store, order.store.name);
            if (order.items != null && order.items.size() > 0) {
                List<InnerItem> show3Items = order.items;
                // Lists of three or more show only the first three items plus the tv_order_show
                // label. For example, five items show items 0 to 2, and exactly three items also
                // show the label.
                if (order.items.size() >= 3) {
                    show3Items = order.items.subList(0, 3);
                    holder.getView(R.id.tv_order_show).setVisibility(View.VISIBLE);
                }

                LinearLayoutManager verticalLayout = new LinearLayoutManager(context);
                verticalLayout.setOrientation(LinearLayoutManager.VERTICAL);
                // A new item adapter and layout manager are made on each bind, so the itemAdapter
                // and imageList fields point at the most recently bound row.
                itemAdapter = new OrderItemAdapter(getActivity(), false);

                itemAdapter.setItems(show3Items);
                itemAdapter.notifyDataSetChanged();
                imageList = (HorizontalRecycleView) holder
                        .getView(R.id.image_list);
                imageList.setHasFixedSize(true);
                imageList.setNestedScrollingEnabled(false);
                imageList.setLayoutManager(verticalLayout);
                imageList.setAdapter(itemAdapter);
                ((HorizontalRecycleView) holder
                        .getView(R.id.image_list)).setOnMoveListener(new HorizontalRecycleView.OnMoveListener() {
                    // A tap on the nested item list opens the same detail screen as a tap on the
                    // row itself.
                    @Override
                    public void onClick() {
                        LogUtil.i("jdoe", context.getString(R.string.user_order_enter_orderdetails));
                        // Without an order code there is no detail screen to open, so a toast is
                        // shown instead.
                        if (!TextUtils.isEmpty(order.code)) {
                            Intent intent = new Intent(context,
                                    ScanCodeOrderDetailActivity.class);
                            intent.putExtra("extra_orderno", order.code);
                            startActivity(intent);
                        } else {
                            ToastUtils.show(context,
                                    getString(R.string.user_order_info_has_wrong));
                        }
                    }
                });
            }
            holder.setText(R.id.tv_buy_no, String.valueOf(order.totalBuyNum));
            holder.setText(R.id.nopayTv, order.statusName);
            // Statuses 100 and 160 use the amount-to-pay label and all others the amount-paid
            // label. Both show payAmount formatted by MoneyUtils.
            if (100 != status && 160 != status) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(order.payAmount));
            } else {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(order.payAmount));
            }
            holder.getView(R.id.itemClickLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(order.code)) {
                        Intent intent = new Intent(context,
                                ScanCodeOrderDetailActivity.class);
                        intent.putExtra("extra_orderno", order.code);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(context,
                                getString(R.string.user_order_info_has_wrong));
                    }
                }
            });
        }
    }

    /**
     * All four tags use page size 15 and an event key built from the tag, so onEvent handles only
     * this tag's results; an unknown or null tag sends no request.
     */
    public void queryOrders(int page) {
        LogUtil.i("TAG", "adfsdf queryData");
        // Only the API method differs between the four branches; the search parameters are the
        // same, and the page size is the literal 15 rather than the pageSize field.
        if ("ALL".equals(orderTag)) {
            EgoParamOrdersSearch param = new EgoParamOrdersSearch(page, 15, null, 2, null);
            ScanCodeBuyApi.getInstance().queryAllOrders(param, "SCANCODE_ORDER_" + orderTag);
        } else if ("WAITPAY".equals(orderTag)) {
            EgoParamOrdersSearch param = new EgoParamOrdersSearch(page, 15, null, 2, null);
            ScanCodeBuyApi.getInstance().queryWaitPayOrders(param, "SCANCODE_ORDER_" + orderTag);
        } else if ("WAITDELIVER".equals(orderTag)) {
            EgoParamOrdersSearch param = new EgoParamOrdersSearch(page, 15, null, 2, null);
            ScanCodeBuyApi.getInstance().queryWaitDeliverOrders(param, "SCANCODE_ORDER_" + orderTag);
        } else if ("FINISH".equals(orderTag)) {
            EgoParamOrdersSearch param = new EgoParamOrdersSearch(page, 15, null, 2, null);
            ScanCodeBuyApi.getInstance().queryFinishedOrders(param, "SCANCODE_ORDER_" + orderTag);
        }
    }

    /**
     * Records the next page for load-more and sets pageSize to the same 15 that queryOrders sends.
     */
    public void setPage(int page) {
        this.page = page;
        this.pageSize = 15;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.temp_order_list_fragment, container, false);
        initViews();
        // Registered here and unregistered in onDestroyView, so bus events are handled only while
        // the view exists.
        EventBusUtils.register(this);
        // The arguments must be set; without them this line throws. A missing tag makes
        // queryOrders send nothing.
        orderTag = (String) getArguments().get("ORDER_TAG");
        initEmpty();
        countDownTimers = new Vector<>();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops every countdown started while this view existed, so no timer keeps ticking into
        // labels of a destroyed view.
        for (CountDownTimer timer : countDownTimers) {
            if (timer != null)
                timer.cancel();
        }
        // Only the ScanCodeDialog is kept in a field; the CommonDialog used for unpaid orders is
        // not dismissed here.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        EventBusUtils.unregister(this);
    }

    /**
     * Handles a page reply. All tabs share the bus, so only replies whose key matches this tag are
     * processed.
     */
    public void onEvent(EgoBeanOrderList bean) {
        if (!bean.isEquals("SCANCODE_ORDER_" + orderTag)) {
            return;
        }
        dismiss();
        // A reply that answers a pull refresh ends the header animation and makes sure the layout
        // is visible.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (bean.isSuccessCode()) {
            BaseData data = bean.data;
            if (data != null) {
                if (LogUtil.DEBUG)
                    LogUtil.i("TAG", "bean.data size = " + (data.record != null ? data.record.size() : 0));
                if (data.record != null) {
                    // A first page replaces the list, and the deadlines are dropped together with
                    // the old order objects; later pages are appended.
                    if (data.isFirstPage()) {
                        orderAdapter.clear();
                        payDeadlines.clear();
                    }
                    orderAdapter.addAll(data.record);
                    wrapperAdapter.notifyDataSetChanged();
                    hasMore = data.hasMore();
                    // When more data exists, page becomes the reply's nextPage, which the next
                    // load-more then requests.
                    if (hasMore) setPage(data.nextPage());
                }
                if (!hasMore) {
                    wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(true);
                }
            }
        } else if (bean.isErrorCode())
        {
            // A failed reply turns load-more off; a later successful reply that reports more data
            // turns it back on.
            wrapperAdapter.setLoadMoreEnabled(false);
            ToastUtils.show(activity,
                    getString(R.string.text_network_error));
        } else {
            wrapperAdapter.setLoadMoreEnabled(false);
            if (!TextUtils.isEmpty(bean.desc))
                ToastUtils.show(activity, bean.desc);

        }
        // The empty view follows the adapter's count after every reply, whether it succeeded or
        // not.
        if (orderAdapter == null || orderAdapter.getItemCount() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is posted 500 ms after resume. Through messageCallback it happens only if the
        // list is still empty, for example when the first request failed.
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Unpaid orders (status 100) get a confirm dialog; other statuses, such as 110, use a
     * ScanCodeDialog kept in cancelDialog. Either way, a confirmed cancel calls cancelOrder with
     * the order code, and the result comes back through onEvent(OrderCancelRespone).
     */
    void showCancelDialog(InnerOrders order) {
        if (order.status == 100) {
            CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(activity).setTitle(R.string.text_notify)
                    .setTitleGravity(Gravity.CENTER).setContent("确认取消订单？")
                    .setContentGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setNegativeButton(R.string.text_cancel)
                    .setPositiveButton(R.string.text_confirm)
                    .setCanceledOnTouchOutside(true).build();
            dialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int mode, int which, Dialog dialog) {
                    // Only the positive button sends the cancel request.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        onLoadError(getString(R.string.common_progress_title));
                        ScanCodeBuyApi.getInstance().cancelOrder(order.code);
                    }
                }
            });
            dialog.show();
        } else {
            // Stored in a field so onDestroyView can dismiss it if it is still open.
            cancelDialog = new ScanCodeDialog(this.getContext());
            cancelDialog.show();
            cancelDialog.setOnConfirmListener(new ScanCodeDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    onLoadError(getString(R.string.common_progress_title));
                    ScanCodeBuyApi.getInstance().cancelOrder(order.code);
                }
            });
        }
    }

    /**
     * Payment-success and cancellation events arrive as plain strings. Both reload page one so
     * that statuses and countdowns are bound again; any other string is ignored.
     */
    public void onEvent(String event) {
        if (event == null) return;
        if (event.equals("EVENT_PAY_SUC") || event.equals("EVENT_ORDER_CANCEL")) {
            reloadData();
        }
    }


    public void onEvent(OrderCancelRespone event) {
        // Called on both outcomes, before the result is checked. On success, page one is reloaded
        // so the cancelled order shows its new status.
        dismiss();
        if (event.isSuccessCode()) {
            reloadData();
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.show(activity, event.desc);
            }
        }
    }

    /**
     * Forwards messages to a callback held only through a weak reference, so a queued message does
     * not keep the callback reachable.
     */
    public class WeakHandler extends Handler {
        private WeakReference<Callback> callbackRef;

        public WeakHandler(Callback callback) {
            super();
            callbackRef = new WeakReference<Callback>(callback);
        }

        public WeakHandler(Callback callback, Looper looper) {
            super(looper);
            callbackRef = new WeakReference<Callback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the callback has been collected, incoming messages are dropped silently.
            if (callbackRef != null && callbackRef.get() != null)
                callbackRef.get().handleMessage(msg);
        }
    }
}
