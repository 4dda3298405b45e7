/*
 * Shows a paged order list filtered by tab, with pull-to-refresh and load-more. Each tab index
 * maps to a status key that is sent to OrderService.queryOrderList. Results arrive asynchronously
 * as EventBus events. onEvent(BeanOrderList) drops any result whose extra tag differs from the
 * current tab, converts the page through buildOrderItems into OrderAdapter, and decides whether
 * load-more stays on. pageNo and currentTab are shared by loadOrders, the load-more listener and
 * that handler. OrderAdapter picks buttons, amounts and payment countdowns for each row from the
 * status, the presale flag and prePeriod. Close, confirm-receive, refresh and payment-result
 * events each reload the current tab.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.utils.DateFormatUtils;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.HorizontalRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanOrderClose;
import com.lordadex.android.template.bean.BeanOrderConfirmReceive;
import com.lordadex.android.template.bean.BeanOrderList;
import com.lordadex.android.template.bean.BeanRefreshData;
import com.lordadex.android.template.bean.inner.InnerPayResult;
import com.lordadex.android.template.bean.inner.TemplateInnerPayException;
import com.lordadex.android.template.bean.param.ParamOrderFilter;
import com.lordadex.android.template.order.activity.HasRewardShowOrderActivity;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;
import com.lordadex.android.template.order.activity.TemplateOrderDetailActivity;
import com.lordadex.android.template.order.activity.TemplatePayFromOrderActivity;
import com.lordadex.android.template.order.widget.CustomTabLayout;
import com.lordadex.android.template.utils.OrderStatusUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import service.OrderService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class CustomOrderListFragment extends ApFragment {
    /**
     * Inflated in onCreateView. Every findViewById in the init methods goes through it, so
     * initViews can only run after inflation.
     */
    private View rootView;
    private TextView noDataText;
    private RelativeLayout emptyLayout;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    /**
     * Wraps orderAdapter and is the adapter actually set on recyclerView. Full-list notifications,
     * the item count for the empty state and load-more switching all go through this wrapper.
     */
    private LoadMoreWrapperAdapter wrapperAdapter;
    private OrderAdapter orderAdapter;
    /**
     * Page size sent with every request. onEvent compares the returned item count with the
     * pageSize the response reports to decide whether another page exists.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Next page to request. loadOrders sets it to 1, and onEvent moves it to the returned pageNo
     * plus one only when that page came back full. For example, page 1 with 10 items gives 2, and
     * page 2 with 4 items leaves it at 2 and turns load-more off.
     */
    private int pageNo = 1;
    /**
     * Request tag, set to the current tab index as a string before each query. The response
     * carries it back in bean.extra. It is static, so every instance of this fragment writes the
     * same field.
     */
    private static String orderTag = "all_order";
    /**
     * Monitor held while a tab selection runs loadOrders.
     */
    private Object tabLock = new Object();
    private CustomTabLayout tabLayout;
    /**
     * Parallel to tabKeys. The label at index i is shown for tab i, and the key at the same index
     * is the status filter sent for it, so the two arrays must keep the same length and order.
     */
    private String[] tabNames = new String[]{"全部", "待付款", "待收货", "已完成", "已取消"};
    private String[] tabKeys = new String[]{"ALL", "wait_pay", "wait_receive", "complete", "cancel"};
    /**
     * Index into tabKeys for the tab on screen. Its string form is also the tag that responses
     * must match.
     */
    private int currentTab = 0;
    /**
     * Holds the row countdown created most recently; onDestroyView cancels this one. Each row also
     * keeps its own timer as the tag of its closeTradeTV view, so a rebind can cancel that row's
     * previous timer.
     */
    private CountDownTimer countDownTimer;
    private boolean isRefreshing;
    /**
     * Both fields are reassigned on every bind of a row with several products. Each such row gets
     * its own ImageAdapter, and these fields point only at the latest one.
     */
    private ImageAdapter imageAdapter;
    private HorizontalRecycleView imageList;
    public static final String PRESELL_ID_KEY = "presellId";
    /**
     * Intent extra key that carries the presale order number to OrderConfirmActivity when a tail
     * payment has no tail pay number yet.
     */
    public static final String PRE_ORDER_NO_KEY = "preOrderNo";
    private String presellIdValue;
    private String preOrderNoValue;


    //倒计时实现
    private CountDownTimer createCountDown(long expireTime, final TextView countDownTV, final String orderNo, final boolean refreshWaitPayNum) {
        // Remaining milliseconds from now to the absolute expiry. For example, an expiry at
        // 1,000,000 with the clock at 940,000 gives 60,000 ms.
        long leftTime = (expireTime - System.currentTimeMillis());
        // The utility builds the timer, and the callers in this class call start() on it
        // themselves after storing it on the row's view tag.
        CountDownTimer countDownTimer = CountDownUtil.getInstance().createTimer(leftTime, new CountDownUtil.CountDownCallback() {
            @Override
            public void onFinish() {
                // At the end, the countdown view is hidden. A reload from page 1 follows only when
                // refreshWaitPayNum is true, and every call in this class passes false.
                countDownTV.setVisibility(View.GONE);
                if (refreshWaitPayNum) {
                    pageNo = 1;
                    loadOrders(currentTab);
                }
            }

            @Override
            public void onTick(long millisUntilFinished, String time) {
                // getString needs an attached fragment, and ticks can keep arriving after the
                // fragment is detached until the timer is cancelled.
                if (isAdded()) {
                    countDownTV.setText(getString(R.string.user_order_countdown, time));
                }
            }
        }, true);
        return countDownTimer;
    }

    //加载订单信息
    private void loadOrders(int index) {
        // Switches to the given tab and restarts paging. Any response still in flight for another
        // tab is then dropped by the tag check in onEvent.
        currentTab = index;
        pageNo = 1;
        // The list is cleared and the wrapper notified before the request goes out, so rows from
        // the previous tab disappear at once instead of showing while the request is pending.
        orderAdapter.clear();
        wrapperAdapter.notifyDataSetChanged();

        // Sorts by createTime, newest first. The load-more listener builds the same sort and
        // filter again, so a change here must be made there too.
        ParamOrderFilter.SortInfo sortInfo = new ParamOrderFilter.SortInfo();
        sortInfo.order = "DESC";
        sortInfo.key = "createTime";
        ArrayList<ParamOrderFilter.SortInfo> sortInfoList = new ArrayList<ParamOrderFilter.SortInfo>();
        sortInfoList.add(sortInfo);

        // A single filter on orderFrom with operator "ne" and value "10", sent with every page.
        ParamOrderFilter.FilterInfo filterInfo = new ParamOrderFilter.FilterInfo();
        filterInfo.by = "ne";
        filterInfo.key = "orderFrom";
        filterInfo.value = "10";
        ArrayList<ParamOrderFilter.FilterInfo> filterInfos = new ArrayList<>();
        filterInfos.add(filterInfo);

        // index must be 0 to 4, the bounds of tabKeys; any other value throws
        // ArrayIndexOutOfBoundsException here.
        ParamOrderFilter orderFilter = new ParamOrderFilter(tabKeys[index], pageNo, PAGE_SIZE, filterInfos, sortInfoList);
        LogUtil.d("orderFilter :" + JSON.toJSONString(orderFilter));
        // The tag is the tab index as text; for example, tab 2 gives "2", which onEvent later
        // compares with bean.extra.
        orderTag = "" + currentTab;
        // Returns before the data arrives. The page comes back as a BeanOrderList event handled by
        // onEvent.
        OrderService.getInstance().queryOrderList(orderFilter, orderTag);
    }

    //初始化 RecycleView
    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Declares that the RecyclerView's own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        // Starts empty. Rows only arrive through addAll in onEvent(BeanOrderList).
        orderAdapter = new OrderAdapter(activity, R.layout.order_query_item_new, new ArrayList());
        wrapperAdapter = new LoadMoreWrapperAdapter(orderAdapter);
        wrapperAdapter.setContext(activity);
        // Load-more requests the next page for currentTab without clearing the list. The response
        // has pageNo above 1, so onEvent appends to the rows already shown.
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ParamOrderFilter.SortInfo sortInfo = new ParamOrderFilter.SortInfo();
                sortInfo.order = "DESC";
                sortInfo.key = "createTime";
                ArrayList<ParamOrderFilter.SortInfo> sortInfoList = new ArrayList<ParamOrderFilter.SortInfo>();
                sortInfoList.add(sortInfo);

                ParamOrderFilter.FilterInfo filterInfo = new ParamOrderFilter.FilterInfo();
                filterInfo.by = "ne";
                filterInfo.key = "orderFrom";
                filterInfo.value = "10";
                ArrayList<ParamOrderFilter.FilterInfo> filterInfos = new ArrayList<>();
                filterInfos.add(filterInfo);

                // This uses the current pageNo, which onEvent(BeanOrderList) moves after each
                // full page.
                ParamOrderFilter orderFilter = new ParamOrderFilter(tabKeys[currentTab], pageNo, PAGE_SIZE, filterInfos, sortInfoList);
                LogUtil.d("orderFilter :" + JSON.toJSONString(orderFilter));
                // Same tag scheme as loadOrders. If the user switches tab before this page
                // returns, the page is discarded.
                orderTag = "" + currentTab;
                OrderService.getInstance().queryOrderList(orderFilter, orderTag);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    //下拉刷新
    private void initPtr() {
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        // The factory supplies both the header view and its UI handler, and both are registered on
        // the layout below.
        PtrHeaderHolder holder = PtrHandlerFactory.create(activity, ptrLayout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts the current tab from page 1. The header stays until
                // onEvent(BeanOrderList) calls refreshComplete, because setKeepHeaderWhenRefresh
                // is true.
                loadOrders(currentTab);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Allows a pull only when recyclerView cannot scroll further up, that is, when it
                // is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // Horizontal drags do not start a refresh, so rows with horizontal image strips can be
        // swiped sideways.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(holder.getView());
        ptrLayout.addPtrUIHandler(holder.getPtrUIHandler());
        // With this false, the refresh starts when the finger is released past the threshold, not
        // as soon as the threshold is reached.
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
    }


    //初始化视图，包含 TabLayput
    private void initViews() {
        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.custom_tab);
        // Tab labels come from tabNames, so a selected index lines up with tabKeys.
        tabLayout.setData(tabNames);

        tabLayout.setTabSelectListener(new CustomTabLayout.TabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                synchronized (tabLock) {
                    // Every tab tap reloads from page 1, including a tap on the tab already
                    // selected.
                    loadOrders(index);
                }
            }
        });

        noDataText = (TextView) rootView.findViewById(R.id.noDataTV);
        // Both adapters exist once this returns, which loadOrders needs; onCreateView calls
        // initViews before its first loadOrders.
        initPtr();
        initRecyclerView();
    }

    /**
     * Converts products into a JSON array, with one object per product holding productCode (from
     * id) and buyNum (from buyCount). For example, one product with id A and count 2 gives a
     * one-element array with productCode A and buyNum 2. A null or empty list returns null instead
     * of an empty array. The result is the cart_extra for OrderConfirmActivity.
     */
    public String buildProductJson(List<OrderProduct> datas) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;

        if (datas == null || datas.size() <= 0) {
            return null;
        }
        int size = datas.size();
        for (int i = 0; i < size; ++i) {
            jsonObject = new JSONObject();
            jsonObject.put("productCode", datas.get(i).id);
            jsonObject.put("buyNum", datas.get(i).buyCount);
            jsonArray.add(jsonObject);
        }

        return jsonArray.toString();
    }

    /**
     * Maps one page from the server into flat row items, in the same order. A null bean or an
     * empty list gives an empty list. The list itself must not be null, because size() is called
     * on it; onEvent only calls this when the list is non-empty.
     */
    public ArrayList<CustomOrderListFragment.OrderItem2> buildOrderItems(BeanOrderList.OrderListData orderListBean) {
        ArrayList<CustomOrderListFragment.OrderItem2> orderItems = new ArrayList<>();
        if (orderListBean == null || orderListBean.list.size() <= 0) {
            return orderItems;
        }
        for (int i = 0; i < orderListBean.list.size(); i++) {
            OrderItem2 order = new OrderItem2();
            order.createTime = orderListBean.list.get(i).createTime;
            // payFee is converted with toString, so each order's payFee must be non-null.
            order.payFee = orderListBean.list.get(i).payFee.toString();
            order.orderId = orderListBean.list.get(i).orderId;
            order.orderNo = orderListBean.list.get(i).orderNo;
            order.omsPackageCode = orderListBean.list.get(i).omsPackageCode;
            order.status = orderListBean.list.get(i).status;
            order.orderType = orderListBean.list.get(i).orderType;
            order.expireTime = orderListBean.list.get(i).expireTime;
            // Snapshot of the clock when the page was converted. Click handlers and countdown
            // checks compare expiry times with this snapshot, not with the time of the tap.
            order.currentTime = System.currentTimeMillis();
            order.payNo = orderListBean.list.get(i).payNo;
            order.orderFrom = orderListBean.list.get(i).orderFrom;
            // Total units across all products, for example buyCount 2 and 3 give 5. It is shown as
            // the row's purchase count and stays 0 when the order has no products.
            order.productCount = 0;

            // An orderFrom of 3 or 8 marks the order as presale, which sends it down the presale
            // branch in convert.
            if (3 == (orderListBean.list.get(i).orderFrom) ||
                    8 == (orderListBean.list.get(i).orderFrom)) {
                order.isPresale = true;
            } else {
                order.isPresale = false;
            }
            order.tailPayNo = orderListBean.list.get(i).preTailPayNo;
            order.tailPayType = orderListBean.list.get(i).preTailPayType;
            // When preSell data is present, the deposit and tail windows, the prices and prePeriod
            // are copied, for presale and non-presale orders alike.
            if (orderListBean.list.get(i).preSell != null) {
                order.depositStartTime = orderListBean.list.get(i).preSell.payDepositStartTime;
                order.depositEndTime = orderListBean.list.get(i).preSell.payDepositEndTime;
                order.tailStartTime = orderListBean.list.get(i).preSell.payTailStartTime;
                order.tailEndTime = orderListBean.list.get(i).preSell.payTailEndTime;
                order.tailPrice = orderListBean.list.get(i).preSell.tailPrice;
                order.depositPrice = orderListBean.list.get(i).preSell.depositPrice;
                order.prePeriod = orderListBean.list.get(i).prePeriod;
            } else if (order.isPresale) {
                order.prePeriod = 0;
                order.depositStartTime = "";
                order.depositEndTime = "";
                order.tailStartTime = "";
                order.tailEndTime = "";
                order.depositPrice = BigDecimal.ZERO;
                order.tailPrice = BigDecimal.ZERO;
            }

            order.userName = orderListBean.list.get(i).userName;
            // When products are null or empty, order.products stays null. convert then shows
            // neither the image strip nor the single-product layout content.
            if (orderListBean.list.get(i).products != null && orderListBean.list.get(i).products.size() > 0) {
                order.products = new ArrayList<>();
                int size = orderListBean.list.get(i).products.size();

                for (int j = 0; j < orderListBean.list.get(i).products.size(); ++j) {
                    BeanOrderList.ProductListData productData = orderListBean.list.get(i).products.get(j);
                    OrderProduct product = new OrderProduct();
                    product.omsPackageCode = productData.omsPackageCode;
                    product.id = productData.id;
                    product.name = productData.productName;
                    product.buyCount = productData.buyCount;
                    product.salePrice = productData.salePrice;
                    product.imageUrl = productData.productImg;
                    order.products.add(product);
                    order.productCount += product.buyCount;
                }
            }
            orderItems.add(order);
        }
        return orderItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.custom_order_list_fragment, container, false);
        initViews();
        // Registration happens in onCreateView and removal happens in onDestroyView, so a rebuilt
        // view registers again only after the previous registration was removed.
        EventBus.getDefault().register(this);
        // First load for the remembered currentTab, which is 0 for a new instance.
        loadOrders(currentTab);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels the timer held in the field, which is the one the latest row bind created.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    //收到订单,加载以及刷新数据EventBus 使用
    public void onEvent(BeanOrderList bean) {
        // Responses for every tab reach this handler, because every tab uses the same event type.
        LogUtil.d("currentIndex:" + currentTab);
        // Drops responses for a tab that is no longer current. For example, a tab 1 page arriving
        // after a switch to tab 3 has extra "1" against "3" and is ignored. bean.extra must be
        // non-null when bean is non-null.
        if (bean ==null||(!bean.extra.equals("" + currentTab))) {
            return;
        }

        LogUtil.d("bean.extra:" + bean.extra);
        dismiss();
        if (ptrLayout != null) {
            // Ends the pull-to-refresh animation whatever the outcome, before the result is
            // checked.
            ptrLayout.refreshComplete();
            ptrLayout.setVisibility(View.VISIBLE);
        }
        if (bean.isSuccessCode() && bean.data != null) {

            // A first page replaces the list, whether it came from loadOrders or from a response
            // repeated with page 1. Later pages are appended.
            if (bean.data.pageNo == 1) {
                orderAdapter.clear();
            }

            int currentCount = 0;
            if (bean.data.list != null && bean.data.list.size() > 0) {
                currentCount = bean.data.list.size();
            }

            if (currentCount > 0) {
                if (bean.data.list != null && bean.data.list.size() > 0) {
                    orderAdapter.addAll(buildOrderItems(bean.data));
                }
            }
            wrapperAdapter.notifyDataSetChanged();
            // A page shorter than the reported pageSize is treated as the last one. For example,
            // pageSize 10 with 7 items turns load-more off and leaves pageNo unchanged, and an
            // empty page does the same.
            if (currentCount < bean.data.pageSize) {
                wrapperAdapter.setLoadMoreEnabled(false);
            } else {
                wrapperAdapter.setLoadMoreEnabled(true);
                // 满页时推进页码
                pageNo = bean.data.pageNo + 1;
            }
        } else if (bean.isErrorCode()) {
            wrapperAdapter.setLoadMoreEnabled(false);
        } else {
            // Any other non-success result turns load-more off and shows the server's desc text,
            // when there is one.
            wrapperAdapter.setLoadMoreEnabled(false);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastUtils.showError(activity, bean.desc);
            }
        }
        //没订单标记
        if (wrapperAdapter != null && wrapperAdapter.getItemCount() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    //订单关闭
    public void onEvent(BeanOrderClose bean) {
        // Result of a close-order request made elsewhere. On success, the list is emptied and the
        // current tab reloads from page 1.
        dismiss();
        if (bean.isSuccessCode()) {
            if (orderAdapter != null) {
                orderAdapter.clear();
                // This notifies orderAdapter directly, and the loadOrders below then notifies the
                // wrapper after clearing again.
                orderAdapter.notifyDataSetChanged();
                ToastUtils.show(activity, getString(R.string.user_order_cancel_prompt));
                //取消成功，刷新订单
                pageNo = 1;
                loadOrders(currentTab);
            }
        } else if (!bean.isErrorCode()) {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastUtils.showError(activity, bean.desc);
            }
        }
    }

    //确认收货成功
    public void onEvent(BeanOrderConfirmReceive bean) {
        dismiss();
        // Success shows a confirmation and reloads. Every other outcome shows the generic network
        // error text, whatever the server returned.
        if (bean.isSuccessCode()) {
            ToastUtils.show(activity, getString(R.string.user_order_confirm_received_success));
            pageNo = 1;
            loadOrders(currentTab);
        } else {
            ToastUtils.showError(activity, getString(R.string.network_error));
        }
    }


    /**
     * Any non-null refresh event reloads the current tab from page 1.
     */
    public void onEvent(BeanRefreshData bean) {
        if (bean != null) {
            loadOrders(currentTab);
        }
    }

    /**
     * A payment result reloads the list, so row states such as pay buttons reflect the server
     * after payment.
     */
    public void onEvent(InnerPayResult bean) {
        if (bean != null) {
            loadOrders(currentTab);
        }
    }

    /**
     * A payment exception also reloads the list, so a row keeps matching the server's state after
     * a failed payment.
     */
    public void onEvent(TemplateInnerPayException bean) {
        if (bean != null) {
            loadOrders(currentTab);
        }
    }


    /**
     * Binds each OrderItem2 to a row. The first step of every bind resets every optional view, and
     * then the presale flag, the status and prePeriod choose the buttons, labels, amount and
     * countdown.
     */
    class OrderAdapter extends CommonAdapter<OrderItem2> {

        OrderAdapter(Context context, int layoutId, List<OrderItem2> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final CustomOrderListFragment.OrderItem2 item, int position) {
            // Holders are recycled, so every optional button, tip, label and listener is reset
            // first. Without this, a row could keep another order's pay button or countdown text.
            holder.getView(R.id.idCardNullTV).setVisibility(View.GONE);
            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
            // Branches that show PayNowTV only as a label never set a listener, so clearing it
            // here keeps those labels from running another order's payment.
            holder.getView(R.id.PayNowTV).setOnClickListener(null);
            holder.getView(R.id.cancelOrderTV).setVisibility(View.GONE);
            holder.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
            holder.getView(R.id.recruitmentTV).setVisibility(View.GONE);
            holder.getView(R.id.checkpendingTV).setVisibility(View.GONE);
            holder.getView(R.id.idCardErrorTV).setVisibility(View.GONE);
            holder.getView(R.id.tailMoney_tip).setVisibility(View.GONE);

            holder.setText(R.id.mayPay, "");
            holder.setText(R.id.tv_pay_total, "");
            ((TextView) holder.getView(R.id.tailMoney_tip)).setText("");
            ((TextView) holder.getView(R.id.PayNowTV)).setText("");


            // The image strip is the default. The single-product branch below hides it and shows
            // singleProductRL instead.
            holder.getView(R.id.image_list).setVisibility(View.VISIBLE);
            holder.getView(R.id.singleProductRL).setVisibility(View.GONE);

            holder.setText(R.id.tv_status, OrderStatusUtils.getStatusText(context, item.status));
            holder.setText(R.id.tv_buy_no, String.valueOf(item.productCount));
            holder.getView(R.id.money_detail_rl).setVisibility(View.VISIBLE);

            // For presale orders, status picks the branch first and then prePeriod picks the
            // phase: 0 is the deposit phase, 1 the tail-payment phase, 2 the phase after tail
            // payment ends, and any other value hides the money block.
            if (item.isPresale) {//是预售商品
                if ("WAITPAY".equals(item.status)) {
                    if (item.prePeriod == 0) {
                        // Deposit phase: the deposit button shows only while depositEndTime,
                        // parsed with the YYYY_MM_dd_HH_mm_ss format, is still later than the
                        // current clock.
                        if (DateFormatUtils.getTimestamp(item.depositEndTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis() > 0) {//定金支付时间未过
                            holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.PayNowTV)).setText("支付定金");
                            holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                            holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                            holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//去支付
                                    // The tracking event fires before the expiry checks, so taps
                                    // on expired orders are recorded too.
                                    AnalyticsTracker.getInstance().track("11019.3.1", AppInfoUtil.getInfo());
                                    // Both the deposit end and the order expiry must be later than
                                    // the row's currentTime snapshot. String.valueOf on a null
                                    // String gives "null", so the emptiness check only catches an
                                    // empty string.
                                    if (!TextUtils.isEmpty(String.valueOf(item.depositEndTime)) && DateFormatUtils.getTimestamp(item.depositEndTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) { //订单已过期是不应该点击的
                                        if (!TextUtils.isEmpty(String.valueOf(item.expireTime)) && DateFormatUtils.getTimestamp(item.expireTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                                            Intent intent = new Intent(getActivity(), TemplatePayFromOrderActivity.class);
                                            intent.putExtra("extra_orderno", item.orderNo);
                                            intent.putExtra("extra_payno", item.payNo);
                                            intent.putExtra("extra_payamount", item.payFee);
                                            intent.putExtra("extra_order_from", item.orderFrom);
                                            intent.putExtra("isPresale", true);
                                            // Payment is started for result with request code 100,
                                            // with the order number, pay number, amount, order
                                            // source and presale flag as extras.
                                            startActivityForResult(intent, 100);
                                        } else {
                                            ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                                        }
                                    } else {
                                        ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                                    }
                                }
                            });
                            holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                            // The countdown runs to expireTime, which is separate from the deposit
                            // window checked above. If the expiry is already past the snapshot,
                            // the countdown view is hidden.
                            if (!TextUtils.isEmpty(item.expireTime) && DateFormatUtils.getTimestamp(item.expireTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                                // Any earlier timer stored on this recycled view is cancelled
                                // first, so two timers never write into the same TextView.
                                countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                countDownTimer = createCountDown(DateFormatUtils.getTimestamp(item.expireTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss), (TextView) holder.getView(R.id.closeTradeTV), item.orderNo, false);
                                holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                                if (countDownTimer != null) {
                                    countDownTimer.start();
                                }
                            } else {
                                holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                            }
                        } else {
                            // The deposit window has passed, so no pay button is shown; only a tip
                            // and the amount appear.
                            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                            holder.getView(R.id.tailMoney_tip).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tailMoney_tip)).setText("定金支付时间已过");//tip内容
                            holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                            holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                        }

                    } else if (item.prePeriod == 1) {
                        // Tail phase, with three cases. Before tailStartTime, an upcoming label
                        // with no click action and the start time as a tip. Between start and
                        // tailEndTime, a pay button and a countdown to tailEndTime. After the end,
                        // a tip only.
                        holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                        if (DateFormatUtils.getTimestamp(item.tailStartTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis() > 0) {//尾款支付未开始
                            holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.PayNowTV)).setText("即将开始");//支付状态
                            holder.getView(R.id.tailMoney_tip).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tailMoney_tip)).setText("尾款支付开始时间：" + item.tailStartTime);//tip内容
                            holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                            holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                        } else {
                            if (DateFormatUtils.getTimestamp(item.tailEndTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis() > 0) {
                                holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                                ((TextView) holder.getView(R.id.PayNowTV)).setText("支付尾款");//支付状态
                                holder.getView(R.id.tailMoney_tip).setVisibility(View.VISIBLE);
                                ((TextView) holder.getView(R.id.tailMoney_tip)).setVisibility(View.GONE);
                                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                                holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//去支付
                                        // The status and the tail end time are checked again at
                                        // tap time, against the row's snapshot.
                                        if ("WAITPAY".equals(item.status)) {
                                            if (!TextUtils.isEmpty(String.valueOf(item.tailEndTime)) && DateFormatUtils.getTimestamp(item.tailEndTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                                                // With a tail pay number, payment opens directly.
                                                // Without one, OrderConfirmActivity opens with the
                                                // presale order number, the product JSON and order
                                                // source 8, so a tail order can be created first.
                                                if (!TextUtils.isEmpty(item.tailPayNo)) {
                                                    AnalyticsTracker.getInstance().track("11019.3.1", AppInfoUtil.getInfo());
                                                    Intent intent = new Intent(getActivity(), TemplatePayFromOrderActivity.class);
                                                    intent.putExtra("extra_orderno", item.orderNo);
                                                    intent.putExtra("extra_payno", item.tailPayNo);
                                                    intent.putExtra("extra_payamount", item.payFee);
                                                    intent.putExtra("isPresale", true);
                                                    startActivityForResult(intent, 100);
                                                } else {//预售进入到支付尾款，但是还没有生成尾款订单
                                                    Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                                                    intent.putExtra(PRE_ORDER_NO_KEY, item.orderNo);
                                                    intent.putExtra("cart_extra", buildProductJson(item.products));
                                                    intent.putExtra("EXTRA_ORDER_FROM", 8);
                                                    intent.putExtra("isPresale", true);
                                                    startActivityForResult(intent, 100);
                                                }
                                            } else {
                                                ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                                            }
                                        }
                                    }
                                });
                                holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(item.tailEndTime) && DateFormatUtils.getTimestamp(item.tailEndTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                                    countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    countDownTimer = createCountDown(DateFormatUtils.getTimestamp(item.tailEndTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss), (TextView) holder.getView(R.id.closeTradeTV), item.orderNo, false);
                                    holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                                    if (countDownTimer != null) {
                                        LogUtil.d("countDownTimer start");
                                        countDownTimer.start();
                                    }
                                } else {
                                    holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                                }
                            } else {
                                holder.getView(R.id.tailMoney_tip).setVisibility(View.GONE);
                                holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                                holder.getView(R.id.tailMoney_tip).setVisibility(View.VISIBLE);
                                ((TextView) holder.getView(R.id.tailMoney_tip)).setText("尾款支付时间已过");//tip内容
                                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                            }
                        }
                    } else if (item.prePeriod == 2) {
                        // After the tail phase, PayNowTV is only an end label with no click
                        // action, and the amount uses the real-pay label.
                        holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.PayNowTV)).setText("尾款支付结束");//支付状态
                        holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                        holder.getView(R.id.tailMoney_tip).setVisibility(View.GONE);
                        holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                        holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                    } else {
                        holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                        holder.getView(R.id.money_detail_rl).setVisibility(View.GONE);
                    }
                } else if ("CLOSE".equals(item.status)) {
                    // For closed presale orders, phases 0 and 1 show the may-pay label with the
                    // amount. Any other phase hides the money block.
                    holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                    if (item.prePeriod == 0) {
                        holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                        holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                    } else if (item.prePeriod == 1) {
                        holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                        holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                    } else {
                        holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                        holder.getView(R.id.money_detail_rl).setVisibility(View.GONE);
                    }
                } else {
                    // Presale orders in any other status show the real-pay label with no button.
                    holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                    holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                    holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                }


            } else {//非预售
                // Ordinary unpaid order: a pay button, plus a countdown to expireTime when that
                // time is still later than the snapshot. A missing or past expiry hides the
                // countdown view.
                if ("WAITPAY".equals(item.status)) {//订单未支付
                    holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.PayNowTV)).setText("去支付");
                    holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                    holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                    holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//去支付
                            AnalyticsTracker.getInstance().track("11019.3.1", AppInfoUtil.getInfo());
                            if (!TextUtils.isEmpty(item.expireTime) && DateFormatUtils.getTimestamp(item.expireTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                                Intent intent = new Intent(context, TemplatePayFromOrderActivity.class);
                                intent.putExtra("extra_orderno", item.orderNo);
                                intent.putExtra("extra_payno", item.payNo);
                                intent.putExtra("extra_payamount", item.payFee.toString());
                                intent.putExtra("extra_order_from", item.orderFrom);
                                // Unlike the presale buttons, this starts payment without a
                                // result, and passes the amount as a string.
                                startActivity(intent);
                            } else {
                                ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                            }
                        }
                    });
                    holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.expireTime)) {
                        if (DateFormatUtils.getTimestamp(item.expireTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                            countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            countDownTimer = createCountDown(DateFormatUtils.getTimestamp(item.expireTime, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss), (TextView) holder.getView(R.id.closeTradeTV), item.orderNo, false);
                            holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                            if (countDownTimer != null) {
                                LogUtil.d("countDownTimer start");
                                countDownTimer.start();
                            }
                        } else {
                            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                    }
                }
            }

            // Runs after the branches above and overrides their amount labels by status. CLOSE
            // uses the may-pay label and each other listed status uses real-pay. WAITPAY is not
            // listed, so its text stays. A non-presale order whose status is not listed shows the
            // empty strings from the reset.
            if (("DEALING").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if (("WAITDELIVER").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if (("DELIVER").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));

            } else if (("SIGN").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if (("CLOSE").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if (("REFUNDINT").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if (("REFUND").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if (("SERVERFINISH").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if (("FINISH").equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            }

            holder.setText(R.id.tv_order_time, item.createTime);
            LogUtil.i("adapter CURRENT ORDER TIME:", item.createTime);
            // Several products: each bind makes a new horizontal ImageAdapter. An orderFrom of 6
            // turns on the tag overlay for every image.
            if (item.products != null && item.products.size() > 1) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                imageAdapter = new ImageAdapter();

                if (item.orderFrom == 6) {
                    imageAdapter.showTag = true;
                }

                imageAdapter.setProducts(item.products);
                imageAdapter.notifyDataSetChanged();
                imageList = (HorizontalRecycleView) holder.getView(R.id.image_list);
                imageList.setLayoutManager(layoutManager);
                imageList.setAdapter(imageAdapter);
                ((HorizontalRecycleView) holder.getView(R.id.image_list)).setOnMoveListener(new HorizontalRecycleView.OnMoveListener() {
                    @Override
                    public void onClick() {
                        LogUtil.i("dade", context.getString(R.string.user_order_enter_orderdetails));
                        if (!TextUtils.isEmpty(item.orderNo)) {
                            TemplateOrderDetailActivity.start2(context, item.orderNo, item.omsPackageCode);
                        } else {
                            ToastUtils.showError(context, getString(R.string.user_order_info_has_wrong));
                        }
                    }
                });
            } else if (item.products != null && item.products.size() == 1) {
                // Exactly one product: the strip is hidden, and name, count, price and image fill
                // the single-product layout. The tag shows only when orderFrom is 6.
                holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                holder.getView(R.id.singleProductRL).setVisibility(View.VISIBLE);
                holder.getView(R.id.image_list).setVisibility(View.GONE);
                holder.setText(R.id.itemProductNameTV, item.products.get(0).name);
                holder.setText(R.id.orderProductNumTV, String.valueOf(item.products.get(0).buyCount));
                holder.setText(R.id.orderProductPriceTV, MoneyUtils.format(item.products.get(0).salePrice));
                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.orderImageIM), item.products.get(0).imageUrl);
                if (item.orderFrom == 6) {
                    holder.getView(R.id.tagIV1).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                }
            }

            // A tap on the row opens the order detail with the order number and package code. An
            // empty order number shows an error toast.
            holder.getView(R.id.itemClickLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.orderNo)) {
                        TemplateOrderDetailActivity.start2(context, item.orderNo, item.omsPackageCode);
                    } else {
                        ToastUtils.showError(context, getString(R.string.user_order_info_has_wrong));
                    }
                }
            });
        }

        /**
         * Shows a short toast and opens HasRewardShowOrderActivity.
         */
        private void showRewardToast() {
            Toast.makeText(context, "有奖晒单", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(context, HasRewardShowOrderActivity.class));
        }

        private void showCheckToast() {
            Toast.makeText(context, "查看晒单", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Horizontal strip adapter with one image per product and an optional tag overlay that applies
     * to every item.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        private ArrayList<OrderProduct> images = new ArrayList<>();
        private boolean showTag = false;

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView imageView;
            private final SimpleDraweeView tagView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.orderImageMulit);
                tagView = (SimpleDraweeView) itemView.findViewById(R.id.tagIV);
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero items.
            if (images != null && images.size() > 0) {
                return images.size();
            } else {
                return 0;
            }
        }

        /**
         * Copies the list only when it is non-empty. A null or empty argument leaves the previous
         * contents in place.
         */
        public void setProducts(ArrayList<OrderProduct> list) {
            if (list != null && list.size() > 0) {
                images = new ArrayList<>();
                images.addAll(list);
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(activity, R.layout.order_image_item, null);
            ImageViewHolder holder = new ImageViewHolder(view);
            holder.setIsRecyclable(true);
            return holder;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // A null product leaves the recycled view as it was, with no image loaded and the tag
            // visibility unchanged.
            if (images.get(position) != null && images.size() > 0) {
                ImageLoadUtils.loadImage(holder.imageView, images.get(position).imageUrl);

                if (showTag) {
                    holder.tagView.setVisibility(View.VISIBLE);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Flat row model filled by buildOrderItems. Times are strings that convert parses with the
     * YYYY_MM_dd_HH_mm_ss format type. The products list is null when the order has none.
     */
    public static class OrderItem2 {
        public String createTime;
        public String orderId;
        /**
         * Clock snapshot taken at conversion, used for expiry checks at tap time.
         */
        public long currentTime;
        public String status;
        public String payFee;
        public String orderType;
        public String expireTime;
        public String orderNo;
        public String omsPackageCode;
        public String payNo;
        public String userName;
        public int productCount;
        /**
         * True only for orderFrom 3 or 8. It selects the presale branch in convert.
         */
        public boolean isPresale;
        public int orderFrom;
        public String extraInfo;
        public String depositStartTime;
        public String depositEndTime;
        public String tailStartTime;
        public String tailEndTime;
        public BigDecimal depositPrice;
        public BigDecimal tailPrice;
        /**
         * Presale phase copied from the server: 0 deposit, 1 tail payment, 2 after tail payment.
         * Any other value hides the money block in convert.
         */
        public int prePeriod = 0;
        public String extraText;
        public String tailPayNo;
        public String tailPayType;
        public ArrayList<OrderProduct> products;
    }

    /**
     * One product line of an order. id is sent as productCode, and buyCount is both shown and
     * summed into productCount.
     */
    public static class OrderProduct {
        public String id;
        public String name;
        public int buyCount;
        public BigDecimal salePrice;
        public BigDecimal originalPrice;
        public String imageUrl;
        public String omsPackageCode;
    }
}
