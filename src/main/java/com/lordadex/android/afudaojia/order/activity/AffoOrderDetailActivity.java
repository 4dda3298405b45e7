/*
 * Shows one order's details, found by the order number passed in the launching intent. Data
 * arrives through OrderApi requests whose results come back as EventBus events, handled by the
 * onEvent overloads. Each successful detail response replaces orderDetail and drives every later
 * step: the text fields, the discount list, a one-group expandable product list, an unpaid
 * countdown and a bottom action bar chosen by status code. Cancel, confirm-receipt, pay-error and
 * countdown-end all reload the order through initData, and cancel and confirm also post a refresh
 * event for other subscribers. onCreate must set up views and register for events before the first
 * request; onDestroy unregisters and stops the shared countDownTimer.
 */
package com.lordadex.android.afudaojia.order.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillExpendableListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanCartBuyAgain;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderCancel;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderConfirmReceive;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderDetail;
import com.lordadex.android.afudaojia.bean.AffoBeanRefreshData;
import com.lordadex.android.afudaojia.bean.AffoInnerPayException;
import com.lordadex.android.afudaojia.bean.AffoInnerPayResult;
import com.lordadex.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.lordadex.android.template.order.widget.FillRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.OrderApi;
import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class AffoOrderDetailActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra key that carries the order number, both into this screen and on to the pay
     * screen.
     */
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_PAY_TYPE_ALIPAY = "extra_paytype_alipay";
    public static final String EXTRA_PAY_TYPE_WX = "extra_paytype_wx";
    /**
     * Status codes, compared as strings against orderDetail.status. Codes 1 and 7 show the
     * receivable amount and the plain order-time label, and code 7 hides the whole bottom bar.
     */
    public static final String STATUS_UNPAID = "1";
    public static final String STATUS_TO_BE_SHIPPED = "2";
    public static final String STATUS_SHIPPING = "3";
    public static final String STATUS_RECEIVED = "4";
    public static final String STATUS_PENDING_REVIEW = "5";
    public static final String STATUS_REFUNDING = "6";
    public static final String STATUS_CLOSED = "7";
    /**
     * Stays null if the intent lacks the extra; the copy button then shows its failure toast.
     */
    private String orderNo;
    /**
     * Last successfully loaded detail; null until the first success. Click listeners and adapters
     * read this field when they run, so after a reload they use the newest data.
     */
    private AffoBeanOrderDetail.AffoOrderDetailInfo orderDetail;
    private TextView orderIdTV, orderTimeTV, amountTV, freightTV, nameTV, phoneTV, addressTV, orderCutPriceTV, countTimeView, copyOrderIdBtn;
    private TextView orderTimeTipsTV, couponFreeTV, prePayCardTV, memberCardTV, payTimeTV, payTypeTV;
    private TextView checkLogisticsTV, confirmReceiptTV, payNowTV, cancelOrderTV, deleteOrderTV, handleTimeTV;
    private RelativeLayout backBtn, cutPriceLL, couponFreeView, prePayCardView, memberCardView,bottomView,noPayView;
    private LinearLayout payTimeView, payTypeView, activeView, completeView, noReceiveView;
    private FillRecyclerView activeRecyclerView;
    private ScrollView scrollView;
    /**
     * At most one live timer. It is cancelled before each rebind and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private TextView totalNumTV;
    private TextView noticeTV;
    private TextView mustPayTV;
    private TextView mustPayLabelTV;
    private TextView distriTypeTV;
    private TextView distriTimeTV;
    private FillExpendableListView productListView;
    /**
     * A new instance is created on every successful load in setupProductList.
     */
    private ProductListAdapter productListAdapter;

    /**
     * Handles only the back and copy buttons, matched by identity; the other buttons get their own
     * anonymous listeners in updateBottomButtons.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == copyOrderIdBtn) {
            if (!TextUtils.isEmpty(orderNo)) {
                // Uses the android.content ClipboardManager text API, which the TargetApi
                // annotation on this method marks as needing API 11.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(orderNo);
                ToastUtils.showSuccess(context, getString(R.string.user_order_copy_orderid_success));
            } else {
                ToastUtils.showError(context, getString(R.string.user_order_copy_order_faliure));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, so orderIdTV can show the number straight away.
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }
        setContentView(R.layout.affo_order_detail_activity);

        // Registered before initData so this instance is subscribed when the detail event is
        // posted; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops a pending onFinish from calling initData after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Detail response. It closes the progress dialog opened by initData. On success with data it
     * rebinds everything; on a network error code it shows a generic message; otherwise it shows
     * the server's desc if there is one.
     */
    public void onEvent(AffoBeanOrderDetail data) {
        dismissDialog();
        if (data.isSuccessCode()) {
            if (data.data != null) {
                orderDetail = data.data;
                bindOrderDetail();
                // 商品列表
                setupProductList();
                // Groups must be expanded in code because setupProductList consumes group clicks.
                // getGroupCount is always 1, so the loop only ever expands group 0.
                productListAdapter.notifyDataSetChanged();
                if (productListAdapter.getGroupCount() > 0) {
                    for (int i = 0; i < productListAdapter.getGroupCount(); i++)
                        productListView.expandGroup(i);
                }
            }
        } else if (data.isErrorCode()) {
            ToastUtils.showError(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }

    /**
     * Cancel result. On success it reloads the detail and posts AffoBeanRefreshData for other
     * screens that subscribe to it.
     */
    public void onEvent(AffoBeanOrderCancel data) {
        dismissDialog();
        if (data.isSuccessCode()) {
            ToastUtils.showSuccess(context, getString(R.string.user_order_cancel_prompt));
            initData();
            postRefreshEvent();
        } else if (data.isErrorCode()) {
            ToastUtils.showError(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }

    /**
     * Confirm-receipt result. The progress dialog is not dismissed here; on success the reload
     * started by initData ends in the detail handler, which closes it.
     */
    public void onEvent(AffoBeanOrderConfirmReceive data) {
        if (data.isSuccessCode()) {
            ToastUtils.showSuccess(context, getString(R.string.user_order_confirm_received_success));
            initData();
            postRefreshEvent();
        } else if (data.isErrorCode()) {
            ToastUtils.showError(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }

    /**
     * Buy-again result. It only shows a toast and does not reload.
     */
    public void onEvent(AffoBeanCartBuyAgain data) {
        if (data.isSuccessCode()) {
            ToastUtils.showSuccess(context, getString(R.string.user_order_product_in_your_order_add_to_cart));
        } else if (data.isErrorCode()) {
            ToastUtils.showError(context, getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }

    /**
     * Any non-null pay result closes this screen.
     */
    public void onEvent(AffoInnerPayResult data) {
        if (data != null) {
            finish();
        }
    }

    /**
     * On a payment error the order is reloaded, so the screen shows the status the server now
     * reports.
     */
    public void onEvent(AffoInnerPayException data) {
        if (data != null) {
            initData();
        }
    }

    /**
     * Copies orderDetail into the views, then calls updateBottomButtons. It does nothing while no
     * detail has loaded.
     */
    private void bindOrderDetail() {
        if (orderDetail != null) {
            orderTimeTV.setText(orderDetail.createTime);
            //配送方式
            distriTypeTV.setText(orderDetail.deliveryMethodName);
            //配送时间
            distriTimeTV.setText(TextUtils.isEmpty(orderDetail.deliveryTime)?getString(R.string.user_my_invite_friend_none):orderDetail.deliveryTime);
            amountTV.setText(MoneyUtils.format(orderDetail.commodityPrice));
            freightTV.setText(MoneyUtils.format(String.valueOf(orderDetail.deliverFee)));

            nameTV.setText(orderDetail.consignee);
            phoneTV.setText(orderDetail.consigneePhone);
            // City, region and building number are joined with no separator.
            addressTV.setText(orderDetail.consigneeCity + orderDetail.consigneeRegion + orderDetail.consigneeBuildingNO);

            //商品总件数
            totalNumTV.setText(orderDetail.numberOfPackages);

            // Unpaid and closed orders show accountReceivable; every other status shows
            // totalPrice, under a different label. For unpaid orders updateBottomButtons later
            // hides this pair and shows the amount in the bottom bar.
            if (STATUS_UNPAID.equals(orderDetail.status) || STATUS_CLOSED.equals(orderDetail.status)) {
                mustPayLabelTV.setText(getString(R.string.user_order_must_pay_sum));
                mustPayTV.setText(MoneyUtils.format(String.valueOf(orderDetail.accountReceivable)));
            } else {
                mustPayLabelTV.setText(getString(R.string.user_order_must_pay));
                mustPayTV.setText(MoneyUtils.format(String.valueOf(orderDetail.totalPrice)));
            }

            // 优惠活动列表
            if (orderDetail.preferentialList != null && orderDetail.preferentialList.size() > 0) {
                activeView.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                activeRecyclerView.setLayoutManager(linearLayoutManager);
                CommonAdapter activeAdapter = new PreferentialAdapter(context, R.layout.template_order_detail_active_item, new ArrayList<>());
                activeRecyclerView.setAdapter(activeAdapter);
                if (activeAdapter.getItemCount() > 0) {
                    activeAdapter.clear();
                }
                activeAdapter.addAll(orderDetail.preferentialList);
            }

            // The payment time row is hidden while the order has no payment time.
            if (TextUtils.isEmpty(orderDetail.paymentTime)) {
                payTimeView.setVisibility(View.GONE);
            } else {
                payTimeView.setVisibility(View.VISIBLE);
                payTimeTV.setText(orderDetail.paymentTime);
            }

            if (TextUtils.isEmpty(orderDetail.payType)) {
                payTypeView.setVisibility(View.GONE);
            } else {
                payTypeView.setVisibility(View.VISIBLE);
                // The codes WX and ALIPAY map to localized labels; any other payType is shown as
                // received.
                if ("WX".equals(orderDetail.payType)) { //支付方式
                    payTypeTV.setText(getString(R.string.umeng_socialize_text_weixin_key2));
                } else if ("ALIPAY".equals(orderDetail.payType)) {
                    payTypeTV.setText(getString(R.string.dist_text_my_applycash_cashtype_zfb));
                } else {
                    payTypeTV.setText(orderDetail.payType);
                }
            }

            // 优惠
            if (Float.valueOf(orderDetail.preferentialFee) > 0) {
                cutPriceLL.setVisibility(View.VISIBLE);
                orderCutPriceTV.setText(MoneyUtils.format(String.valueOf(orderDetail.preferentialFee)));
            }

            // 待支付计算时间
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (STATUS_UNPAID.equals(orderDetail.status)) {
                countTimeView.setVisibility(View.VISIBLE);
                // A timer starts only when activeTime parses to a positive long. For an unpaid
                // order with an empty or zero activeTime, the view is visible but no countdown
                // text is set.
                if (orderDetail.activeTime != null && !TextUtils.isEmpty(orderDetail.activeTime) && Long.parseLong(orderDetail.activeTime) > 0) {
                    countDownTimer = CountDownUtil.getInstance().createTimer(Long.parseLong(orderDetail.activeTime), new CountDownUtil.CountDownCallback() {
                        @Override
                        public void onFinish() {
                            // When time runs out the countdown is hidden and the order is
                            // reloaded, so its new status and buttons come from the server.
                            countTimeView.setVisibility(View.GONE);
                            initData();
                        }

                        @Override
                        public void onTick(long millisUntilFinished, String formatTimeStr) {
                            // Each tick writes the formatted remaining time into a string
                            // resource.
                            countTimeView.setText(getString(R.string.user_order_please_in, formatTimeStr));
                            countTimeView.invalidate();
                        }
                    }, true);
                    countDownTimer.start();
                }
            } else {
                countTimeView.setVisibility(View.GONE);
            }

            // Unpaid and closed orders use one order-time label; every other status uses the
            // other.
            if (STATUS_UNPAID.equals(orderDetail.status) || STATUS_CLOSED.equals(orderDetail.status)) {
                orderTimeTipsTV.setText(getString(R.string.user_order_order_time));
            } else {
                orderTimeTipsTV.setText(getString(R.string.user_order_view_order_time));
            }
            orderTimeTipsTV.invalidate();
            updateBottomButtons();
        }
    }

    /**
     * Sets up the bottom bar by status. Closed hides it. Unpaid shows the pay and cancel actions.
     * Every other status shows the logistics action and hides confirm-receipt for codes 2, 3, 4
     * and 6.
     */
    private void updateBottomButtons(){
        if (orderDetail != null) {
            if (STATUS_CLOSED.equals(orderDetail.status)) {
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
                // The remark line formats outOfStockInfo into a string resource.
                String remarkInfo=getString(R.string.affo_order_detail_user_remark,orderDetail.outOfStockInfo);
                noticeTV.setText(remarkInfo);
                if (STATUS_UNPAID.equals(orderDetail.status)) {
                    noReceiveView.setVisibility(View.GONE);
                    noPayView.setVisibility(View.VISIBLE);
                    // Listeners are set again on every bind. They read orderDetail when clicked,
                    // so they follow the most recent load.
                    payNowTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records an analytics event before the time check, so it is recorded
                            // even when payment is refused.
                            AnalyticsTracker.getInstance().trackEvent("11019.4.1", AppInfoUtil.getTrackingInfo());
                            // Payment opens only while activeTime is still a positive number;
                            // otherwise a timeout warning is shown. The cancel button uses the
                            // same check.
                            if(!TextUtils.isEmpty(orderDetail.activeTime) && Long.parseLong(orderDetail.activeTime)>0){
                                Intent payOrderIntent = new Intent(context, AffoPayActivity.class);
                                payOrderIntent.putExtra(EXTRA_ORDER_NO, orderNo);
                                // Uses request code 100. onActivityResult tests the result code,
                                // not this request code.
                                startActivityForResult(payOrderIntent, 100);
                            }else{
                                ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                            }
                        }
                    });
                    cancelOrderTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!TextUtils.isEmpty(orderDetail.activeTime) && Long.parseLong(orderDetail.activeTime)>0) {
                                showCancelDialog(orderDetail.mainId);
                            } else {
                                ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout_not_operate));
                            }
                        }
                    });
                    // Builds HTML with a styled label followed by the receivable amount in bold,
                    // parsed with Html.fromHtml.
                    String text ="<font size='12' color='#787b7f'>" + context.getString(R.string.user_order_may_pay_new) + "</font><font size='16'color='#18191a'><b>" + MoneyUtils.format(String.valueOf(orderDetail.accountReceivable)) + "</b></font>";
                    handleTimeTV.setText(Html.fromHtml(text));
                    // For unpaid orders the amount is shown in the bottom bar, so the top must-pay
                    // label and value are hidden.
                    mustPayLabelTV.setVisibility(View.GONE);
                    mustPayTV.setVisibility(View.GONE);
                } else {
                    noPayView.setVisibility(View.GONE);
                    noReceiveView.setVisibility(View.VISIBLE);
                    checkLogisticsTV.setVisibility(View.VISIBLE);
                    checkLogisticsTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The logistics screen receives the creation time and mainId. mainId
                            // goes under the same key string as EXTRA_ORDER_NO.
                            Intent orderCatchIntent = new Intent(context, AffoOrderCatchActivity.class);
                            orderCatchIntent.putExtra("extra_ordertime", orderDetail.createTime);
                            orderCatchIntent.putExtra("extra_orderno", orderDetail.mainId);
                            startActivity(orderCatchIntent);
                        }
                    });
                    // Status 5 leaves confirmReceiptTV with whatever visibility it already had.
                    if (STATUS_TO_BE_SHIPPED.equals(orderDetail.status) || STATUS_SHIPPING.equals(orderDetail.status) || STATUS_RECEIVED.equals(orderDetail.status)||STATUS_REFUNDING.equals(orderDetail.status)) {
                        confirmReceiptTV.setVisibility(View.GONE);
                    } else if (STATUS_PENDING_REVIEW.equals(orderDetail.status)) {
                        // the confirm receipt button is left as it is for this status
                    }
                }
            }
        }
    }

    /**
     * This activity has no onEvent for AffoBeanRefreshData, so only other subscribers react to the
     * post.
     */
    private void postRefreshEvent(){
        AffoBeanRefreshData data=new AffoBeanRefreshData();
        EventBus.getDefault().post(data);
    }

    /**
     * Opens the progress dialog and requests the detail; the answer arrives in
     * onEvent(AffoBeanOrderDetail). It runs on create and again after cancel, confirm, a pay error
     * and countdown end.
     */
    private void initData() {
        showDialogMessage(null);
        OrderApi.getInstance().getOrderDetail(AffoBeanOrderDetail.buildParam(orderNo));
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        orderIdTV = (TextView) findViewById(R.id.detailOrderIdTV);
        // orderNo was read from the intent in onCreate, before this method runs.
        orderIdTV.setText(orderNo);

        orderTimeTV = (TextView) findViewById(R.id.orderTimeTV);
        orderTimeTipsTV = (TextView) findViewById(R.id.order_time_tips);
        amountTV = (TextView) findViewById(R.id.detailsOrderAmountTV);
        freightTV = (TextView) findViewById(R.id.detailsFreightTV);

        nameTV = (TextView) findViewById(R.id.detailNameTV);
        phoneTV = (TextView) findViewById(R.id.detailPhoneTV);
        addressTV = (TextView) findViewById(R.id.orderAddressTV);

        cutPriceLL = (RelativeLayout) findViewById(R.id.cutPreiceLL);
        orderCutPriceTV = (TextView) findViewById(R.id.detailsOrderCutPriceTV);
        activeRecyclerView = (FillRecyclerView) findViewById(R.id.activeRV);
        countTimeView = (TextView) findViewById(R.id.countTimeView);
        copyOrderIdBtn = (TextView) findViewById(R.id.copyOrderIdBtn);
        copyOrderIdBtn.setOnClickListener(this);

        couponFreeView = (RelativeLayout) findViewById(R.id.couponFreeView);
        prePayCardView = (RelativeLayout) findViewById(R.id.prePayCardView);
        memberCardView = (RelativeLayout) findViewById(R.id.memberCardView);

        couponFreeTV = (TextView) findViewById(R.id.couponFreeTV);
        prePayCardTV = (TextView) findViewById(R.id.prePayCardTV);
        memberCardTV = (TextView) findViewById(R.id.memberCardTV);

        payTimeView = (LinearLayout) findViewById(R.id.payTimeView);
        payTypeView = (LinearLayout) findViewById(R.id.payTypeView);
        payTimeTV = (TextView) findViewById(R.id.payTimeTV);
        payTypeTV = (TextView) findViewById(R.id.payTypeTV);
        activeView = (LinearLayout) findViewById(R.id.activeView);
        bottomView=(RelativeLayout)findViewById(R.id.bottomView);
        // The bar starts visible; updateBottomButtons later hides it for closed orders.
        bottomView.setVisibility(View.VISIBLE);
        noReceiveView=(LinearLayout)findViewById(R.id.noReceiveView);
        noPayView=(RelativeLayout)findViewById(R.id.noPayView);
        completeView = (LinearLayout) findViewById(R.id.completeView);
        checkLogisticsTV = (TextView) findViewById(R.id.checkLogisticsTV);
        confirmReceiptTV = (TextView) findViewById(R.id.confirmReceiptTV);
        payNowTV = (TextView) findViewById(R.id.PayNowTV);
        cancelOrderTV = (TextView) findViewById(R.id.cancelOrderTV);
        deleteOrderTV = (TextView) findViewById(R.id.deleteOrderTV);
        handleTimeTV = (TextView) findViewById(R.id.handleTimeTV);
        totalNumTV = (TextView) findViewById(R.id.detailstotalnum);
        mustPayTV = (TextView) findViewById(R.id.detailsmustpay);
        mustPayLabelTV = (TextView) findViewById(R.id.mustpaymoney);
        distriTypeTV = (TextView) findViewById(R.id.distriTypeTV);
        distriTimeTV = (TextView) findViewById(R.id.distriTimeTV);
        noticeTV=(TextView)findViewById(R.id.noticeTV);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Runs on every successful load. It looks up the list view, installs a new adapter and sets
     * both listeners again.
     */
    public void setupProductList() {
        productListAdapter = new ProductListAdapter();
        productListView = (FillExpendableListView) findViewById(R.id.queryMoreLV);
        productListView.setAdapter(productListAdapter);
        productListView.setGroupIndicator(null);
        productListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the single group cannot be collapsed by
                // tapping. onEvent expands it in code.
                return true;
            }
        });
        productListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // There is one group, so childPosition indexes productList directly.
                String productCode=orderDetail.productList.get(childPosition).productCode;
                String storeId=orderDetail.productList.get(childPosition).storeId;
                // With no product code an error toast is shown instead of opening product detail.
                if(!TextUtils.isEmpty(productCode)){
                    Intent intent = new Intent(context, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", productCode);
                    intent.putExtra("EXTRA_STORE_ID", storeId);
                    context.startActivity(intent);
                }else{
                    ToastUtils.showError(context, getString(R.string.user_order_product_no_wrong));
                }
                return true;
            }
        });
    }

    /**
     * Asks for confirmation before cancelling. A button type of -1 is treated as the positive
     * button: it opens the progress dialog, sends the cancel request and closes the dialog. The
     * result arrives in onEvent(AffoBeanOrderCancel).
     */
    public void showCancelDialog(final String orderId) {
        final CommonDialog cancelDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(R.string.user_order_cancel_prompt_title).setTitleGravity(Gravity.CENTER).setContent(R.string.user_order_cancel_prompt_content).setContentGravity(Gravity.CENTER).setCancelable(Boolean.TRUE).setNegativeButton(R.string.text_cancel).setPositiveButton(R.string.text_confirm).setCanceledOnTouchOutside(true).build();
        cancelDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int btnId, int clickBtnType, Dialog dialog) {
                if (clickBtnType == -1) {// 确定
                    showDialogMessage(getString(R.string.common_progress_title));
                    OrderApi.getInstance().cancelOrder(AffoBeanOrderCancel.buildParam(orderId));
                    cancelDialog.dismiss();
                }
            }
        });
        cancelDialog.show();
    }

    /**
     * Same confirmation pattern for confirm-receipt. The request's result arrives in
     * onEvent(AffoBeanOrderConfirmReceive).
     */
    public void showConfirmReceiptDialog(final String orderId) {
        final CommonDialog cancelDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(R.string.text_notify).setTitleGravity(Gravity.CENTER).setContent(R.string.user_order_confirm_receipt_prompt2).setContentGravity(Gravity.CENTER).setCancelable(Boolean.TRUE).setNegativeButton(R.string.text_cancel).setPositiveButton(R.string.text_confirm).setCanceledOnTouchOutside(true).build();
        cancelDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int btnId, int clickBtnType, Dialog dialog) {
                if (clickBtnType == -1) {// 确定
                    showDialogMessage(getString(R.string.common_progress_title));
                    OrderApi.getInstance().confirmReceive(AffoBeanOrderConfirmReceive.buildParam(orderId));
                }
            }
        });
        cancelDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only resultCode, whatever the request. A result of 100 closes the screen and
        // posts a refresh event.
        if (resultCode == 100) {
            finish();
            postRefreshEvent();
        }
    }

    /**
     * Expandable adapter with a fixed single header group and one child row per productList entry.
     * It reads orderDetail live, so the product list must be non-null once the adapter is
     * attached.
     */
    public class ProductListAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (orderDetail.productList.get(groupPosition) != null) {
                return orderDetail.productList.get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions; hasStableIds reports them as stable.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ProductChildHolder productChildHolder = null;
            // Uses the view-holder pattern: a new row is inflated once and its subviews are cached
            // in the tag for reuse.
            if (convertView == null) {
                productChildHolder = new ProductChildHolder();
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.affo_order_detail_child_item, null);
                productChildHolder.productImage = (SimpleDraweeView) convertView.findViewById(R.id.orderImageIM);
                productChildHolder.tagImage = (SimpleDraweeView) convertView.findViewById(R.id.tagIV);
                productChildHolder.productNameTV = (TextView) convertView.findViewById(R.id.itemProductNameTV);
                productChildHolder.productNumTV = (TextView) convertView.findViewById(R.id.orderProductNumTV);
                productChildHolder.productPriceTV = (TextView) convertView.findViewById(R.id.orderProductPriceTV);
                convertView.setTag(productChildHolder);
            } else {
                productChildHolder = (ProductChildHolder) convertView.getTag();
            }
            // A null entry skips binding for that row.
            if (orderDetail.productList.get(childPosition) != null) {
                AffoBeanOrderDetail.AffoProductListData data = orderDetail.productList.get(childPosition);
                ImageLoadUtils.loadImage(productChildHolder.productImage,data.productPictureUrl);
                productChildHolder.productNameTV.setText(data.productName);
                productChildHolder.productNumTV.setText(data.originalNumber);
                productChildHolder.productPriceTV.setText(MoneyUtils.format(data.price));
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every product becomes a child of the one group.
            return orderDetail.productList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (orderDetail.productList.get(groupPosition) != null) {
                return orderDetail.productList.get(groupPosition);
            }
            return null;
        }

        @Override
        public int getGroupCount() {
            // Fixed at one group, so the whole order renders under a single header.
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.affo_order_detail_item_head, null);
                groupHolder.statusTV = (TextView) convertView.findViewById(R.id.handleStatueTV);
                groupHolder.callPhoneView=(ImageView)convertView.findViewById(R.id.callPhoneTV);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // The header text is a string resource filled with statusName and storeName.
            groupHolder.statusTV.setText(getString(R.string.affo_store_order_create_time,orderDetail.statusName,orderDetail.storeName));
            groupHolder.callPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the store number filled in but does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderDetail.storeTelephone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Each discount row shows the activity name and showMoney, prefixed by a string resource.
     */
    public class PreferentialAdapter extends CommonAdapter<AffoBeanOrderDetail.AffoPreferentialInfo> {

        PreferentialAdapter(Context context, int layoutId, List<AffoBeanOrderDetail.AffoPreferentialInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, AffoBeanOrderDetail.AffoPreferentialInfo s, int position) {
            holder.setText(R.id.activeTV, s.activityName);
            holder.setText(R.id.activeMoneyTV, getString(R.string.user_order_free_logo_substrate) + s.showMoney);
        }
    }

    /**
     * Cached header subviews, stored in the row's tag.
     */
    private static class GroupHolder {
        TextView statusTV;
        ImageView callPhoneView;
    }

    /**
     * Cached child-row subviews. tagImage is looked up but not bound in getChildView.
     */
    private static class ProductChildHolder {
        SimpleDraweeView productImage;
        SimpleDraweeView tagImage;
        TextView productNameTV, productPriceTV, productNumTV;
    }
}
