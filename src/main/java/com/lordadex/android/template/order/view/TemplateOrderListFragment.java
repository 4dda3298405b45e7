/*
 * Shows one tab of a paged, pull-to-refresh order list, filtered by the status tag given to
 * newInstance. Queries go out through OrderService with a tag unique to this instance, and replies
 * come back as EventBus events. onEvent(BeanOrderList) drops any reply whose extra field is a
 * different tag; matching replies go through convertToItems into OrderItem2 rows, which are added
 * to OrderListAdapter behind a load-more wrapper. Per row, the adapter chooses the pay button,
 * amount label and countdown from the presale flag, prePeriod, status and time stamps, and opens
 * payment or detail screens. Close, confirm-receipt, refresh and payment-result events reload from
 * page 0 through refreshOrders, which needs initViews to have run first.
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
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.utils.DateFormatUtils;
import com.dranerel.commonbusinesslib.utils.DateFormatUtils.DateFormatType;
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
 * 订单列表Fragment
 */

public class TemplateOrderListFragment extends ApFragment {

    public static final String EXTRA_PRESELL_ID = "presellId";// 预售ID extra
    /**
     * The order number placed under this key goes to OrderConfirmActivity when a presale tail
     * payment has no tail pay number yet.
     */
    public static final String EXTRA_PRE_ORDER_NO = "preOrderNo";// 预售订单号 extra

    /**
     * Sent with every query. A reply holding fewer items than the server's pageSize turns
     * load-more off.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;//根布局
    private TextView noDataView;//无数据显示
    private RecyclerView recyclerView;//列表
    private PtrClassicFrameLayout ptrLayout;
    private LoadMoreWrapperAdapter wrapperAdapter;

    private OrderListAdapter orderAdapter;//订单adapter
    private HorizontalRecycleView imageListView;
    private ProductImageAdapter imageAdapter;
    /**
     * The page index sent by the next query. refreshOrders sets it to 0, and a full page reply
     * sets it to the server's page plus one.
     */
    private int pageNo = 0;  // pageNo 从0开始
    /**
     * identityHashCode gives each fragment instance its own tag. Several list tabs can share the
     * EventBus, and each keeps only the replies to its own queries.
     */
    private final String extraTag = "common_order_" + System.identityHashCode(this);
    /**
     * Read from the "ORDER_TAG" argument in onCreateView and turned into the status filter by
     * OrderStatusUtils.
     */
    private String orderTag;//type
    private String filterKey;
    private boolean loadingFlag;
    /**
     * Holds only the timer that convert created most recently. Each row's own timer is also stored
     * as the tag of its closeTradeTV, and onDestroyView cancels only the one held here.
     */
    private CountDownTimer countDownTimer;

    /*********************************************************请求参数设置************************************************************************/
    /**
     * 刷新列表
     */
    private void refreshOrders() {
        // Starts over at page 0 and removes the rows shown now, so the list stays empty until
        // onEvent(BeanOrderList) gets the reply. orderAdapter must already exist, which is why
        // onCreateView calls initViews before this.
        onLoadError(null);
        pageNo = 0;
        orderAdapter.clear();
        // Newest orders first, sorted by createTime descending.
        ParamOrderFilter.SortInfo sortInfo = new ParamOrderFilter.SortInfo();
        sortInfo.order = "DESC";
        sortInfo.key = "createTime";

        ArrayList<ParamOrderFilter.SortInfo> sortList = new ArrayList<>();
        sortList.add(sortInfo);

        // The "ne" operator keeps out orders whose orderFrom equals "10". The load-more path sends
        // the same filter, so every page matches.
        ParamOrderFilter.FilterInfo filterInfo = new ParamOrderFilter.FilterInfo();
        filterInfo.by = "ne";
        filterInfo.key = "orderFrom";
        filterInfo.value = "10";

        ArrayList<ParamOrderFilter.FilterInfo> filterList = new ArrayList<>();
        filterList.add(filterInfo);

        // The status filter comes from orderTag. pageNo is always 0 at this point because it was
        // reset above.
        ParamOrderFilter orderFilter = new ParamOrderFilter(OrderStatusUtils.getStatusFilter(orderTag),
                pageNo, PAGE_SIZE, filterList, sortList);
        LogUtil.debug("orderFilter :" + JSON.toJSONString(orderFilter));
        // Nothing comes back from this call. The reply is posted on EventBus with extraTag in its
        // extra field and handled in onEvent(BeanOrderList).
        OrderService.getInstance().queryOrderList(orderFilter, extraTag);
    }


    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView's own size does not depend on its contents, so changes to the adapter
        // do not trigger a new layout pass for the size.
        recyclerView.setHasFixedSize(true);
        // Starts with no rows. All rows come from onEvent(BeanOrderList) through addAll.
        orderAdapter = new OrderListAdapter(activity, R.layout.order_query_item_new, new ArrayList<OrderItem2>());
        // The RecyclerView is given the wrapper, not orderAdapter. The wrapper adds the load-more
        // footer, and onEvent calls notifyDataSetChanged on the wrapper for the same reason.
        wrapperAdapter = new LoadMoreWrapperAdapter<>(orderAdapter);
        wrapperAdapter.setContext(activity);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // 请求下一页
                ParamOrderFilter.SortInfo sortInfo = new ParamOrderFilter.SortInfo();
                // The sort and filter match refreshOrders, but this query uses the current pageNo.
                // onEvent moves pageNo past the last full page and only then enables load-more.
                sortInfo.order = "DESC";
                sortInfo.key = "createTime";

                ArrayList<ParamOrderFilter.SortInfo> sortList = new ArrayList<>();
                sortList.add(sortInfo);

                ParamOrderFilter.FilterInfo filterInfo = new ParamOrderFilter.FilterInfo();
                filterInfo.by = "ne";
                filterInfo.key = "orderFrom";
                filterInfo.value = "10";

                ArrayList<ParamOrderFilter.FilterInfo> filterList = new ArrayList<>();
                filterList.add(filterInfo);

                ParamOrderFilter orderFilter = new ParamOrderFilter(OrderStatusUtils.getStatusFilter(orderTag),
                        pageNo, PAGE_SIZE, filterList, sortList);
                LogUtil.debug("orderFilter :" + JSON.toJSONString(orderFilter));
                // The reply reaches the same onEvent handler. A page other than 1 is appended to
                // the rows already shown instead of replacing them.
                OrderService.getInstance().queryOrderList(orderFilter, extraTag);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * 初始化刷新组件
     */
    private void initPtrLayout() {
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        // The factory makes a header view and its UI handler for this layout. Both are attached
        // below.
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(activity, ptrLayout);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refresh
                refreshOrders();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView itself rather than the content argument. A pull starts
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // Drags that begin sideways, such as on a row's product image strip, are not taken as pull
        // gestures.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(headerHolder.getView());
        ptrLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With false, the refresh starts when the user releases past the threshold, not as soon as
        // the pull reaches it.
        ptrLayout.setPullToRefresh(false);
        // The header stays visible during the reload until onEvent calls refreshComplete.
        ptrLayout.setKeepHeaderWhenRefresh(true);
    }


    /**
     * 视图初始化
     */
    private void initViews() {
        // Must finish before refreshOrders runs, because refreshOrders clears orderAdapter, which
        // initRecyclerView creates.
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);
        initPtrLayout();
        initRecyclerView();
    }

    /**
     * Stores the status tag in the arguments Bundle under "ORDER_TAG", which onCreateView reads
     * back. Fragment arguments survive when the system recreates the fragment.
     */
    public static TemplateOrderListFragment newInstance(String type) {
        TemplateOrderListFragment fragment = new TemplateOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_TAG", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    //支付时间
    private CountDownTimer startCountDown(long toTime, final TextView textView, final String orderNo, final boolean pullToRefresh) {
        // The duration is the target time minus the current clock. For example, a target 90
        // seconds ahead gives a 90000 ms timer. The timer is returned without being started;
        // callers call start().
        return CountDownUtil.getInstance().createTimer(toTime - System.currentTimeMillis(), new CountDownUtil.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinished, String hh_mm_ss) {
                // A tick can arrive after the fragment is detached, and getString needs an
                // attached fragment, so the text is only updated while isAdded holds.
                if (isAdded()) {
                    textView.setText(getString(R.string.user_order_countdown, hh_mm_ss));
                }
            }

            @Override
            public void onFinish() {
                // The countdown text is hidden when time runs out. Every call site in this file
                // passes false for pullToRefresh, so the list is not reloaded here.
                textView.setVisibility(View.GONE);
                if (pullToRefresh) {
                    pageNo = 0;
                    refreshOrders();
                }
            }
        }, true);

    }

    /**
     * Turns one server page into one OrderItem2 per order, in server order. Null data or an empty
     * list gives an empty result.
     */
    public ArrayList<OrderItem2> convertToItems(BeanOrderList.OrderListData originData) {
        ArrayList<OrderItem2> list = new ArrayList<OrderItem2>();
        if (originData != null && originData.list.size() > 0) {
            for (int i = 0; i < originData.list.size(); i++) {
                OrderItem2 orderItem = new OrderItem2();
                orderItem.createTime = originData.list.get(i).createTime;
                // Kept as the BigDecimal's string form. MoneyUtils.format turns it into display
                // text at bind time.
                orderItem.payFee = originData.list.get(i).payFee.toString();
                orderItem.orderId = originData.list.get(i).orderId;
                orderItem.orderNo = originData.list.get(i).orderNo;
                orderItem.packageCode = originData.list.get(i).omsPackageCode;
                orderItem.status = originData.list.get(i).status;
                orderItem.orderType = originData.list.get(i).orderType;
                orderItem.expireTime = originData.list.get(i).expireTime;
                // Records when the row was converted. convert compares expiry times to this stamp
                // to decide whether to show a countdown, while the click handlers compare to the
                // clock at the moment of the click.
                orderItem.currentTime = System.currentTimeMillis();
                orderItem.payNo = originData.list.get(i).payNo;
                orderItem.orderFrom = originData.list.get(i).orderFrom;
                // Starts at 0 and adds up each product's buyCount below. For example, products
                // with counts 2 and 3 give 5, and an order with no products stays at 0.
                orderItem.totalBuyCount = 0;
                // Only orderFrom 3 or 8 marks a presale order, and that sends the row into the
                // presale branch of convert.
                orderItem.isPresale = (3 == originData.list.get(i).orderFrom || 8 == originData.list.get(i).orderFrom);
                orderItem.tailPayNo = originData.list.get(i).preTailPayNo;
                orderItem.tailPayType = originData.list.get(i).preTailPayType;

                // When presale data is present, the deposit and tail windows, the prices and
                // prePeriod are copied. prePeriod is only copied in this branch.
                if (originData.list.get(i).preSell != null) {
                    // 预售信息
                    orderItem.depositStartTime = originData.list.get(i).preSell.payDepositStartTime;
                    orderItem.depositEndTime = originData.list.get(i).preSell.payDepositEndTime;
                    orderItem.tailStartTime = originData.list.get(i).preSell.payTailStartTime;
                    orderItem.tailEndTime = originData.list.get(i).preSell.payTailEndTime;
                    orderItem.tailPrice = originData.list.get(i).preSell.tailPrice;
                    orderItem.depositPrice = originData.list.get(i).preSell.depositPrice;
                    orderItem.prePeriod = originData.list.get(i).prePeriod;
                } else if (orderItem.isPresale) {
                    // A presale order without presale data gets empty time strings, zero prices
                    // and prePeriod 0. A normal order leaves these fields null, with prePeriod at
                    // its default of 0.
                    orderItem.depositStartTime = "";
                    orderItem.depositEndTime = "";
                    orderItem.tailStartTime = "";
                    orderItem.tailEndTime = "";
                    orderItem.depositPrice = orderItem.tailPrice = BigDecimal.ZERO;
                    orderItem.prePeriod = 0;
                }

                // next is order person information
                orderItem.userName = originData.list.get(i).userName;
                // products stays null when the order has none. convert then fills neither the
                // image strip nor the single-product block.
                if (originData.list.get(i).products != null && originData.list.get(i).products.size() > 0) {
                    orderItem.products = new ArrayList<>();
                    LogUtil.debug("packageSize:" + originData.list.get(i).products.size());
                    for (int j = 0; j < originData.list.get(i).products.size(); j++) {
                        BeanOrderList.ProductListData productListData = originData.list.get(i).products.get(j);
                        OrderProduct product = new OrderProduct();
                        product.packageCode = productListData.omsPackageCode;
                        product.productId = productListData.id;
                        product.productName = productListData.productName;
                        product.buyCount = productListData.buyCount;
                        product.salePrice = productListData.salePrice;
                        product.imageUrl = productListData.productImg;
                        orderItem.products.add(product);
                        orderItem.totalBuyCount += product.buyCount;
                    }
                }

                list.add(orderItem);
            }
        }

        return list;
    }

    /**************************************************回调*******************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.temp_order_list_fragment, container, false);
        // Expects the arguments Bundle written by newInstance.
        orderTag = (String) getArguments().get("ORDER_TAG"); // 自定义字段
        this.initViews();
        // Registration happens here and unregistration happens in onDestroyView, so each created
        // view registers exactly once.
        EventBus.getDefault().register(this);
        // The first page is requested each time the view is created, right after registering, so
        // the reply cannot arrive before the subscriber exists.
        refreshOrders();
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
        // Only the timer in the countDownTimer field is cancelled here.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /*******************************************************消息回调*****************************************************************************/

    public void onEvent(BeanOrderList bean) {
        // EventBus hands every BeanOrderList to all registered instances. Comparing the extra
        // field with extraTag makes each tab act only on its own query.
        LogUtil.debug("extra_tag:" + extraTag); // extraTag
        if (bean != null && extraTag.equals(bean.extra)) {
            dismiss();
            if (ptrLayout != null) {
                // Closes the pull header that setKeepHeaderWhenRefresh kept visible.
                ptrLayout.refreshComplete();
                ptrLayout.setVisibility(View.VISIBLE);
            }
            if (bean.isSuccessCode() && bean.data != null) {
                int itemCount = 0;
                // A reply numbered page 1 replaces the rows instead of adding to them.
                if (bean.data.pageNo == 1) {
                    orderAdapter.clear();
                }
                if (bean.data.list != null && bean.data.list.size() > 0) {
                    itemCount = bean.data.list.size();
                }
                // itemCount stays 0 when the list is null or empty, so nothing is added in that
                // case.
                if (itemCount > 0) {
                    if (bean.data.list != null && bean.data.list.size() > 0) {

                        orderAdapter.addAll(convertToItems(bean.data));
                    }
                }

                // The wrapper is notified because it is the adapter the RecyclerView holds, and it
                // includes the footer.
                wrapperAdapter.notifyDataSetChanged();
                LogUtil.debug("bean.data.pageSize" + bean.data.pageSize);
                LogUtil.debug("bean.data.pageNo" + bean.data.pageNo);
                LogUtil.debug("bean.data.totalNum" + bean.data.totalNum);
                // For example, with a pageSize of 10, a reply of 7 items turns load-more off and
                // keeps pageNo, while 10 items turn it on and advance pageNo.
                if (itemCount < bean.data.pageSize) {
                    wrapperAdapter.setLoadMoreEnabled(false);
                    // 全都加载完了
                } else {
                    wrapperAdapter.setLoadMoreEnabled(true);
                    // The next request uses the page number the server sent plus one. For
                    // example, a reply for page 2 sets pageNo to 3.
                    pageNo = bean.data.pageNo + 1;
                }

            } else {
                // Both failure branches turn load-more off. Only a failure that is not an error
                // code shows the server's desc text, and only when it is non-empty.
                if (bean.isErrorCode()) {
                    wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(false);
                    if (!TextUtils.isEmpty(bean.desc))
                        ToastUtils.showError(activity, bean.desc);
                }
            }
            // Runs after success and failure alike. The no-data text shows exactly when the
            // adapter holds no rows.
            if (orderAdapter != null && orderAdapter.getItemCount() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a JSON array with one object per product, in list order, each holding productCode
     * (the product id) and buyNum. For example, two products give a two-element array. Returns
     * null for a null or empty list. The result goes to OrderConfirmActivity as "cart_extra".
     */
    public String productsToJson(List<OrderProduct> products) {
        JSONArray jArray = new JSONArray();
        JSONObject jsonObj = null;

        if (products == null || products.size() == 0) {
            return null;
        }

        int orderProductNum = products.size();
        for (int i = 0; i < orderProductNum; i++) {
            jsonObj = new JSONObject();

            jsonObj.put("productCode", products.get(i).productId);
            jsonObj.put("buyNum", products.get(i).buyCount);

            jArray.add(jsonObj);
        }

        return jArray.toString();
    }

    /**
     * This handler does not compare bean.extra, so every registered instance reacts to any close
     * reply.
     */
    public void onEvent(BeanOrderClose bean) {
        dismiss();
        if (bean.isSuccessCode()) {
            if (orderAdapter != null) {
                // The rows are cleared and redrawn at once, before the reload reply arrives.
                // refreshOrders then clears the list again and asks for page 0.
                orderAdapter.clear();
                orderAdapter.notifyDataSetChanged();
                ToastUtils.showSuccess(activity, getString(R.string.user_order_cancel_prompt));
                pageNo = 0;
                refreshOrders(); // 重新加载,取消  状态就会改变
            }
        } else {
            // Failures with an error code are silent. Other failures show desc when it is
            // non-empty.
            if (!bean.isErrorCode()) {
                if (!TextUtils.isEmpty(bean.desc))
                    ToastUtils.showError(activity, bean.desc);
            }
        }

    }

    /**
     * Like the close handler, this one does not check extra. Any failure shows the generic network
     * error, whatever desc the server sent.
     */
    public void onEvent(BeanOrderConfirmReceive bean) {
        dismiss();
        if (bean.isSuccessCode()) {
            ToastUtils.showSuccess(activity, getString(R.string.user_order_confirm_received_success));
            pageNo = 0;
            refreshOrders(); // 重新加载,确认 状态就会改变
        } else {
            ToastUtils.showError(activity, getString(R.string.network_error));
        }
    }

    /**
     * Reloads from page 0 on any non-null refresh event. The two pay-result handlers below do the
     * same.
     */
    public void onEvent(BeanRefreshData data) {
        if (data != null) {
            refreshOrders();
        }
    }

    public void onEvent(InnerPayResult data) {
        if (data != null) {
            refreshOrders();
        }
    }

    public void onEvent(TemplateInnerPayException data) {
        if (data != null) {
            refreshOrders();
        }
    }

    /**
     * Binds each OrderItem2 to the order_query_item_new layout. It calls the enclosing fragment's
     * startActivity, startActivityForResult, getString and startCountDown.
     */
    class OrderListAdapter extends CommonAdapter<OrderItem2> {

        OrderListAdapter(Context context, int layoutId, List<OrderItem2> datas) {
            super(context, layoutId, datas);
        }

        private void showViewShowOrderToast() {
            Toast.makeText(context, "查看晒单", Toast.LENGTH_SHORT).show();
        }

        /**
         * Shows a fixed toast, then opens HasRewardShowOrderActivity through the fragment's
         * startActivity.
         */
        private void showRewardShowOrderToast() {
            Toast.makeText(context, "有奖晒单", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, HasRewardShowOrderActivity.class);
            startActivity(intent);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final OrderItem2 item, int position) {
            // Row views are reused. Every optional button, tip, label and the pay click listener
            // are reset first so nothing from the order bound earlier stays on this row.
            holder.getView(R.id.idCardNullTV).setVisibility(View.GONE);
            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
            holder.getView(R.id.PayNowTV).setOnClickListener(null);
            holder.getView(R.id.cancelOrderTV).setVisibility(View.GONE);
            holder.getView(R.id.confirmReceiptTV).setVisibility(View.GONE);
            holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
            holder.getView(R.id.recruitmentTV).setVisibility(View.GONE);
            holder.getView(R.id.checkpendingTV).setVisibility(View.GONE);
            holder.getView(R.id.idCardErrorTV).setVisibility(View.GONE);
            holder.getView(R.id.tailMoney_tip).setVisibility(View.GONE);
            holder.getView(R.id.image_list).setVisibility(View.VISIBLE);
            holder.setText(R.id.mayPay, "");
            holder.setText(R.id.tv_pay_total, "");
            ((TextView) holder.getView(R.id.tailMoney_tip)).setText("");
            holder.getView(R.id.singleProductRL).setVisibility(View.GONE);

            // Each row shows its status text and total item count. The money block starts out
            // visible, and only some presale cases hide it.
            holder.setText(R.id.tv_status, OrderStatusUtils.getStatusText(context, item.status));
            holder.setText(R.id.tv_buy_no, String.valueOf(item.totalBuyCount));
            holder.getView(R.id.money_detail_rl).setVisibility(View.VISIBLE);

            // Presale rows branch on status and then on prePeriod. Normal WAITPAY rows are handled
            // in the else-if. The status chain further down then runs for every row, presale or
            // not.
            if (item.isPresale) {

                if ("WAITPAY".equals(item.status)) {
                    // Deposit stage. The decision uses the clock at bind time: a deposit end in
                    // the future shows the deposit pay button and the cancel countdown; otherwise
                    // the tip says the deposit window has passed.
                    if (item.prePeriod == 0) {
                        // 定金支付阶段
                        // 定金结束时间是否大于0，定金支付中
                        if (DateFormatUtils.getTimestamp(item.depositEndTime, DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis() > 0) {
                            holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.PayNowTV)).setText("支付定金");
                            holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                            holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                            holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The analytics event is logged before the time checks, so it
                                    // is recorded even when the click ends in the timeout warning.
                                    analytics.AnalyticsTracker.getInstance().trackEvent("11019.3.1", AppInfoUtil.getAppInfo());
                                    if (!TextUtils.isEmpty(String.valueOf(item.depositEndTime))) {
                                        long depositEndTime = DateFormatUtils.getTimestamp(item.depositEndTime, DateFormatType.YYYY_MM_dd_HH_mm_ss);
                                        // On click, both the deposit end and the order expiry are
                                        // checked again against the time of the click.
                                        // Any failed check shows the timeout warning.
                                        if (depositEndTime - System.currentTimeMillis() > 0) {// 在支付有效时间段
                                            if (!TextUtils.isEmpty(String.valueOf(item.expireTime))) {
                                                if (DateFormatUtils.getTimestamp(item.expireTime, DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis() > 0) {
                                                    // Pays the deposit with payNo. The fragment receives
                                                    // the result, with request code 100.
                                                    Intent mIntent = new Intent(getActivity(), TemplatePayFromOrderActivity.class);
                                                    mIntent.putExtra("extra_orderno", item.orderNo);
                                                    mIntent.putExtra("extra_payno", item.payNo);
                                                    mIntent.putExtra("extra_payamount", item.payFee);
                                                    mIntent.putExtra("isPresale", true); // 本次一定是定金支付
                                                    startActivityForResult(mIntent, 100);
                                                    // Returning here skips the timeout warning that
                                                    // every failed check falls through to.
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                                }
                            });

                            // 取消订单
                            holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                            // The countdown is written into closeTradeTV. The check uses
                            // item.currentTime, the conversion time, not the current clock.
                            if (!TextUtils.isEmpty(item.expireTime)) {
                                if (DateFormatUtils.getTimestamp(item.expireTime, DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                                    // The timer stored as this view's tag by an earlier bind is
                                    // cancelled before a new one is made, so a reused row never
                                    // runs two timers on one TextView.
                                    countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    countDownTimer = startCountDown(DateFormatUtils.getTimestamp(item.expireTime, DateFormatType.YYYY_MM_dd_HH_mm_ss), (TextView) holder.getView(R.id.closeTradeTV), item.orderNo, false);
                                    holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                    }
                                } else {
                                    holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                                }
                            } else {
                                holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                            }

                        } else { // 定金支付已过时间

                            // Past the deposit end the row has no pay button. It shows the
                            // passed-time tip and the amount still due.
                            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);

                            holder.getView(R.id.tailMoney_tip).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tailMoney_tip)).setText("定金支付时间已过");
                            holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                            holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                        }
                    } else if (item.prePeriod == 1) { // 尾款支付阶段
                        // Tail stage. There are three cases, each judged by the clock at bind
                        // time: before the tail start, inside the tail window, and after the tail
                        // end.
                        holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                        // 尾款支付时间，是否大于0，尾款支付前
                        if ((DateFormatUtils.getTimestamp(item.tailStartTime, DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis()) > 0) {
                            // The button shows the upcoming-start text but gets no listener here.
                            // The reset cleared the listener, so tapping it does nothing.
                            holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.PayNowTV)).setText("即将开始");
                            holder.getView(R.id.tailMoney_tip).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tailMoney_tip)).setText("尾款支付开始时间：" + item.tailStartTime);
                            holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                            holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                        }

                        // 尾款支付时间，是否大于0，尾款支付进行中待支付
                        else if ((DateFormatUtils.getTimestamp(item.tailEndTime, DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis()) > 0) {
                            holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.PayNowTV)).setText("支付尾款");
                            holder.getView(R.id.tailMoney_tip).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tailMoney_tip)).setVisibility(View.GONE);
                            holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                            holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                            // The click handler checks the status and the tail end time again
                            // against the clock at the moment of the click.
                            holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("WAITPAY".equals(item.status)) {
                                        if (!TextUtils.isEmpty(String.valueOf(item.tailEndTime))) {
                                            long tailEndTime = DateFormatUtils.getTimestamp(item.tailEndTime, DateFormatType.YYYY_MM_dd_HH_mm_ss);
                                            if (tailEndTime - System.currentTimeMillis() > 0) {// 在支付有效时间段

                                                // With no tail pay number yet, the tail order is
                                                // created through OrderConfirmActivity using the
                                                // products JSON and orderFrom 8. Otherwise the
                                                // existing tailPayNo is paid directly.
                                                if (TextUtils.isEmpty(item.tailPayNo)) { // 没有尾款支付单号

                                                    Intent tailPayIntent = new Intent(getActivity(), OrderConfirmActivity.class);
                                                    tailPayIntent.putExtra(EXTRA_PRE_ORDER_NO, item.orderNo);
                                                    tailPayIntent.putExtra("cart_extra", productsToJson(item.products));
                                                    tailPayIntent.putExtra("EXTRA_ORDER_FROM", 8);
                                                    tailPayIntent.putExtra("isPresale", true); // 本次一定是尾款支付
                                                    startActivityForResult(tailPayIntent, 100);
                                                    return;
                                                }
                                                // Logged only on the path that pays an existing tail
                                                // pay number.
                                                analytics.AnalyticsTracker.getInstance().trackEvent("11019.3.1", AppInfoUtil.getAppInfo());
                                                Intent mIntent = new Intent(getActivity(), TemplatePayFromOrderActivity.class);
                                                mIntent.putExtra("extra_orderno", item.orderNo);
                                                mIntent.putExtra("extra_payno", item.tailPayNo);
                                                mIntent.putExtra("extra_payamount", item.payFee);
                                                mIntent.putExtra("isPresale", true); // 本次一定是尾款支付
                                                startActivityForResult(mIntent, 100);
                                                return;

                                            }
                                        }
                                        // Reached when the tail window has passed by the time of
                                        // the click. A status other than WAITPAY shows nothing.
                                        ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                                    }

                                }
                            });

                            // 取消订单
                            holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                            // During the tail window the countdown runs to tailEndTime, not to
                            // expireTime.
                            if (!TextUtils.isEmpty(item.tailEndTime)) {
                                if (DateFormatUtils.getTimestamp(item.tailEndTime, DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                                    countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    countDownTimer = startCountDown(DateFormatUtils.getTimestamp(item.tailEndTime, DateFormatType.YYYY_MM_dd_HH_mm_ss), (TextView) holder.getView(R.id.closeTradeTV), item.orderNo, false);
                                    holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                                    if (countDownTimer != null) {
                                        LogUtil.debug("countDownTimer start");
                                        countDownTimer.start();
                                    }
                                } else {
                                    holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                                }
                            } else {
                                holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                            }

                        }
                        // 尾款支付时间，是否大于0，尾款支付时间已经过
                        else {// 尾款支付时间已经过(代确认)
                            holder.getView(R.id.tailMoney_tip).setVisibility(View.GONE);
                            holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                            holder.getView(R.id.tailMoney_tip).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tailMoney_tip)).setText("尾款支付时间已过");
                            holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                            holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                        }
                    }
                    // 尾款支付阶段结束
                    else if (item.prePeriod == 2) { // 尾款支付定金结束阶段
                        // Stage 2 shows a tail-ended button with no listener and the paid-amount
                        // label.
                        holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.PayNowTV)).setText("尾款支付结束");
                        holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                        holder.getView(R.id.tailMoney_tip).setVisibility(View.GONE);
                        holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                        holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));

                    } else {
                        // Any prePeriod outside 0, 1 and 2 hides the pay button and the whole
                        // money block.
                        holder.getView(R.id.PayNowTV).setVisibility(View.GONE);// 预售账单不支持支付
                        holder.getView(R.id.money_detail_rl).setVisibility(View.GONE);// 隐藏定金、尾金部分
                    }
                } else if ("CLOSE".equals(item.status)) {
                    holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                    // A closed presale order shows the amount due in stages 0 and 1. Other stages
                    // hide the money block, though the CLOSE step in the status chain below still
                    // sets the two labels.
                    if (item.prePeriod == 0) {// 定金支付阶段 关闭  --》 应付
                        holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                        holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                    } else if (item.prePeriod == 1) {// 定金结束阶段 关闭  --》 应付
                        holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                        holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                    } else {
                        holder.getView(R.id.PayNowTV).setVisibility(View.GONE);// 预售账单不支持支付
                        holder.getView(R.id.money_detail_rl).setVisibility(View.GONE);// 隐藏定金、尾金部分
                    }

                } else {// 显示实付
                    // Any other presale status shows the paid-amount label and no pay button.
                    holder.getView(R.id.PayNowTV).setVisibility(View.GONE);
                    holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                    holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
                }

            } else if ("WAITPAY".equals(item.status)) {
                // "立即支付"

                holder.getView(R.id.PayNowTV).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.PayNowTV)).setText("去支付");
                // A normal unpaid order shows the go-pay button and the amount due.
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));

                holder.getView(R.id.PayNowTV).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On click the expiry is checked against the current clock. A null or
                        // empty expireTime and a passed expiry both show the timeout warning.
                        analytics.AnalyticsTracker.getInstance().trackEvent("11019.3.1", AppInfoUtil.getAppInfo());
                        if (!TextUtils.isEmpty(item.expireTime)) {
                            if (DateFormatUtils.getTimestamp(item.expireTime, DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis() > 0) {// 在支付有效时间段
                                // Unlike the presale paths, this uses startActivity, with no
                                // result, and also passes orderFrom. The amount is sent as a
                                // string.
                                Intent mIntent = new Intent(context, TemplatePayFromOrderActivity.class);
                                mIntent.putExtra("extra_orderno", item.orderNo);
                                mIntent.putExtra("extra_payno", item.payNo);
                                mIntent.putExtra("extra_payamount", item.payFee.toString());
                                mIntent.putExtra("extra_order_from", item.orderFrom);
                                startActivity(mIntent);
                            } else {
                                ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                            }
                        } else {
                            ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                        }
                    }
                });
                // closeTradeTV is made visible only when the expiry falls after the row's
                // conversion time. Then the row's old timer is swapped for a new one, as in the
                // presale branches.
                if (!TextUtils.isEmpty(item.expireTime)) {
                    if (DateFormatUtils.getTimestamp(item.expireTime, DateFormatType.YYYY_MM_dd_HH_mm_ss) - item.currentTime > 0) {
                        holder.getView(R.id.closeTradeTV).setVisibility(View.VISIBLE);
                        countDownTimer = (CountDownTimer) holder.getView(R.id.closeTradeTV).getTag();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = startCountDown(DateFormatUtils.getTimestamp(item.expireTime, DateFormatType.YYYY_MM_dd_HH_mm_ss), (TextView) holder.getView(R.id.closeTradeTV), item.orderNo, false);
                        holder.getView(R.id.closeTradeTV).setTag(countDownTimer);
                        if (countDownTimer != null) {
                            LogUtil.debug("countDownTimer start");
                            countDownTimer.start();
                        }
                    } else {
                        holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.closeTradeTV).setVisibility(View.GONE);
                }
            }
            // Every row passes through this chain, presale or not. CLOSE uses the amount-due
            // label, the other listed statuses use the paid-amount label, and any status not
            // listed keeps the labels set above.
            if ("DEALING".equals(item.status)) {

                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));

            } else if ("WAITDELIVER".equals(item.status)) {
                // "待发货"
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if ("DELIVER".equals(item.status)) {
                // "已发货"
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if ("SIGN".equals(item.status)) {

                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if ("CLOSE".equals(item.status)) {
                // "已关闭"
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_may_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if ("REFUNDINT".equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if ("REFUND".equals(item.status)) {

                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if ("SERVERFINISH".equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            } else if ("FINISH".equals(item.status)) {
                holder.setText(R.id.mayPay, context.getString(R.string.user_order_real_pay_new));
                holder.setText(R.id.tv_pay_total, MoneyUtils.format(item.payFee));
            }
            holder.setText(R.id.tv_order_time, item.createTime);
            LogUtil.info("adapter CURRENT ORDER TIME:", item.createTime);
            // More than one product fills the horizontal image strip, which the reset left
            // visible. Exactly one product shows the single-product block instead. With no
            // products, only the reset state applies.
            if (item.products != null && item.products.size() > 1) {// 多于1张图片

                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                LogUtil.info("adapter CURRENT ORDER TIME:", item.createTime);

                // A new image adapter is made on each bind. The imageAdapter and imageListView
                // fields end up pointing at the row bound most recently.
                imageAdapter = new ProductImageAdapter();
                // orderFrom 6 turns on the tag badge for every image. The single-product branch
                // uses the same check for tagIV1.
                if (item.orderFrom == 6) {
                    imageAdapter.showTag = true;
                }

                imageAdapter.setItems(item.products);
                imageAdapter.notifyDataSetChanged();

                imageListView = (HorizontalRecycleView) holder.getView(R.id.image_list);// 多于1张
                imageListView.setLayoutManager(manager);
                imageListView.setAdapter(imageAdapter);
                ((HorizontalRecycleView) holder.getView(R.id.image_list)).setOnMoveListener(new HorizontalRecycleView.OnMoveListener() {
                    @Override
                    public void onClick() {
                        LogUtil.info("OrderList", context.getString(R.string.user_order_enter_orderdetails));
                        if (!TextUtils.isEmpty(item.orderNo)) {
                            TemplateOrderDetailActivity.start2(context, item.orderNo, item.packageCode);


                        } else {
                            ToastUtils.showError(context, getString(R.string.user_order_info_has_wrong));
                        }
                    }
                });
            } else if (item.products != null && item.products.size() == 1) {
                // Starts hidden. It is turned back on below only for orderFrom 6.
                holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                holder.getView(R.id.singleProductRL).setVisibility(View.VISIBLE);
                holder.getView(R.id.image_list).setVisibility(View.GONE);
                holder.setText(R.id.itemProductNameTV, item.products.get(0).productName);
                holder.setText(R.id.orderProductNumTV, String.valueOf(item.products.get(0).buyCount));
                holder.setText(R.id.orderProductPriceTV, MoneyUtils.format(item.products.get(0).salePrice));

                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.orderImageIM), item.products.get(0).imageUrl);
                if (item.orderFrom == 6) {
                    holder.getView(R.id.tagIV1).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tagIV1).setVisibility(View.GONE);
                }

            }


            // A tap anywhere on the row opens the details by orderNo and packageCode. An empty
            // orderNo shows an error instead.
            holder.getView(R.id.itemClickLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.orderNo)) {
                        TemplateOrderDetailActivity.start2(context, item.orderNo, item.packageCode);
                    } else {
                        ToastUtils.showError(context, getString(R.string.user_order_info_has_wrong));
                    }
                }
            });


        }

    }

    /**
     * Feeds product thumbnails into the horizontal strip of a multi-product row. It is rebuilt on
     * every bind of such a row.
     */
    class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ImageViewHolder> {
        private ArrayList<OrderProduct> items;
        private boolean showTag = false;

        ProductImageAdapter() {
            this.items = new ArrayList<>();
        }

        /**
         * A null or empty list is ignored and the previous items are kept. Otherwise the product
         * references are copied into a new list, so later changes to the caller's list do not
         * reach this adapter.
         */
        public void setItems(ArrayList<OrderProduct> items) {
            if (items != null && items.size() > 0) {
                this.items = new ArrayList<>();
                this.items.addAll(items);
            }
        }

        @Override
        public int getItemCount() {
            if (items != null && items.size() > 0)
                return items.size();
            else
                return 0;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Loads the product's image URL and shows or hides the tag badge according to showTag.
            if (items.get(position) != null && items.size() > 0) {
                ImageLoadUtils.loadImage(holder.orderImageView, items.get(position).imageUrl);
                if (showTag) {
                    holder.tagView.setVisibility(View.VISIBLE);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
            }
        }


        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent view, using the order_image_item layout.
            View view = View.inflate(activity, R.layout.order_image_item, null);
            ImageViewHolder holder = new ImageViewHolder(view);
            holder.setIsRecyclable(true);
            return holder;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            private final SimpleDraweeView orderImageView;
            private final SimpleDraweeView tagView;

            public ImageViewHolder(View itemView) {
                super(itemView);

                // The thumbnail and badge views are looked up once here and reused for each bind
                // of this holder.
                orderImageView = (SimpleDraweeView) itemView.findViewById(R.id.orderImageMulit);
                tagView = (SimpleDraweeView) itemView.findViewById(R.id.tagIV);

            }
        }
    }

    /*********************************************************数据体********************************************************************/
    public static class OrderItem2 {
        /**
         * A flat row model built by convertToItems. The time strings are parsed as
         * YYYY_MM_dd_HH_mm_ss by DateFormatUtils at bind time and again at click time.
         */
        public String orderId;
        public String orderNo;
        public String packageCode;
        public String userName;
        public int totalBuyCount;
        public String createTime;
        public String status;
        public String orderType;
        public String expireTime;

        public String reserved;
        public String payNo;
        /**
         * The string form of the server's BigDecimal fee, formatted for display by MoneyUtils.
         */
        public String payFee;
        /**
         * A value of 3 or 8 marks a presale order, and 6 turns on the product tag badge.
         */
        public int orderFrom;
        public boolean isPresale;
        /**
         * convert has branches only for 0, 1 and 2. Any other value on a waiting-to-pay presale
         * order hides the money block.
         */
        public int prePeriod = 0; // 0 定金支付阶段, 1 尾款支付阶段, 2 尾款支付结束

        public String depositStartTime;
        public String depositEndTime;
        public String tailStartTime;
        public String tailEndTime;
        public String unusedText;
        public String tailPayNo;
        public String tailPayType;
        public ArrayList<OrderProduct> products;
        public BigDecimal depositPrice;
        public BigDecimal tailPrice;
        /**
         * Clock time when the row was converted. It decides at bind time whether a countdown is
         * shown.
         */
        public long currentTime;
    }

    /**
     * One product line of an order. buyCount adds to the row's total, salePrice is formatted in
     * the single-product view, and imageUrl feeds both the image strip and the single image.
     */
    public static class OrderProduct {

        public String productId;

        public String packageCode;

        public String productName;
        public String imageUrl;
        public int buyCount;

        public BigDecimal salePrice;
        public BigDecimal totalPrice;

    }
}
