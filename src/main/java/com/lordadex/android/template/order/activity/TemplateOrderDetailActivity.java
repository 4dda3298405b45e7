/*
 * Renders one order's detail page: the price breakdown, the address, the products grouped by
 * package, and the actions each order and package state allows. onResume registers with EventBus
 * and calls initData, OrderService replies with a BeanOrderDetailInfo event, parseOrderDetail maps
 * that reply into the nested OrderDetail model, and bindOrderDetail, initPreData and
 * initExpandList draw it. Each user action (pay, cancel, confirm receipt, refund, after-sale, buy
 * again) sends a request whose result comes back as another onEvent overload, and most of these
 * reload the page and post BeanRefreshData. The binders, the list adapter and the click listeners
 * all read the shared orderDetail field and the one countDownTimer, so they always act on the most
 * recently loaded order.
 */
package com.lordadex.android.template.order.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.utils.DateFormatUtils;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillExpendableListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BaseResult;
import com.lordadex.android.template.bean.BeanCartBatch;
import com.lordadex.android.template.bean.BeanOrderCancel;
import com.lordadex.android.template.bean.BeanOrderClose;
import com.lordadex.android.template.bean.BeanOrderConfirmReceive;
import com.lordadex.android.template.bean.BeanOrderDetailAfterSale;
import com.lordadex.android.template.bean.BeanOrderDetailInfo;
import com.lordadex.android.template.bean.BeanOrderOldConfirmReceive;
import com.lordadex.android.template.bean.BeanOrderRefund;
import com.lordadex.android.template.bean.BeanOrderRefundTypes;
import com.lordadex.android.template.bean.BeanRefreshData;
import com.lordadex.android.template.bean.OrderListPro;
import com.lordadex.android.template.bean.OrderUserInfo;
import com.lordadex.android.template.bean.param.ParamCartBatch;
import com.lordadex.android.template.bean.param.ParamCartUpdate;
import com.lordadex.android.template.bean.param.ParamOrderCancel;
import com.lordadex.android.template.bean.param.ParamOrderDetail;
import com.lordadex.android.template.order.widget.FillRecyclerView;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.utils.CacheManager;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.template.utils.OrderStatusUtils;
import com.lordadex.android.template.widget.OrderRefundConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.CartApi;
import service.OrderService;

import analytics.AnalyticsTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 订单详情页 包括 待支付 待发货(2种情况) 待收货 已完成 已取消 页面
 */
public class TemplateOrderDetailActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra keys that onCreate reads and start2 fills. When either extra is missing, the
     * matching field stays null and is sent to the detail query as null.
     */
    public static final String EXTRA_ORDER_NO = "extra_order_no";
    public static final String EXTRA_OMS_PACKAGE_CODE = "extra_oms_package_code";

    private static final String TAG = "TemplateOrderDetail";

    /**
     * Raw payType values that bindOrderDetail replaces with localized payment names. Any other
     * non-empty payType string is shown on screen as is.
     */
    public static final String EXTRA_PAYTYPE_WX = "extra_paytype_wx";
    public static final String EXTRA_PAYTYPE_ALIPAY = "extra_paytype_alipay";
    public static final String EXTRA_OLD_SYSTEM = "extra_old_system";

    public static final String ORDER_TYPE_COMMON = "COMMON";
    public static final String ORDER_TYPE_GROUP = "GROUP";

    private RelativeLayout backButton;
    /**
     * Page model built by parseOrderDetail. It is replaced only when a detail response parses to a
     * non-null result, so after a failed or empty refresh the listeners keep working on the
     * previous order.
     */
    private OrderDetail orderDetail;
    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView orderTimeTipsText;
    private TextView orderAmountText;
    private TextView freightText;
    private TextView transitInterestText;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView telephoneText;
    private RelativeLayout cutPriceLayout;
    private TextView cutPriceText;
    private FillRecyclerView activeRecyclerView;
    private LinearLayout activeLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout noReceiveLayout;
    private LinearLayout idCardErrorLayout;
    private LinearLayout idCardNullLayout;
    private RelativeLayout noDeliveryLayout;
    private RelativeLayout noPayLayout;
    private LinearLayout completeLayout;
    private TextView idCardErrorText;
    private TextView idCardNullText;
    private TextView confirmReceiptText;
    private TextView payNowText;
    private TextView cancelOrderText;
    private TextView deleteOrderText;
    private TextView handleTimeText;
    private TextView totalNumText;
    private TextView mustPayText;
    private TextView mustPayMoneyText;
    private TextView countDownText;
    private TextView obtainIntegralText;
    private RelativeLayout obtainIntegralLayout;
    private TextView copyOrderIdButton;
    /**
     * The single running countdown, for either the unpaid-order expiry or the pre-sale
     * tail-payment window. bindOrderDetail cancels and clears it before each re-bind, and
     * onDestroy cancels it, so a refresh does not leave an earlier timer still ticking.
     */
    private CountDownTimer countDownTimer;
    private RelativeLayout couponFreeLayout;
    private RelativeLayout redPackageLayout;
    private RelativeLayout prePayCardLayout;
    private RelativeLayout memberCardLayout;
    private RelativeLayout instalmentDiscountLayout;
    private TextView instalmentActText;
    private TextView instalmentDiscountText;
    private TextView couponFreeText;
    private TextView redPackageText;
    private TextView prePayCardText;
    private View prepaidRewardsLayout;
    private TextView prepaidRewardsText;
    private RelativeLayout payTimeLayout;
    private TextView payTimeText;
    private LinearLayout payTypeLayout;
    private TextView payTypeText;
    private TextView memberCardText;
    /**
     * Order number and package code taken from the launching Intent. Both are sent with every
     * detail query, and orderNo is also the value the copy button puts on the clipboard.
     */
    private String orderNo;
    private String omsPackageCode;
    private FillExpendableListView productExpandList;
    private ProductExpandAdapter productAdapter;
    /**
     * Holds the last non-empty orderType seen in a detail response. A later response with an empty
     * type leaves this value unchanged.
     */
    private String orderType;
    private ScrollView scrollView;
    private TextView payDepositText;
    private TextView payTailText;
    private TextView tailPayTimeText;
    private TextView payDepositMoneyText;
    private TextView payTailMoneyText;
    private TextView tailPayTimeLabel;
    private TextView expandAmountText;
    private RelativeLayout tailPayTimeLayout;
    private LinearLayout preSaleLayout;
    private RelativeLayout expandLayout;
    /**
     * Chooses the pre-sale message in the cancel dialog and the product-detail branch of the
     * buy-again button. It starts false, which means the cart batch path and the ordinary cancel
     * text are used.
     */
    private boolean isPresale = false;
    public static final String EXTRA_PRESELL_ID = "presellId";
    public static final String EXTRA_PRE_ORDER_NO = "preOrderNo";
    private TextView clearStatusText;//信息清理状态
    private TextView clearContentText;//信息清理信息
    private TextView infoReCommitText;//重新提交清理信息

    /**
     * Convenience launcher that puts the order number and package code into the extras onCreate
     * expects. omsPackageCode may be null when the whole order is meant rather than one package.
     */
    public static void start2(Context ctx, String orderNo, String omsPackageCode) {
        Intent toDetails = new Intent(ctx, TemplateOrderDetailActivity.class);
        toDetails.putExtra(EXTRA_ORDER_NO, orderNo);
        toDetails.putExtra(EXTRA_OMS_PACKAGE_CODE, omsPackageCode);
        ctx.startActivity(toDetails);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }

        if (getIntent().hasExtra(EXTRA_OMS_PACKAGE_CODE)) {
            omsPackageCode = getIntent().getStringExtra(EXTRA_OMS_PACKAGE_CODE);
        }

        setContentView(R.layout.template_order_details_activity_new);
        initView();
    }

    /**
     * Caches every view reference and wires the back and copy buttons. Visibility that depends on
     * the data is set later in bindOrderDetail, so nothing here assumes an order has loaded. The
     * only defaults chosen here are a visible bottom bar and a scroll to the top.
     */
    private void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        orderIdText = (TextView) findViewById(R.id.detailOrderIdTV);
        orderIdText.setText(orderNo);
        orderTimeText = (TextView) findViewById(R.id.orderTimeTV);
        orderTimeTipsText = (TextView) findViewById(R.id.order_time_tips);
        orderAmountText = (TextView) findViewById(R.id.detailsOrderAmountTV);
        freightText = (TextView) findViewById(R.id.detailsFreightTV);
        transitInterestText = (TextView) findViewById(R.id.detailsTransitInterestTV);
        nameText = (TextView) findViewById(R.id.detailNameTV);
        phoneText = (TextView) findViewById(R.id.detailPhoneTV);
        addressText = (TextView) findViewById(R.id.orderAddressTV);
        cutPriceLayout = (RelativeLayout) findViewById(R.id.cutPreiceLL);
        cutPriceText = (TextView) findViewById(R.id.detailsOrderCutPriceTV);
        activeRecyclerView = (FillRecyclerView) findViewById(R.id.activeRV);
        countDownText = (TextView) findViewById(R.id.countTimeView);
        copyOrderIdButton = (TextView) findViewById(R.id.copyOrderIdBtn);
        copyOrderIdButton.setOnClickListener(this);
        couponFreeLayout = (RelativeLayout) findViewById(R.id.couponFreeView);
        redPackageLayout = (RelativeLayout) findViewById(R.id.redPackageView);
        prePayCardLayout = (RelativeLayout) findViewById(R.id.prePayCardView);
        memberCardLayout = (RelativeLayout) findViewById(R.id.memberCardView);
        // Row for the instalment discount. bindOrderDetail shows it only when ztDiscountAmount is
        // non-zero and shows the activity name only when one is present.
        instalmentDiscountLayout = (RelativeLayout) findViewById(R.id.layout_instalment_discount); // 分期优惠
        instalmentActText = (TextView) findViewById(R.id.tv_instalment_act);                        // 分期优惠
        instalmentDiscountText = (TextView) findViewById(R.id.tv_instalment_discount);              // 分期优惠
        couponFreeText = (TextView) findViewById(R.id.couponFreeTV);
        redPackageText = (TextView) findViewById(R.id.redPackageTV);
        prePayCardText = (TextView) findViewById(R.id.prePayCardTV);
        memberCardText = (TextView) findViewById(R.id.memberCardTV);
        payTimeLayout = (RelativeLayout) findViewById(R.id.rl_pay_time);
        payTypeLayout = (LinearLayout) findViewById(R.id.payTypeView);
        telephoneText = (TextView) findViewById(R.id.tv_telephone);
        payTimeText = (TextView) findViewById(R.id.payTimeTV);
        payTypeText = (TextView) findViewById(R.id.payTypeTV);
        activeLayout = (LinearLayout) findViewById(R.id.activeView);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomView);
        bottomLayout.setVisibility(View.VISIBLE);
        idCardErrorLayout = (LinearLayout) findViewById(R.id.idCardErrorView);
        idCardNullLayout = (LinearLayout) findViewById(R.id.idCardNullView);
        noReceiveLayout = (LinearLayout) findViewById(R.id.noReceiveView);
        noDeliveryLayout = (RelativeLayout) findViewById(R.id.noDeliveryView);
        noPayLayout = (RelativeLayout) findViewById(R.id.noPayView);
        completeLayout = (LinearLayout) findViewById(R.id.completeView);
        idCardErrorText = (TextView) findViewById(R.id.idCardErrorTV);
        idCardNullText = (TextView) findViewById(R.id.idCardNullTV);
        confirmReceiptText = (TextView) findViewById(R.id.confirmReceiptTV);
        payNowText = (TextView) findViewById(R.id.PayNowTV);
        cancelOrderText = (TextView) findViewById(R.id.cancelOrderTV);
        deleteOrderText = (TextView) findViewById(R.id.deleteOrderTV);
        handleTimeText = (TextView) findViewById(R.id.handleTimeTV);
        totalNumText = (TextView) findViewById(R.id.detailstotalnum);
        mustPayText = (TextView) findViewById(R.id.detailsmustpay);
        mustPayMoneyText = (TextView) findViewById(R.id.mustpaymoney);
        obtainIntegralLayout = (RelativeLayout) findViewById(R.id.obtainIntegralLL);
        obtainIntegralText = (TextView) findViewById(R.id.obtainIntegralTV);
        prepaidRewardsLayout = findViewById(R.id.ll_prepaid_rewards);
        prepaidRewardsText = (TextView) findViewById(R.id.tv_prepaid_rewards);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Scrolls to the top so that, on first layout, the page opens at the order header and not
        // at a focused child further down.
        scrollView.smoothScrollTo(0, 0);

        //预售
        payDepositText = (TextView) findViewById(R.id.payDepositTV);
        payTailText = (TextView) findViewById(R.id.payTailTV);
        tailPayTimeText = (TextView) findViewById(R.id.tailPayTime);
        payDepositMoneyText = (TextView) findViewById(R.id.payDepositMoney);
        payTailMoneyText = (TextView) findViewById(R.id.payTailMoney);
        tailPayTimeLabel = (TextView) findViewById(R.id.tailPayTime_tv);
        expandAmountText = (TextView) findViewById(R.id.detailsOrderExpandAmountTV);
        tailPayTimeLayout = (RelativeLayout) findViewById(R.id.tailPayTime_rl);
        preSaleLayout = (LinearLayout) findViewById(R.id.preSale_ll);
        expandLayout = (RelativeLayout) findViewById(R.id.expand_rl);

        //信息清理
        clearStatusText = findViewById(R.id.tvClearStatus);
        clearContentText = findViewById(R.id.tvClearContent);
        infoReCommitText = findViewById(R.id.tvInfoReCommit);
    }

    /**
     * Shows the progress dialog and sends the detail query. No result comes back from this call:
     * the reply arrives later as a BeanOrderDetailInfo event, and that handler dismisses the
     * dialog. The reply reaches the page only while it is registered, which is from onResume to
     * onPause.
     */
    private void initData() {
        show();
        ParamOrderDetail params = new ParamOrderDetail();
        params.orderNo = orderNo;
        params.omsPackageCode = omsPackageCode;
        OrderService.getInstance().queryOrderDetail(params);
    }

    /**
     * Opens the screen for re-entering customer info, passing the current payType and this page's
     * package code with the user info object.
     */
    private void openOrderUserInfo(OrderUserInfo userInfo, String payType) {
        OrderUserInfoActivity.start(this, userInfo, payType, omsPackageCode);
    }

    /**
     * Click target for the resubmit link. It only runs after bindOrderDetail has found a failed
     * clearing, so orderDetail and its ordererInfo are already loaded.
     */
    private void onInfoReCommitClick(View view) {
        openOrderUserInfo(orderDetail.ordererInfo, orderDetail.payType);
    }

    /**
     * Copies the loaded order into the header, price rows, bottom bar and status panels. It can
     * run again on every refresh because each optional row is set to visible or gone on each pass.
     * The unpaid countdown and the pay and cancel listeners are rebuilt here, and initPreData then
     * overrides parts of them for pre-sale orders.
     */
    private void bindOrderDetail() {
        if (orderDetail == null) {
            return;
        }
        orderTimeText.setText(orderDetail.createTime);
        orderAmountText.setText(MoneyUtils.format(orderDetail.originalPrice));
        freightText.setText(MoneyUtils.format(String.valueOf(orderDetail.freight)));
        transitInterestText.setText(MoneyUtils.format(String.valueOf(orderDetail.tallage)));
        // The four address parts are joined with no separator between them, in the order province,
        // city, district, street.
        String receiver = orderDetail.receiver;
        String fullAddress = orderDetail.provinceName + orderDetail.cityName + orderDetail.districtName
                + orderDetail.address;
        int orderFrom = orderDetail.orderFrom;
        // orderFrom 21 hides the whole address block. orderFrom 11 adds the pickup-store label to
        // the address and the pickup-person label to the name. All other sources show the plain
        // receiver, phone and address.
        if (orderFrom == 21) {
            findViewById(R.id.addressLayout).setVisibility(View.GONE);
        } else {
            addressText.setText(orderFrom == 11 ? "提货门店： " + fullAddress : fullAddress);
            nameText.setText(orderDetail.orderFrom == 11 ? "提货人： " + receiver : receiver);
            phoneText.setText(orderDetail.receiverTel);
        }
        totalNumText.setText(String.valueOf(orderDetail.totalNum));
        // The four unpaid or closed statuses use the sum label; every other status uses the
        // must-pay label. For example, WAITDELIVER shows user_order_must_pay and WAITPAY shows
        // user_order_must_pay_sum, and both rows format the same payMoney.
        if (!"WAITPAY".equals(orderDetail.orderStatus) && !"CLOSE".equals(orderDetail.orderStatus)
                && !"DEPPAYOVER".equals(orderDetail.orderStatus)
                && !"WAITPAYDEP".equals(orderDetail.orderStatus)) {
            mustPayMoneyText.setText(getString(R.string.user_order_must_pay));
            mustPayText.setText(MoneyUtils.format(String.valueOf(orderDetail.payMoney)));
        } else {
            mustPayMoneyText.setText(getString(R.string.user_order_must_pay_sum));
            mustPayText.setText(MoneyUtils.format(String.valueOf(orderDetail.payMoney)));
        }

        // 优惠活动
        ArrayList<OrderPromotion> promotions = orderDetail.promotions;
        // A fresh ActiveAdapter is attached on each bind and filled with the parsed promotions.
        // When promotions is null (the server sent none) or empty, the whole section is hidden.
        if (promotions != null && promotions.size() != 0) {
            activeLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            activeRecyclerView.setLayoutManager(layoutManager);
            CommonAdapter activeAdapter = new ActiveAdapter(context, R.layout.template_order_detail_active_item,
                    new ArrayList<>());
            activeRecyclerView.setAdapter(activeAdapter);
            if (activeAdapter.getItemCount() > 0) {
                activeAdapter.clear();
            }
            activeAdapter.addAll(orderDetail.promotions);
        } else {
            activeLayout.setVisibility(View.GONE);
        }

        BigDecimal couponDeductFee = orderDetail.couponDeductFee;
        // The coupon row needs a non-null fee, an orderFrom other than 6, and a non-zero value.
        // compareTo is used instead of equals so that a server value such as 0.00 still counts as
        // zero, since BigDecimal.equals also compares scale.
        if (couponDeductFee != null && 6 != orderDetail.orderFrom) {
            if (couponDeductFee.compareTo(BigDecimal.ZERO) == 0) {
                couponFreeLayout.setVisibility(View.GONE);
            } else {
                couponFreeLayout.setVisibility(View.VISIBLE);
                couponFreeText.setText(MoneyUtils.formatDiscount(orderDetail.couponDeductFee));
            }
        } else {
            couponFreeLayout.setVisibility(View.GONE);
        }

        BigDecimal redPackDeductFee = orderDetail.redPackDeductFee;
        if (redPackDeductFee != null && 6 != orderDetail.orderFrom) {
            if (redPackDeductFee.compareTo(BigDecimal.ZERO) == 0) {
                redPackageLayout.setVisibility(View.GONE);
            } else {
                redPackageLayout.setVisibility(View.VISIBLE);
                redPackageText.setText(MoneyUtils.formatDiscount(orderDetail.redPackDeductFee));
            }
        } else {
            redPackageLayout.setVisibility(View.GONE);
        }

        // The prepaid-card, prepaid-reward and points rows all follow one rule: the row is visible
        // only for a non-null, non-zero amount, formatted as a discount.
        BigDecimal preCardFee = orderDetail.preCardFee;
        if (preCardFee != null && preCardFee.compareTo(BigDecimal.ZERO) != 0) {
            prePayCardLayout.setVisibility(View.VISIBLE);
            prePayCardText.setText(MoneyUtils.formatDiscount(orderDetail.preCardFee));
        } else {
            prePayCardLayout.setVisibility(View.GONE);
        }

        BigDecimal preCardBenefit = orderDetail.preCardBenefit;
        if (preCardBenefit != null && preCardBenefit.compareTo(BigDecimal.ZERO) != 0) {
            prepaidRewardsLayout.setVisibility(View.VISIBLE);
            prepaidRewardsText.setText(MoneyUtils.formatDiscount(orderDetail.preCardBenefit));
        } else {
            prepaidRewardsLayout.setVisibility(View.GONE);
        }

        BigDecimal pointsFee = orderDetail.pointsFee;
        if (pointsFee != null && pointsFee.compareTo(BigDecimal.ZERO) != 0) {
            memberCardLayout.setVisibility(View.VISIBLE);
            memberCardText.setText(MoneyUtils.formatDiscount(orderDetail.pointsFee));
        } else {
            memberCardLayout.setVisibility(View.GONE);
        }

        // 分期优惠
        BigDecimal ztDiscountAmount = orderDetail.ztDiscountAmount;
        // The instalment discount row appears for a non-zero ztDiscountAmount. The activity-name
        // label inside it is hidden when actZtName is empty, so the row can show an amount with no
        // name.
        if (ztDiscountAmount != null && ztDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
            instalmentDiscountLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(orderDetail.actZtName)) {
                instalmentActText.setText(orderDetail.actZtName);
                instalmentActText.setVisibility(View.VISIBLE);
            } else {
                instalmentActText.setVisibility(View.GONE);
            }
            instalmentDiscountText.setText(MoneyUtils.formatDiscount(orderDetail.ztDiscountAmount));
        } else {
            instalmentDiscountLayout.setVisibility(View.GONE);
        }

        // Payment time and method rows are hidden while the order carries no value for them, as
        // with an unpaid order.
        if (TextUtils.isEmpty(orderDetail.payTime)) {
            payTimeLayout.setVisibility(View.GONE);
        } else {
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeText.setText(orderDetail.payTime);
        }

        if (TextUtils.isEmpty(orderDetail.payType)) {
            payTypeLayout.setVisibility(View.GONE);
        } else {
            payTypeLayout.setVisibility(View.VISIBLE);
            if (EXTRA_PAYTYPE_WX.equals(orderDetail.payType)) {
                payTypeText.setText(getString(R.string.umeng_socialize_text_weixin_key2));
            } else if (EXTRA_PAYTYPE_ALIPAY.equals(orderDetail.payType)) {
                payTypeText.setText(getString(R.string.dist_text_my_applycash_cashtype_zfb));
            } else {
                payTypeText.setText(orderDetail.payType);
            }
        }

        // The old timer must be stopped before a new one is created. Otherwise a refresh would
        // leave two timers writing to countDownText, and an earlier one could call expireOrder.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 待支付倒计时
        if ("WAITPAY".equals(orderDetail.orderStatus)) {
            if (!TextUtils.isEmpty(orderDetail.expireTime)) {
                DateFormatUtils.DateFormatType type = DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss;
                if (DateFormatUtils.getTimestamp(orderDetail.expireTime, type) - orderDetail.requestTimeMillis > 0L) {
                    countDownText.setVisibility(View.VISIBLE);
                    countDownTimer = CountDownUtil.getInstance().createTimer(
                            DateFormatUtils.getTimestamp(orderDetail.expireTime, type) - orderDetail.requestTimeMillis,
                            new CountDownUtil.CountDownCallback() {
                                @Override
                                public void onFinish() {
                                    countDownText.setVisibility(View.GONE);
                                    OrderService.getInstance().expireOrder(orderDetail.orderNo);
                                }

                                @Override
                                public void onTick(long millisUntilFinished, String timeText) {
                                    countDownText.setText(getString(R.string.user_order_please_in, timeText));
                                    countDownText.invalidate();
                                }
                            }, true);
                    countDownTimer.start();
                } else {
                    countDownText.setVisibility(View.GONE);
                }
            } else {
                countDownText.setVisibility(View.GONE);
            }
        }

        // Resets the status panels to gone before the status-specific branch below and initPreData
        // switch some of them back on. A refresh that changes the status therefore leaves no panel
        // from the earlier status showing.
        orderTimeTipsText.setText(getString(R.string.user_order_order_time));
        orderTimeTipsText.invalidate();
        idCardNullLayout.setVisibility(View.GONE);
        idCardErrorLayout.setVisibility(View.GONE);
        noPayLayout.setVisibility(View.GONE);
        noReceiveLayout.setVisibility(View.GONE);
        noDeliveryLayout.setVisibility(View.GONE);

        // For unpaid orders the bottom bar shows the pay and cancel buttons. Both re-check the
        // expiry against requestTimeMillis at click time, because the countdown may have run out
        // while the page stayed open.
        if ("WAITPAY".equals(orderDetail.orderStatus)) {
            noPayLayout.setVisibility(View.VISIBLE);
            payNowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackEvent("11019.4.1", AppInfoUtil.getUserId());
                    // String.valueOf turns a null expireTime into the text "null", so this
                    // emptiness test passes for null and only rejects an empty string. The
                    // timestamp comparison then decides.
                    if (!TextUtils.isEmpty(String.valueOf(orderDetail.expireTime))
                            && DateFormatUtils.getTimestamp(orderDetail.expireTime,
                            DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - orderDetail.requestTimeMillis > 0L) {
                        Intent toPay = new Intent(TemplateOrderDetailActivity.this, TemplatePayFromOrderActivity.class);
                        toPay.putExtra("extra_orderno", orderDetail.orderNo);
                        toPay.putExtra("extra_payno", orderDetail.payNo);
                        toPay.putExtra("extra_payamount", orderDetail.payMoney);
                        toPay.putExtra("extra_order_from", orderDetail.orderFrom);
                        toPay.putExtra("isPresale", false);
                        // Request code 100 opens the pay screen. onActivityResult reacts only to
                        // result code 100, whatever the request code was.
                        startActivityForResult(toPay, 100);
                    } else {
                        ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                    }
                }
            });
            cancelOrderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(String.valueOf(orderDetail.expireTime))
                            && DateFormatUtils.getTimestamp(orderDetail.expireTime,
                            DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - orderDetail.requestTimeMillis > 0L) {
                        showCancelOrderDialog(orderDetail.orderNo);
                    } else {
                        ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout_not_operate));
                    }
                }
            });
            // Two HTML font spans: a gray label, then the formatted payMoney in bold.
            // Html.fromHtml turns them into styled text for the bottom bar.
            String payTip = "<font size='12' color='#787b7f'>"
                    + context.getString(R.string.user_order_may_pay_new)
                    + "</font><font size='16'color='#18191a'><b>"
                    + MoneyUtils.format(String.valueOf(orderDetail.payMoney)) + "</b></font>";
            handleTimeText.setText(Html.fromHtml(payTip));
            // For unpaid orders the amount appears only in the bottom bar, so the must-pay rows in
            // the body are hidden.
            mustPayMoneyText.setVisibility(View.GONE);
            mustPayText.setVisibility(View.GONE);
        }

        // Points are shown only when parseOrderDetail enabled them, which happens when sendPoints
        // is not "Y". returnPoints defaults to ZERO, so toString is never called on null here.
        if (!TextUtils.isEmpty(orderDetail.returnPoints.toString()) && orderDetail.returnPointsEnabled) {
            obtainIntegralLayout.setVisibility(View.VISIBLE);
            obtainIntegralText.setText(orderDetail.returnPoints.toString());
        } else {
            obtainIntegralLayout.setVisibility(View.GONE);
        }

        LogUtil.d("mDetail.isPreSale;" + orderDetail.isPreSale);
        // Pre-sale orders then get their deposit and tail layout, and it overrides the bottom bar
        // that was set up above.
        if (orderDetail.isPreSale) {
            initPreData();
        }

        // 客户信息清理状态
        OrderUserInfo ordererInfo = orderDetail.ordererInfo;
        if (ordererInfo != null && ordererInfo.isClearWithoutSucceed()) {
            findViewById(R.id.orderUserInfoLayout).setVisibility(View.VISIBLE);
            clearStatusText.setText(orderDetail.ordererInfo.getStatusStr());
            clearContentText.setText(orderDetail.ordererInfo.getContent());
            if (orderDetail.ordererInfo.isClearFailed()) {
                infoReCommitText.setVisibility(View.VISIBLE);
                infoReCommitText.setOnClickListener(view -> onInfoReCommitClick(view));
                clearContentText.setTextColor(getResources().getColor(R.color.base_color_BC1));
            } else {
                infoReCommitText.setVisibility(View.GONE);
                clearContentText.setTextColor(getResources().getColor(R.color.color_3EB934));
            }
        } else {
            findViewById(R.id.orderUserInfoLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Draws the deposit and tail stages for a pre-sale order from orderStatus and prePeriod, where
     * 0 is the deposit stage, 1 the tail stage and 2 paid. It also replaces the pay button's text,
     * color, enabled state and listener set by bindOrderDetail. Deadlines shown before the deposit
     * ends are compared with the live clock, while the click checks and the countdown use
     * requestTimeMillis.
     */
    private void initPreData() {
        preSaleLayout.setVisibility(View.VISIBLE);
        expandLayout.setVisibility(View.GONE);
        // The deposit line shows the deposit price followed by the amount it offsets, which is
        // originalPrice minus tailPrice. For example, with originalPrice 100 and tailPrice 70 it
        // reads the deposit price followed by "(抵30元)", after R.string.product_detail_dist_rate
        // formats the 30.
        String depositText = getString(R.string.product_detail_discount, orderDetail.depositPrice);
        payDepositMoneyText.setText(depositText + "(抵"
                + getString(R.string.product_detail_dist_rate,
                orderDetail.originalPrice.subtract(orderDetail.tailPrice))
                + "元)");
        payTailMoneyText.setText(getString(R.string.product_detail_discount, orderDetail.tailPrice));
        LogUtil.d("initPreData:" + orderDetail.payStatus);
        DateFormatUtils.DateFormatType type = DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss;
        switch (orderDetail.orderStatus) {
            // When the order waits for delivery, both stages show as paid and the pay button is
            // greyed and disabled. The switch ends with the bottom bar visible and the pay panel
            // hidden.
            case "WAITDELIVER":
                payDepositText.setText("已支付");
                payDepositText.setTextColor(Color.parseColor("#666666"));
                payTailText.setText("已支付");
                payTailText.setTextColor(Color.parseColor("#666666"));
                tailPayTimeLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                payNowText.setBackgroundColor(Color.parseColor("#999999"));
                payNowText.setTextColor(Color.WHITE);
                payNowText.setEnabled(false);
                payNowText.setText("尾款已支付");
                noPayLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                tailPayTimeText.setText(orderDetail.payTailEndTime);
                tailPayTimeLabel.setText("尾款支付结束时间");
                break;
            // A closed order shows both stages closed when prePeriod is 0, and a paid deposit with
            // a closed tail when prePeriod is 1. For any other prePeriod the stage texts are left
            // as they were.
            case "CLOSE":
                if (orderDetail.prePeriod == 0) {
                    payDepositText.setText("已关闭");
                    payDepositText.setTextColor(Color.parseColor("#666666"));
                    payTailText.setText("已关闭");
                    payTailText.setTextColor(Color.parseColor("#666666"));
                    tailPayTimeLayout.setVisibility(View.VISIBLE);
                    noPayLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    tailPayTimeText.setText(orderDetail.payTailEndTime);
                    tailPayTimeLabel.setText("尾款支付结束时间");
                } else if (orderDetail.prePeriod == 1) {
                    payDepositText.setText("已支付");
                    payDepositText.setTextColor(Color.parseColor("#666666"));
                    payTailText.setText("已关闭");
                    payTailText.setTextColor(Color.parseColor("#666666"));
                    tailPayTimeLayout.setVisibility(View.VISIBLE);
                    noPayLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    tailPayTimeText.setText(orderDetail.payTailEndTime);
                    tailPayTimeLabel.setText("尾款支付结束时间");
                }
                break;
            case "WAITPAY":
                // Deposit stage. While the tail window has not yet opened by the device clock, the
                // deposit is payable. Once the tail start time has passed, the deposit stage is
                // shown as closed and the button is disabled.
                if (orderDetail.prePeriod == 0) {
                    // 定金支付阶段
                    if (DateFormatUtils.getTimestamp(orderDetail.payTailStartTime, type)
                            - System.currentTimeMillis() > 0L) {
                        payDepositText.setText("待支付");
                        payDepositText.setTextColor(Color.parseColor("#E72714"));
                        payTailText.setText("未开始");
                        payTailText.setTextColor(Color.parseColor("#666666"));
                        payNowText.setText("支付定金");
                        payNowText.setBackgroundColor(Color.parseColor("#E72714"));
                        payNowText.setTextColor(Color.WHITE);
                        payNowText.setEnabled(true);
                        noPayLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        tailPayTimeText.setText(orderDetail.payDepositEndTime);
                        tailPayTimeLabel.setText("定金支付结束时间");
                        String payTip = "<font size='12' color='#787b7f'>"
                                + context.getString(R.string.user_order_may_pay_new)
                                + "</font><font size='16'color='#18191a'><b>"
                                + MoneyUtils.format(String.valueOf(orderDetail.payMoney)) + "</b></font>";
                        handleTimeText.setText(Html.fromHtml(payTip));
                    } else {
                        payDepositText.setText("已关闭");
                        payDepositText.setTextColor(Color.parseColor("#E72714"));
                        payTailText.setText("已关闭");
                        payTailText.setTextColor(Color.parseColor("#666666"));
                        payNowText.setText("已关闭");
                        payNowText.setBackgroundColor(Color.parseColor("#999999"));
                        payNowText.setTextColor(Color.WHITE);
                        payNowText.setEnabled(false);
                        noPayLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        countDownText.setVisibility(View.GONE);
                        tailPayTimeText.setText(orderDetail.payDepositEndTime);
                        tailPayTimeLabel.setText("定金支付结束时间");
                        String payTip = "<font size='12' color='#787b7f'>"
                                + context.getString(R.string.user_order_may_pay_new)
                                + "</font><font size='16'color='#18191a'><b>"
                                + MoneyUtils.format(String.valueOf(orderDetail.payMoney)) + "</b></font>";
                        handleTimeText.setText(Html.fromHtml(payTip));
                    }
                    // Deposit payment needs both payDepositEndTime and expireTime to lie after
                    // requestTimeMillis. If either has passed, a timeout toast is shown and no pay
                    // screen opens.
                    payNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("WAITPAY".equals(orderDetail.orderStatus)) {
                                if (!TextUtils.isEmpty(String.valueOf(orderDetail.payDepositEndTime))) {
                                    DateFormatUtils.DateFormatType format = DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss;
                                    if (DateFormatUtils.getTimestamp(orderDetail.payDepositEndTime, format)
                                            - orderDetail.requestTimeMillis > 0L) {
                                        if (!TextUtils.isEmpty(String.valueOf(orderDetail.expireTime))
                                                && DateFormatUtils.getTimestamp(orderDetail.expireTime, format)
                                                - orderDetail.requestTimeMillis > 0L) {
                                            Intent toPay = new Intent(TemplateOrderDetailActivity.this,
                                                    TemplatePayFromOrderActivity.class);
                                            toPay.putExtra("extra_orderno", orderDetail.orderNo);
                                            toPay.putExtra("extra_payno", orderDetail.payNo);
                                            toPay.putExtra("extra_payamount", orderDetail.payMoney);
                                            toPay.putExtra("isPresale", true);
                                            startActivityForResult(toPay, 100);
                                            return;
                                        }
                                        ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                                        return;
                                    }
                                }
                                ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                            }
                        }
                    });
                    // Same expiry rule as the ordinary cancel button. When it passes, the dialog
                    // chosen by isPresale opens.
                    cancelOrderText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(String.valueOf(orderDetail.expireTime))
                                    && DateFormatUtils.getTimestamp(orderDetail.expireTime,
                                    DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss)
                                    - orderDetail.requestTimeMillis > 0L) {
                                showCancelOrderDialog(orderDetail.orderNo);
                            } else {
                                ToastUtils.showWarning(context,
                                        context.getString(R.string.user_order_timeout_not_operate));
                            }
                        }
                    });
                } else if (orderDetail.prePeriod == 1) {
                    // 尾款支付阶段
                    cancelOrderText.setVisibility(View.GONE);
                    if ("WAITPAYTAIL".equals(orderDetail.orderStatus)) {
                        String tailTip = "<font size='12' color='#787b7f'>尾款：</font><font size='16'color='#18191a'><b>"
                                + MoneyUtils.format(String.valueOf(orderDetail.payMoney)) + "</b></font>";
                        handleTimeText.setText(Html.fromHtml(tailTip));
                    }
                    // The tail window has not started yet, so the button is disabled and shows the
                    // start time. The break leaves the switch before the tail pay listener below
                    // is attached, but the button is disabled in this case anyway.
                    if (DateFormatUtils.getTimestamp(orderDetail.payTailStartTime, type)
                            - System.currentTimeMillis() > 0L) {
                        // 尾款支付未开始
                        payDepositText.setText("已支付");
                        payDepositText.setTextColor(Color.parseColor("#E72714"));
                        payTailText.setText("未开始");
                        payNowText.setText("未开始");
                        tailPayTimeText.setText(orderDetail.payTailStartTime);
                        tailPayTimeLabel.setText("尾款支付开始时间");
                        payNowText.setBackgroundColor(Color.parseColor("#999999"));
                        payNowText.setTextColor(Color.WHITE);
                        payNowText.setEnabled(false);
                        payTailText.setTextColor(Color.parseColor("#666666"));
                        noPayLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        countDownText.setVisibility(View.GONE);
                        String payTip = "<font size='12' color='#787b7f'>"
                                + context.getString(R.string.user_order_may_pay_new)
                                + "</font><font size='16'color='#18191a'><b>"
                                + MoneyUtils.format(String.valueOf(orderDetail.payMoney)) + "</b></font>";
                        handleTimeText.setText(Html.fromHtml(payTip));
                        break;
                    }
                    // Tail window is open. The button is enabled in red, and a countdown runs from
                    // payTailEndTime minus requestTimeMillis. Unlike the unpaid-order timer, when
                    // this one finishes it only hides the text and asks the service for nothing.
                    if (DateFormatUtils.getTimestamp(orderDetail.payTailEndTime, type)
                            - System.currentTimeMillis() > 0L) {
                        // 尾款支付进行中
                        payDepositText.setText("已支付");
                        payDepositText.setTextColor(Color.parseColor("#E72714"));
                        payTailText.setText("已开始");
                        payNowText.setText("支付尾款");
                        tailPayTimeText.setText(orderDetail.payTailEndTime);
                        tailPayTimeLabel.setText("尾款支付结束时间");
                        payNowText.setBackgroundColor(Color.parseColor("#E72714"));
                        payNowText.setTextColor(Color.WHITE);
                        payNowText.setEnabled(true);
                        payTailText.setTextColor(Color.parseColor("#666666"));
                        noPayLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        String payTip = "<font size='12' color='#787b7f'>"
                                + context.getString(R.string.user_order_may_pay_new)
                                + "</font><font size='16'color='#18191a'><b>"
                                + MoneyUtils.format(String.valueOf(orderDetail.payMoney)) + "</b></font>";
                        handleTimeText.setText(Html.fromHtml(payTip));
                        countDownText.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(orderDetail.payTailEndTime)
                                && DateFormatUtils.getTimestamp(orderDetail.payTailEndTime, type)
                                - orderDetail.requestTimeMillis > 0L) {
                            // The new timer is stored in the shared field, so a later
                            // bindOrderDetail or onDestroy cancels this tail timer.
                            countDownTimer = CountDownUtil.getInstance().createTimer(
                                    DateFormatUtils.getTimestamp(orderDetail.payTailEndTime, type)
                                            - orderDetail.requestTimeMillis,
                                    new CountDownUtil.CountDownCallback() {
                                        @Override
                                        public void onFinish() {
                                            countDownText.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished, String timeText) {
                                            countDownText.setText(getString(R.string.user_order_please_in, timeText));
                                            countDownText.invalidate();
                                        }
                                    }, true);
                            countDownTimer.start();
                        } else {
                            countDownText.setVisibility(View.GONE);
                        }
                    } else {
                        // 尾款支付已结束
                        payDepositText.setText("已支付");
                        payDepositText.setTextColor(Color.parseColor("#E72714"));
                        payTailText.setText("已关闭");
                        payNowText.setText("支付尾款");
                        tailPayTimeText.setText(orderDetail.payTailEndTime);
                        tailPayTimeLabel.setText("尾款支付结束时间");
                        payNowText.setBackgroundColor(Color.parseColor("#999999"));
                        payNowText.setTextColor(Color.WHITE);
                        payNowText.setEnabled(false);
                        payTailText.setTextColor(Color.parseColor("#666666"));
                        noPayLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        countDownText.setVisibility(View.GONE);
                        String payTip = "<font size='12' color='#787b7f'>"
                                + context.getString(R.string.user_order_may_pay_new)
                                + "</font><font size='16'color='#18191a'><b>"
                                + MoneyUtils.format(String.valueOf(orderDetail.payMoney)) + "</b></font>";
                        handleTimeText.setText(Html.fromHtml(payTip));
                    }
                    payNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("WAITPAY".equals(orderDetail.orderStatus)) {
                                // Tail payment is allowed only while payTailEndTime lies after
                                // requestTimeMillis. Otherwise a timeout toast is shown.
                                if (!TextUtils.isEmpty(String.valueOf(orderDetail.payTailEndTime))
                                        && DateFormatUtils.getTimestamp(orderDetail.payTailEndTime,
                                        DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss)
                                        - orderDetail.requestTimeMillis > 0L) {
                                    // If the server already issued a tail pay number, the pay
                                    // screen opens with it. If not, the confirm screen rebuilds
                                    // the tail order from preOrderNo, source 8 and the product
                                    // list as cart JSON.
                                    if (!TextUtils.isEmpty(orderDetail.preTailPayNo)) {
                                        Intent toPay = new Intent(TemplateOrderDetailActivity.this,
                                                TemplatePayFromOrderActivity.class);
                                        toPay.putExtra("extra_orderno", orderDetail.orderNo);
                                        toPay.putExtra("extra_payno", orderDetail.preTailPayNo);
                                        toPay.putExtra("extra_payamount", orderDetail.payMoney);
                                        toPay.putExtra("isPresale", true);
                                        startActivityForResult(toPay, 100);
                                    } else {
                                        Intent toConfirm = new Intent(TemplateOrderDetailActivity.this,
                                                OrderConfirmActivity.class);
                                        toConfirm.putExtra("preOrderNo", orderNo);
                                        toConfirm.putExtra("EXTRA_ORDER_FROM", 8);
                                        toConfirm.putExtra("cart_extra", buildCartJson(orderDetail.productList));
                                        toConfirm.putExtra("isPresale", true);
                                        startActivityForResult(toConfirm, 100);
                                    }
                                } else {
                                    ToastUtils.showWarning(context, context.getString(R.string.user_order_timeout));
                                }
                            }
                        }
                    });
                } else if (orderDetail.prePeriod == 2) {
                    // 交易成功
                    payDepositText.setText("已支付");
                    payDepositText.setTextColor(Color.parseColor("#E72714"));
                    payTailText.setText("已支付");
                    payNowText.setText("已支付");
                    tailPayTimeText.setText(orderDetail.payTailEndTime);
                    tailPayTimeLabel.setText("尾款支付结束时间");
                    payNowText.setBackgroundColor(Color.parseColor("#999999"));
                    payNowText.setTextColor(Color.WHITE);
                    payNowText.setEnabled(false);
                    payTailText.setTextColor(Color.parseColor("#E72714"));
                    noPayLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    countDownText.setVisibility(View.GONE);
                    String payTip = "<font size='12' color='#787b7f'>"
                            + context.getString(R.string.user_order_may_pay_new)
                            + "</font><font size='16'color='#18191a'><b>"
                            + MoneyUtils.format(String.valueOf(orderDetail.payMoney)) + "</b></font>";
                    handleTimeText.setText(Html.fromHtml(payTip));
                }
                break;
            case "FINISH":
                // A finished pre-sale order shows a closed tail for prePeriod 1 and a paid tail
                // for prePeriod 2, then hides the bottom bar.
                if (orderDetail.prePeriod == 1) {
                    payDepositText.setText("已支付");
                    payDepositText.setTextColor(Color.parseColor("#E72714"));
                    payTailText.setText("已关闭");
                    payTailText.setTextColor(Color.parseColor("#666666"));
                } else if (orderDetail.prePeriod == 2) {
                    payDepositText.setText("已支付");
                    payDepositText.setTextColor(Color.parseColor("#E72714"));
                    payTailText.setText("已支付");
                    payTailText.setTextColor(Color.parseColor("#E72714"));
                }
                tailPayTimeLayout.setVisibility(View.VISIBLE);
                noPayLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                tailPayTimeText.setText(orderDetail.payTailEndTime);
                tailPayTimeLabel.setText("尾款支付结束时间");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            finish();
            postRefreshEvent();
        }
    }

    @Override
    @TargetApi(11)
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == copyOrderIdButton) {
            // The copy uses the orderNo from the Intent, not the loaded model, so it works even
            // before the detail reply arrives. When the order number is empty, an error toast is
            // shown.
            if (!TextUtils.isEmpty(orderNo)) {
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(orderNo);
                ToastUtils.showSuccess(context,
                        getString(R.string.user_order_copy_orderid_success));
            } else {
                ToastUtils.showError(context,
                        getString(R.string.user_order_copy_order_faliure));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles the detail reply. It dismisses the progress dialog first in every case, then on
     * success parses, binds and rebuilds the product list. A null payload, or one with no
     * packages, leaves the screen as it was. A network error code gives the generic toast; other
     * failures show the server's desc when there is one.
     */
    public void onEvent(BeanOrderDetailInfo data) {
        dismissDialog();
        if (data.isSuccessCode()) {
            if (data.data != null) {
                OrderDetail parsed = parseOrderDetail(data.data);
                if (parsed == null) {
                    return;
                }
                orderDetail = parsed;
                if (orderDetail.orderType != null
                        && !TextUtils.isEmpty(orderDetail.orderType)) {
                    orderType = orderDetail.orderType;
                }
                LogUtil.d("tag_order_type:" + orderType);
                bindOrderDetail();
                // A new adapter is created on every refresh, and every group is then expanded.
                // Groups cannot be collapsed by the user, so this loop is the only thing that
                // shows the children.
                initExpandList();
                productAdapter.notifyDataSetChanged();
                LogUtil.i("test:", "" + productAdapter.getGroupCount());
                if (productAdapter.getGroupCount() > 0) {
                    for (int i = 0; i < productAdapter.getGroupCount(); i++) {
                        productExpandList.expandGroup(i);
                    }
                }

            }
        } else if (data.isErrorCode()) {
            ToastUtils.showError(context,
                    getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }

    /**
     * Fills one row for each parsed promotion, showing its name and the discount prefixed with the
     * currency-style mark from R.string.user_order_free_logo_substrate.
     */
    public class ActiveAdapter extends CommonAdapter<OrderPromotion> {

        ActiveAdapter(Context context, int layoutId, List<OrderPromotion> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, OrderPromotion itemData, int position) {
            viewHolder.setText(R.id.activeTV, itemData.promotionName);
            viewHolder.setText(R.id.activeMoneyTV,
                    getString(R.string.user_order_free_logo_substrate)
                            + itemData.promotionDiscount.toString());
        }
    }

    /**
     * Works in two modes chosen by orderStatus. For WAITPAY, CLOSE, DEPPAYOVER and WAITPAYDEP
     * there is a single group whose children are the flat productList. For every other status
     * there is one group per package, with that package's products as children. Every method reads
     * the live orderDetail field, so the mode follows the last loaded order.
     */
    public class ProductExpandAdapter extends BaseExpandableListAdapter {
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Package mode returns the product at childPosition inside package groupPosition, or
            // null when that package has no product list.
            if (!"WAITPAY".equals(orderDetail.orderStatus)
                    && !"CLOSE".equals(orderDetail.orderStatus)
                    && !"DEPPAYOVER".equals(orderDetail.orderStatus)
                    && !"WAITPAYDEP".equals(orderDetail.orderStatus)) {
                if (orderDetail.packages
                        .get(groupPosition).products != null
                        && orderDetail.packages
                        .get(groupPosition).products
                        .get(childPosition) != null) {
                    return orderDetail.packages
                            .get(groupPosition).products
                            .get(childPosition);
                } else {
                    return null;
                }
            }
            // Flat mode only ever has group 0, and it returns productList entries by
            // childPosition.
            if (orderDetail.productList.get(groupPosition) != null) {
                return orderDetail.productList.get(childPosition);
            } else {
                return null;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions. hasStableIds is true, so the list treats a position as the
            // same item across refreshes.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            final ChildViewHolder holder;
            // Standard holder pattern: the row layout is inflated once, and its views are cached
            // in the tag for reuse.
            if (convertView == null) {
                holder = new ChildViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.order_child_item_activity, null);
                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.orderImageIM);
                holder.tagView = (SimpleDraweeView) convertView.findViewById(R.id.tagIV);
                holder.nameText = (TextView) convertView.findViewById(R.id.itemProductNameTV);
                holder.numText = (TextView) convertView.findViewById(R.id.orderProductNumTV);
                holder.priceText = (TextView) convertView.findViewById(R.id.orderProductPriceTV);
                holder.statusText = (TextView) convertView.findViewById(R.id.handleStatueTV);
                holder.confirmErrorText = (TextView) convertView.findViewById(R.id.idCardErrorTV);
                holder.confirmNullText = (TextView) convertView.findViewById(R.id.idCardNullTV);
                holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.statueRL);
                holder.checkLogisticsText = (TextView) convertView.findViewById(R.id.checkLogisticsTV);
                holder.showOrderText = (TextView) convertView.findViewById(R.id.btn_show_order);
                holder.confirmReceiptText = (TextView) convertView.findViewById(R.id.confirmReceiptTV);
                holder.buyAgainText = (TextView) convertView.findViewById(R.id.buyAgainTV);
                holder.afterSaleText = (TextView) convertView.findViewById(R.id.afterSaleTV);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Recycled rows keep their earlier state, so every optional control is hidden here
            // before the rules for this child turn some back on.
            holder.statusLayout.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
            holder.checkLogisticsText.setVisibility(View.GONE);
            holder.confirmReceiptText.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.GONE);
            holder.afterSaleText.setVisibility(View.GONE);
            holder.buyAgainText.setVisibility(View.GONE);

            final Object tmpChild = getChild(groupPosition, childPosition);
            // A null child, such as a package without products, leaves the row with only the reset
            // state.
            if (tmpChild == null) {
                return convertView;
            }

            ImageLoadUtils.loadImage(holder.imageView, ((OrderProduct) tmpChild).productImg);
            holder.nameText.setText(((OrderProduct) tmpChild).productName);
            holder.numText.setText("" + ((OrderProduct) tmpChild).buyCount);
            holder.priceText.setText(MoneyUtils
                    .format(((OrderProduct) tmpChild).salePrice));

            // 子状态
            String packageStatus = TextUtils.isEmpty(orderDetail.packages
                    .get(groupPosition).packageStatus) ? ""
                    : orderDetail.packages
                            .get(groupPosition).packageStatus;
            // The package status and code come from packages.get(groupPosition) in both modes. In
            // flat mode group 0 therefore uses the first package's status and code.
            String omsPackageCode = orderDetail.packages.get(groupPosition).omsPackageCode;
            final String productCode = ((OrderProduct) tmpChild).productCode;
            final String afterSalesNo = ((OrderProduct) tmpChild).afterSalesNo;
            final String afterSaleStatus = ((OrderProduct) tmpChild).afterSaleStatus;

            // 售后按钮
            holder.afterSaleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Check order: a finished after-sale (status "1") opens its detail page. A
                    // package in DEALING or OUT gets a notice dialog naming the current status.
                    // Anything else opens the apply page for this product and package.
                    if ("1".equals(afterSaleStatus)) { //售后结束，跳转售后详情
                        openAfterServiceUrl(afterSalesNo);
                        return;
                    } else if ("DEALING".equals(packageStatus) || "OUT".equals(packageStatus)) {
                        //待发货  已发货   显示提示
                        String statusText = OrderStatusUtils.getStatusText(context, packageStatus);
                        String content = context.getString(R.string.tips_apply_for_after_sales, statusText);
                        showNoticeDialog(content);
                        return;
                    }
                    openApplyAfterSale(productCode, omsPackageCode, orderDetail.orderNo);
                }
            });

            // 显示售后按钮
            if ("DEALING".equals(packageStatus) || "OUT".equals(packageStatus)
                    || "SIGN".equals(packageStatus)
                    || "REFUNDINT".equals(packageStatus)
                    || "AFTERSALESUBMIT".equals(packageStatus)) {
                // The after-sale button appears only for the DEALING, OUT, SIGN, REFUNDINT and
                // AFTERSALESUBMIT package statuses. Its label is apply for "0" and detail for "1".
                if ("0".equals(afterSaleStatus)) {
                    holder.afterSaleText.setText(R.string.user_order_apply_for_after_sales);
                } else if ("1".equals(afterSaleStatus)) {
                    holder.afterSaleText.setText(R.string.user_order_after_sales_detail);
                }
                holder.afterSaleText.setVisibility(View.VISIBLE);
            }

            // Orders from source 6 show the tag image on every product row.
            if(6 == orderDetail.orderFrom){
                holder.tagView.setVisibility(View.VISIBLE);
            }else{
                 holder.tagView.setVisibility(View.GONE);
            }

            // Only the last child of each group draws the package status row and its actions, so
            // each package shows one status footer under all of its products.
            if (isLastChild) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(OrderStatusUtils.getStatusText(context, packageStatus));

                // Footer actions by package status: WAITDELIVER offers a refund that cancels the
                // package; OUT offers confirm receipt and logistics; SIGN offers logistics; FINISH
                // offers logistics and buy again; CLOSE and REFUNDINT offer buy again; the
                // after-sale and refund statuses show only the status text; any other status hides
                // the whole footer.
                if (packageStatus.equals("DEALING")) {
                } else if (packageStatus.equals("WAITDELIVER")) {
                    holder.confirmReceiptText.setText(R.string.user_order_apply_refund);
                    holder.confirmReceiptText.setVisibility(View.VISIBLE);
                } else if (packageStatus.equals("OUT")) {
                    holder.confirmReceiptText
                            .setText(R.string.user_order_confirm_receipt);
                    holder.confirmReceiptText.setVisibility(View.VISIBLE);
                    holder.checkLogisticsText.setVisibility(View.VISIBLE);
                } else if (packageStatus.equals("SIGN")) {
                    holder.checkLogisticsText.setVisibility(View.VISIBLE);
                } else if (packageStatus.equals("FINISH")) {
                    holder.checkLogisticsText.setVisibility(View.VISIBLE);
                    holder.buyAgainText.setVisibility(View.VISIBLE);
                } else if (packageStatus.equals("CLOSE")) {
                    holder.buyAgainText.setVisibility(View.VISIBLE);
                } else if (packageStatus.equals("REFUNDINT")) {
                    // 跟关闭一样
                    holder.buyAgainText.setVisibility(View.VISIBLE);
                } else if (packageStatus.equals("AFTERSALESUBMIT")
                        || packageStatus.equals("RETURNING")
                        || packageStatus.equals("REFUND")) {
                    // 退货中、已退货、退款中
                } else {
                    // 其他不显示
                    holder.statusLayout.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.GONE);
                }

                // 待支付订单显示订单状态
                if ("WAITPAY".equals(orderDetail.orderStatus)) {
                    // An unpaid order shows the order's status text in the footer instead of the
                    // package's, even when the branch above hid the footer.
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(OrderStatusUtils.getStatusText(context,
                            orderDetail.orderStatus));
                }

                // One listener serves both the refund and the confirm-receipt labels.
                // handleAfterSaleAction tells them apart by the package status captured for this
                // row.
                holder.confirmReceiptText
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAfterSaleAction(packageStatus, groupPosition, v);
                            }
                        });

                holder.checkLogisticsText
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //进入查看物流的界面
                                Intent toLogistics = new Intent(context, TemplateOrderLogisticsActivity.class);
                                // The logistics screen receives this package's code, the order
                                // number and time, its products converted to OrderListPro, and the
                                // order type.
                                toLogistics.putExtra("extra_orderno", orderDetail.packages.get(groupPosition).omsPackageCode);
                                toLogistics.putExtra("extra_orderid", orderDetail.orderNo);
                                toLogistics.putExtra("extra_ordertime", orderDetail.createTime);
                                toLogistics.putParcelableArrayListExtra("extra_list",
                                        toOrderListPros(orderDetail.packages.get(groupPosition).products));
                                toLogistics.putExtra("extra_order_type", orderDetail.orderType);
                                startActivity(toLogistics);

                            }
                        });

                holder.buyAgainText
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // With isPresale set, buy again opens the product detail page for
                                // this child. Both branches of the status test read the same
                                // productCode.
                                if (isPresale) {//预售子项点击事件
                                    String itemCode;
                                    if (!"WAITPAY".equals(orderDetail.orderStatus)
                                            && !"CLOSE".equals(orderDetail.orderStatus)
                                            && !"DEPPAYOVER".equals(orderDetail.orderStatus)
                                            && !"WAITPAYDEP".equals(orderDetail.orderStatus)) {
                                        itemCode = ((OrderProduct) productAdapter.getChild(groupPosition, childPosition)).productCode;
                                    } else {
                                        itemCode = ((OrderProduct) productAdapter.getChild(groupPosition, childPosition)).productCode;
                                    }
                                    if (!TextUtils.isEmpty(itemCode)) {
                                        Intent intent = new Intent(context, ProductDetailActivity.class);
                                        intent.putExtra("EXTRA_ITEM_CODE", itemCode);
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtils.showError(context, getString(R.string.user_order_product_no_wrong));
                                    }
                                } else {
                                    // Otherwise every product in the order, not just this package,
                                    // goes to the cart in one batch. Entries without a product
                                    // code are skipped. For example, products A×2, B×1 and one
                                    // with no code send [A:2, B:1].
                                    ParamCartBatch paramCartBatch = new ParamCartBatch();
                                    List<ParamCartUpdate> list = new ArrayList<ParamCartUpdate>();
                                    for (int i = 0; i < orderDetail.productList.size(); i++) {
                                        if (!TextUtils.isEmpty(orderDetail.productList.get(i).productCode)) {
                                            ParamCartUpdate product = new ParamCartUpdate();
                                            product.itemCode = orderDetail.productList.get(i).productCode;
                                            product.num = new BigDecimal(orderDetail.productList.get(i).buyCount);
                                            list.add(product);
                                        }
                                    }
                                    paramCartBatch.cart = list;
                                    // TAG is sent as the request tag so that
                                    // onEvent(BeanCartBatch) can tell replies to this page's
                                    // requests apart.
                                    CartApi.getInstance().updateBatch(paramCartBatch, TAG);
                                }
                            }
                        });
            }

            return convertView;
        }

        /**
         * For a package waiting for delivery, the button cancels that package with type
         * CANCEL_ORDER. For every other status it opens the confirm-receipt dialog for the order
         * and package.
         */
        private void handleAfterSaleAction(String packageStatus, int groupPosition, View v) {
            if ("WAITDELIVER".equals(packageStatus)) {
                cancelOrder(orderDetail.packages
                        .get(groupPosition).omsPackageCode);
                return;
            }
            showConfirmReceiptDialog(
                    orderDetail.orderNo,
                    orderDetail.packages
                            .get(groupPosition).omsPackageCode);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Children count as the package's products in package mode, or the whole flat list in
            // flat mode. For example, packages of 3 and 1 products give counts 3 and 1 after
            // shipping, and 4 under a single group while unpaid.
            if (!"WAITPAY".equals(orderDetail.orderStatus)
                    && !"CLOSE".equals(orderDetail.orderStatus)
                    && !"DEPPAYOVER".equals(orderDetail.orderStatus)
                    && !"WAITPAYDEP".equals(orderDetail.orderStatus)) {
                if (orderDetail.packages.get(groupPosition).products != null)
                    return orderDetail.packages
                            .get(groupPosition).products.size();
                else
                    return 0;
            }
            if (orderDetail.productList != null)
                return orderDetail.productList.size();
            else
                return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the package, or in flat mode the product at groupPosition. The group views
            // use neither value, since they draw no content.
            if (!"WAITPAY".equals(orderDetail.orderStatus)
                    && !"CLOSE".equals(orderDetail.orderStatus)
                    && !"DEPPAYOVER".equals(orderDetail.orderStatus)
                    && !"WAITPAYDEP".equals(orderDetail.orderStatus)) {
                if (orderDetail.packages.get(groupPosition) != null)
                    return orderDetail.packages.get(groupPosition);
                else
                    return null;
            }
            if (orderDetail.productList.get(groupPosition) != null)
                return orderDetail.productList.get(groupPosition);
            else
                return null;
        }

        @Override
        public int getGroupCount() {
            // Package mode has one group per package, or 0 when packages is null. Flat mode always
            // has exactly 1 group, even for an empty product list.
            if (!"WAITPAY".equals(orderDetail.orderStatus)
                    && !"CLOSE".equals(orderDetail.orderStatus)
                    && !"DEPPAYOVER".equals(orderDetail.orderStatus)
                    && !"WAITPAYDEP".equals(orderDetail.orderStatus)) {
                if (orderDetail.packages != null)
                    return orderDetail.packages.size();
                else
                    return 0;
            }
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.order_solid_head_null,
                        null);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child clicks reach the onChildClick listener set in
            // initExpandList.
            return true;
        }

        private void showViewShareOrderToast() {
            Toast.makeText(context, "查看晒单", Toast.LENGTH_SHORT).show();
        }

        private void showAwardShareToast() {
            Toast.makeText(context, "有奖晒单", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter over the current orderDetail and attaches it to the product list. The
     * list shows no group arrows, and product taps open the product detail page.
     */
    public void initExpandList() {
        productAdapter = new ProductExpandAdapter();
        productExpandList = (FillExpendableListView) findViewById(R.id.queryMoreLV);
        productExpandList.setAdapter(productAdapter);
        productExpandList.setGroupIndicator(null);
        // 不允许收缩
        productExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the group click stops the list from collapsing groups. The expansion
                // done in onEvent then stays in place.
                return true;
            }
        });

        productExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens the product detail page by product code, or shows an error toast when the
                // code is empty. The click is always consumed.
                final String itemCode = ((OrderProduct) productAdapter.getChild(groupPosition, childPosition)).productCode;
                if (!TextUtils.isEmpty(itemCode)) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", itemCode);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showError(context, getString(R.string.user_order_product_no_wrong));
                }
                return true;
            }
        });
    }

    /**
     * A cancel succeeds only when the payload is the text "true"; then the page reloads and other
     * pages are told to refresh. Any other success payload gives a cancel-failed toast, and a
     * failed response gives the network toast.
     */
    public void onEvent(BeanOrderCancel data) {
        dismissDialog();
        if (data.isSuccessCode()) {
            if ("true".equals(data.data)) {
                initData();
                postRefreshEvent();
            } else {
                ToastUtils.showError(context, getString(R.string.user_order_cancel_fail));
            }
        } else {
            ToastUtils.showError(context, getString(R.string.text_network_error));
        }
    }

    /**
     * Broadcasts BeanRefreshData on the default EventBus so other subscribers can reload their
     * order data.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new BeanRefreshData());
    }

    private void openServiceOrLogin() {
        // A logged-in user opens chat through CacheManager with the application context. Otherwise
        // the login screen opens.
        if (AppInfoUtil.isLogin()) {
            CacheManager.getInstance(context.getApplicationContext()).openChat(context);
        } else {
            LoginNavigator.toLogin(this, true);
        }
    }

    /**
     * Notice dialog with a single confirm button that closes it. It can be cancelled by tapping
     * outside.
     */
    private void showNoticeDialog(String content) {
        new CommonDialog.CommonDialogBuilder()
                .context(context)
                .title(R.string.text_notify)
                .titleGravity(Gravity.CENTER)
                .message(content)
                .messageGravity(Gravity.CENTER)
                .cancelable(Boolean.TRUE)
                .negativeText(R.string.text_confirm)
                .autoDismiss(true)
                .build()
                .show();
    }


    private void showRefundTypesDialog(final String afterSalesNo, List<BeanOrderRefundTypes.RefundType> refundItems) {
        // Returns without showing anything when the after-sale number or the list of refund types
        // is empty. Otherwise the reason the user picks is sent straight to refundOrder.
        if (TextUtils.isEmpty(afterSalesNo) || ListUtils.isEmpty(refundItems)) return;

        new OrderRefundConfirmDialog().show(this, refundItems, new OrderRefundConfirmDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String reason) {
                refundOrder(afterSalesNo, reason);
            }
        });
    }

    private void refundOrder(String afterSalesNo, String reason) {
        // Shows progress and sends the chosen reason under refundReason for this after-sale
        // number. The reply comes back as a BeanOrderRefund event.
        show();
        Map<String, Object> map = new ArrayMap<>();
        map.put("refundReason", reason);
        OrderService.getInstance().refund(afterSalesNo, map);
    }

    /**
     * Confirmation dialog that quotes the coins fee. It cannot be cancelled and does not dismiss
     * itself, so it stays until a button calls dismiss.
     */
    private void showBuyCentRefundDialog(final String afterSalesNo, String coins) {
        final CommonDialog refundDialog = new CommonDialog.CommonDialogBuilder()
                .context(context)
                .title(R.string.user_order_apply_refund_title)
                .titleGravity(Gravity.CENTER)
                .message(getString(R.string.user_order_close_refund_tips, coins))
                .messageGravity(Gravity.LEFT)
                .cancelable(Boolean.FALSE)
                .negativeText(R.string.consider)
                .positiveText(R.string.text_confirm)
                .autoDismiss(false)
                .build();

        refundDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int tag, int which, Dialog dialog) {
                // The confirm button only reports success and reloads. The consider button closes
                // the after-sale with the afterSellClose tag, and onEvent(BaseResult) picks out
                // that reply by the same tag.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ToastUtils.showSuccess(context, getString(R.string.user_order_confirm_refund_success));
                    initData();
                    postRefreshEvent();
                    refundDialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    showDialogMessage(getString(R.string.common_progress_title));
                    OrderService.getInstance().closeAfterSale(afterSalesNo, "afterSellClose");
                    refundDialog.dismiss();
                }
            }
        });
        refundDialog.show();
    }

    private void cancelOrder(String omsPackageCode) {
        // Cancels one package, not the whole order, by sending type CANCEL_ORDER with its package
        // code.
        show();
        Map<String, Object> map = new ArrayMap<>();
        map.put("type", "CANCEL_ORDER");
        OrderService.getInstance().cancelOrderWithType(map, omsPackageCode);
    }

    public void showCancelOrderDialog(final String orderNo) {
        // Asks before cancelling the whole order, with the pre-sale message when isPresale is set.
        // Confirming shows progress and sends the cancel request. The outcome arrives over
        // EventBus.
        int messageResId = isPresale ? R.string.user_presaleorder_cancel_prompt_content
                : R.string.user_order_cancel_prompt_content;
        final CommonDialog cancelDialog = new CommonDialog.CommonDialogBuilder()
                .context(context)
                .title(R.string.user_order_cancel_prompt_title)
                .titleGravity(Gravity.CENTER)
                .messageRes(messageResId)
                .messageGravity(Gravity.CENTER)
                .cancelable(Boolean.TRUE)
                .negativeText(R.string.text_cancel)
                .positiveText(R.string.text_confirm)
                .autoDismiss(true)
                .build();

        cancelDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int tag, int which, Dialog dialog) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showDialogMessage(getString(R.string.common_progress_title));
                    ParamOrderCancel params = new ParamOrderCancel();
                    params.orderNo = orderNo;
                    OrderService.getInstance().cancelOrder(params);
                    cancelDialog.dismiss();
                }
            }
        });
        cancelDialog.show();
    }

    public void showConfirmReceiptDialog(final String orderId, final String omsPackageCode) {
        // Asks before confirming receipt of one package. Confirming sends orderNo and
        // omsPackageCode together in a map.
        final CommonDialog receiptDialog = new CommonDialog.CommonDialogBuilder()
                .context(context)
                .title(R.string.text_notify)
                .titleGravity(Gravity.CENTER)
                .messageRes(R.string.user_order_confirm_receipt_prompt2)
                .messageGravity(Gravity.CENTER)
                .cancelable(Boolean.TRUE)
                .negativeText(R.string.text_cancel)
                .positiveText(R.string.text_confirm)
                .autoDismiss(true)
                .build();

        receiptDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int tag, int which, Dialog dialog) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showDialogMessage(getString(R.string.common_progress_title));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("orderNo", orderId);
                    map.put("omsPackageCode", omsPackageCode);
                    OrderService.getInstance().confirmReceive(map);
                    receiptDialog.dismiss();
                }
            }
        });
        receiptDialog.show();
    }

    public void onEvent(BeanOrderConfirmReceive data) {
        // A successful receipt confirmation toasts, reloads the page and broadcasts a refresh. Any
        // failure shows the network error toast.
        dismissDialog();
        if (data.isSuccessCode()) {
            ToastUtils.showSuccess(context, getString(R.string.user_order_confirm_received_success));
            initData();
            postRefreshEvent();
        } else {
            ToastUtils.showError(context, getString(R.string.network_error));
        }
    }

    public void onEvent(BeanOrderOldConfirmReceive data) {
        // Unlike the other handlers, this one leaves the progress dialog in place. A success whose
        // result is false does nothing at all.
        if (data.isSuccessCode()) {
            if (data.data.result) {
                ToastUtils.showSuccess(context, getString(R.string.user_order_confirm_received_success));
                initData();
                postRefreshEvent();
            }
        } else {
            ToastUtils.showError(context, getString(R.string.network_error));
        }
    }

    public void onEvent(BeanOrderRefund data) {
        // A refund that needs the coins fee opens the coins dialog, but only when an after-sale
        // number came back. Any other success counts as refunded and reloads the page.
        dismissDialog();
        if (data.isSuccessCode() && data.data != null) {
            if (data.data.needBuyCent && !TextUtils.isEmpty(data.data.afterSalesNo)) {
                showBuyCentRefundDialog(data.data.afterSalesNo, data.data.buyCentFee);
            } else {
                ToastUtils.showSuccess(context, getString(R.string.user_order_confirm_refund_success));
                initData();
                postRefreshEvent();
            }
        } else {
            ToastUtils.showError(context, getString(R.string.network_error));
        }
    }

    public void onEvent(BaseResult result) {
        // BaseResult replies are shared with other requests, so only those tagged afterSellClose
        // are handled here. The page reloads even after a failure, once the failure toast has been
        // shown.
        if (!"afterSellClose".equals(result.extra)) {
            // 当前页面不处理
            return;
        }

        dismissDialog();
        if (!result.isSuccessCode()) {
            ToastUtils.showError(context, "取消失败");
        }
        initData();
        postRefreshEvent();
    }

    /**
     * Holder stored on group rows. The header layout binds no views, so its field stays unset.
     */
    private static class GroupViewHolder {
        TextView titleText;
    }

    /**
     * Cached views of one product row, reused by getChildView when the list recycles a row.
     */
    private static class ChildViewHolder {
        SimpleDraweeView imageView;
        SimpleDraweeView tagView;//标签
        TextView nameText;
        TextView numText;
        TextView priceText;
        TextView statusText;
        TextView confirmErrorText;
        TextView confirmNullText;
        RelativeLayout statusLayout;
        TextView checkLogisticsText;
        TextView showOrderText;
        TextView confirmReceiptText;
        TextView buyAgainText;
        TextView afterSaleText;//申请售后
    }

    /**
     * 商品列表转为购物车参数 JSON
     */
    public String buildCartJson(List<OrderProduct> products) {
        // Each product becomes one object with productCode and buyNum. For example, A×2 and B×1
        // give [{"productCode":"A","buyNum":2},{"productCode":"B","buyNum":1}]. A null or empty
        // list returns null instead of "[]".
        JSONArray cartArray = new JSONArray();
        if (products != null && products.size() > 0) {
            int size = products.size();
            for (int i = 0; i < size; i++) {
                JSONObject cartItem = new JSONObject();
                cartItem.put("productCode", products.get(i).productCode);
                cartItem.put("buyNum", Integer.valueOf(products.get(i).buyCount));
                cartArray.add(cartItem);
            }
            return cartArray.toString();
        }
        return null;
    }

    /**
     * Maps the server bean into the page's own OrderDetail model. It returns null when
     * orderDetails is empty, and onEvent then stops without binding the page or building the
     * product list.
     */
    public OrderDetail parseOrderDetail(BeanOrderDetailInfo.OrderDetailInfo detailInfo) {
        if (detailInfo == null || detailInfo.orderDetails.size() <= 0) {
            return null;
        }
        // Copies the header fields one by one. BigDecimal amounts keep the model's ZERO defaults
        // only where the server leaves them null and no copy takes place.
        OrderDetail mDetail = new OrderDetail();
        mDetail.createTime = detailInfo.createTime;
        mDetail.needPay = detailInfo.needPay.toString();
        mDetail.orderId = detailInfo.orderId;
        mDetail.orderNo = detailInfo.orderNo;
        mDetail.orderFrom = detailInfo.orderFrom;
        mDetail.orderStatus = detailInfo.orderStatus;
        mDetail.orderType = detailInfo.orderType;
        mDetail.payNo = detailInfo.payNo;
        mDetail.payType = detailInfo.payType;
        mDetail.payStatus = detailInfo.payStatus;
        mDetail.payTime = detailInfo.payTime;
        mDetail.lastPayNo = detailInfo.lastPayNo;
        mDetail.expireTime = detailInfo.expireTime;
        // The parse moment becomes the reference time for every expiry check and countdown on this
        // page. A page left open therefore measures deadlines from when the data was fetched, not
        // from the current time.
        mDetail.requestTimeMillis = System.currentTimeMillis();
        mDetail.totalNum = 0;
        mDetail.freight = detailInfo.freight;
        mDetail.tallage = detailInfo.tallage;
        mDetail.provinceName = detailInfo.provinceName;
        mDetail.cityName = detailInfo.cityName;
        mDetail.districtName = detailInfo.districtName;
        mDetail.address = detailInfo.address;
        mDetail.receiver = detailInfo.receiver;
        mDetail.receiverTel = detailInfo.receiverTel;
        mDetail.userName = detailInfo.userName;
        mDetail.userTel = detailInfo.userTel;
        mDetail.originalPrice = new BigDecimal(detailInfo.originalPrice);
        mDetail.couponDeductFee = detailInfo.couponDeductFee;
        mDetail.redPackDeductFee = detailInfo.redPackDeductFee;
        mDetail.preCardFee = detailInfo.preCardFee;
        mDetail.preCardBenefit = detailInfo.preCardBenefit;
        mDetail.pointsFee = detailInfo.pointsFee;
        // 分期优惠
        mDetail.ztDiscountAmount = detailInfo.ztDiscountAmount;
        mDetail.actZtName = detailInfo.actZtName;

        // Points are switched on only when sendPoints is not "Y". Otherwise returnPointsEnabled
        // stays false and returnPoints stays ZERO.
        if (!"Y".equals(detailInfo.sendPoints)) {
            mDetail.returnPointsEnabled = true;
            mDetail.returnPoints = detailInfo.returnPoints;
        }
        // 来源为 3 或 8 的订单为预售订单
        if (3 == detailInfo.orderFrom || 8 == detailInfo.orderFrom) {
            // Orders from sources 3 and 8 are flagged as pre-sale, and this flag is what makes
            // bindOrderDetail call initPreData.
            mDetail.isPreSale = true;
        } else {
            mDetail.isPreSale = false;
        }
        mDetail.preTailPayNo = detailInfo.preTailPayNo;
        mDetail.preTailPayType = detailInfo.preTailPayType;
        LogUtil.d("@@@detailInfo.isPreSale:" + mDetail.isPreSale);
        // prePeriod is copied only together with a preSell block. An order without one keeps the
        // default 0.
        if (detailInfo.preSell != null) {
            //如果是预售订单，设值预售相关的字段
            mDetail.payDepositStartTime = detailInfo.preSell.payDepositStartTime;
            mDetail.payDepositEndTime = detailInfo.preSell.payDepositEndTime;
            mDetail.payTailStartTime = detailInfo.preSell.payTailStartTime;
            mDetail.payTailEndTime = detailInfo.preSell.payTailEndTime;
            mDetail.tailPrice = detailInfo.preSell.tailPrice;
            mDetail.depositPrice = detailInfo.preSell.depositPrice;
            mDetail.prePeriod = detailInfo.prePeriod;
        } else if (mDetail.isPreSale) {
            // 预售订单数据无 preSell字段 手动置空避免报错
            mDetail.payDepositStartTime = "";
            mDetail.payDepositEndTime = "";
            mDetail.payTailStartTime = "";
            mDetail.payTailEndTime = "";
            mDetail.depositPrice = mDetail.tailPrice = BigDecimal.ZERO;
            mDetail.prePeriod = 0;
        }
        if ("WAITDELIVER".equals(detailInfo.orderStatus)
                || "FINISH".equals(detailInfo.orderStatus)) {
            mDetail.payMoney = detailInfo.payMoney.toString();
        } else {
            mDetail.payMoney = detailInfo.payMoney.toString();
        }
        // Promotions are copied into page-owned objects. When the server sends none, the list
        // stays null and the section is hidden.
        if (detailInfo.promotion != null) {
            mDetail.promotions = new ArrayList<>();
            for (int i = 0; i < detailInfo.promotion.size(); i++) {
                OrderPromotion promotion = new OrderPromotion();
                promotion.promotionName = detailInfo.promotion.get(i).promotionName;
                promotion.promotionDiscount = detailInfo.promotion.get(i).promotionDiscount;
                mDetail.promotions.add(promotion);
            }
        }
        mDetail.userName = detailInfo.userName;
        if (detailInfo.orderDetails != null
                && detailInfo.orderDetails.size() > 0) {
            // Each product object is added both to its package and to the flat productList, so the
            // two adapter modes show the same instances.
            mDetail.packages = new ArrayList<>();
            mDetail.productList = new ArrayList<>();
            int packageSize = detailInfo.orderDetails.size(); // 包裹数
            LogUtil.i("packageSize:", "" + packageSize);
            for (int i = 0; i < packageSize; i++) {
                BeanOrderDetailInfo.PackageListData packageListData = detailInfo.orderDetails.get(i);
                OrderPackage mPackage = new OrderPackage();
                mPackage.omsPackageCode = packageListData.omsPackageCode;
                mPackage.packageStatus = packageListData.packageStatus;
                mPackage.packageStatusCode = packageListData.packageStatusCode;
                mPackage.products = new ArrayList<>();

                if (packageListData.orderPackageProducts != null && packageListData.orderPackageProducts.size() > 0) {
                    LogUtil.i("orderPackageProducts size :", "" + packageListData.orderPackageProducts.size());
                    for (int productIndex = 0; productIndex < packageListData.orderPackageProducts.size(); productIndex++) {
                        BeanOrderDetailInfo.ProductListData productListData = packageListData.orderPackageProducts.get(productIndex);
                        OrderProduct product = new OrderProduct();
                        product.omsPackageCode = productListData.omsPackageCode;
                        product.productCode = productListData.productCode;
                        product.productName = productListData.productName;
                        product.buyCount = productListData.buyCount;
                        product.salePrice = productListData.salePrice;
                        product.productImg = productListData.productImg;
                        product.afterSalesNo = productListData.afterSalesNo;
                        //售后工单状态：0：申请售后；1：售后结束
                        product.afterSaleStatus = productListData.afterSaleStatus;
                        mDetail.productList.add(product);
                        mPackage.products.add(product);
                        // The total counts units, not lines. Packages holding 2×A and 1×B plus 3×C
                        // give totalNum 6.
                        mDetail.totalNum += product.buyCount; // 计算商品的总数
                        LogUtil.i("totalNum:", "" + mDetail.totalNum);
                    }
                }
                mDetail.packages.add(mPackage);
            }
        }
        // The customer-info object is passed through unchanged. bindOrderDetail reads its clearing
        // state to decide whether to show the clearing panel.
        mDetail.ordererInfo = detailInfo.ordererInfoVo;
        return mDetail;
    }

    /**
     * Holds the product and package code passed as the event extra.
     * onEvent(BeanOrderDetailAfterSale) reads them back when the status code is "3".
     */
    public class AfterSaleInfo {
        public String productCode;
        public String omsPackageCode;

        public AfterSaleInfo(String productCode, String omsPackageCode) {
            this.productCode = productCode;
            this.omsPackageCode = omsPackageCode;
        }
    }

    public void onEvent(BeanCartBatch data) {
        // Replies to this page's own batch requests report success only when the payload is
        // "true", and show desc otherwise. A network error from any request gives the generic
        // toast, and a desc from any other reply is also shown here.
        if (TAG.equals(data.extra) && data.isSuccessCode()) { // 由订单详情页发起的请求
            if (data.data.equals("true")) {
                ToastUtils.showSuccess(context, getString(R.string.user_order_product_in_your_order_add_to_cart));
            } else {

                ToastUtils.showError(context, data.desc);
            }
        } else if (data.isErrorCode()) {
            ToastUtils.showError(context, getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }

    /**
     * Page-side order model filled by parseOrderDetail and read by every binder and listener. Its
     * amount fields default to ZERO, so the binders can compare them without a null check unless
     * the server sent null.
     */
    public static class OrderDetail {
        public String orderId;
        public String orderNo;    // 订单号
        public int orderFrom;
        public String userName;
        public String userTel;
        public String orderStatus;// 订单状态
        public String orderType;  // 订单类型
        public String createTime; // 时间
        public String needPay;    // 应付
        public BigDecimal freight = BigDecimal.ZERO;    // 运费
        //过境费
        public BigDecimal tallage = BigDecimal.ZERO;
        public BigDecimal couponDeductFee = BigDecimal.ZERO;
        public BigDecimal redPackDeductFee = BigDecimal.ZERO;
        public BigDecimal preCardFee = BigDecimal.ZERO;
        public BigDecimal extraFee = BigDecimal.ZERO;
        public BigDecimal pointsFee = BigDecimal.ZERO;
        public BigDecimal extraFee2 = BigDecimal.ZERO;
        public String actZtName;                //活动或能分期名称
        public BigDecimal ztDiscountAmount = BigDecimal.ZERO;     //分期优惠金额
        public BigDecimal extraFee3 = BigDecimal.ZERO;
        public BigDecimal originalPrice;//商品金额
        public boolean returnPointsEnabled = false;
        public BigDecimal returnPoints = BigDecimal.ZERO;
        public BigDecimal preCardBenefit = BigDecimal.ZERO;
        public String payNo;      // 支付号
        public String lastPayNo;  // 补付号
        public String payType;    // 支付方式
        public String payTime;    // 支付时间
        public String payStatus;  // 支付状态
        public String expireTime;
        public String extraStatus;
        public String payMoney;   // 用户需要支付的金额
        public ArrayList<OrderProduct> productList;
        public ArrayList<OrderPackage> packages;
        public ArrayList<OrderPromotion> promotions;
        /**
         * Device time at parse, in milliseconds. It is the base that every expireTime,
         * payDepositEndTime and payTailEndTime check subtracts.
         */
        public long requestTimeMillis;
        public int totalNum;
        public String provinceName;
        public String cityName;
        public String districtName;
        public String address;
        public String receiverTel;
        public String receiver;
        public OrderUserInfo ordererInfo;//客户信息

        public String payDepositStartTime;//定金支付开始时间
        public String payDepositEndTime;//定金支付结束时间
        public String payTailStartTime;//尾款支付开始时间
        public String payTailEndTime;//尾款支付结束时间
        public BigDecimal depositPrice;//定金价
        public BigDecimal tailPrice;//尾款价
        public boolean isPreSale;//是否是预售订单
        public String preTailPayNo;//预售尾款的payNo
        public String preTailPayType;//预售尾款支付类型

        public int prePeriod = 0; //0:定金支付阶段  1:尾款支付阶段  2:交易成功
    }

    ;

    /**
     * One shipment: its code, its status text used for the footer actions, and the products it
     * contains.
     */
    public static class OrderPackage {
        public String omsPackageCode;
        public String packageStatus;
        public String packageStatusCode;//多包裹的状态码
        public List<OrderProduct> products;
    }

    ;

    /**
     * One product row, shared between the flat list and its package. buyCount feeds both totalNum
     * and the cart requests.
     */
    public static class OrderProduct {
        public String productCode;
        public String productName;
        public String productImg;
        public int buyCount;
        public BigDecimal salePrice;
        public BigDecimal originalPrice;
        public String omsPackageCode;

        public String afterSalesNo; // 售后工单号
        public String afterSaleStatus; // 售后状态
    }

    ;

    /**
     * Name and discount shown in one promotion row of ActiveAdapter.
     */
    public static class OrderPromotion {
        public String promotionName;
        public BigDecimal promotionDiscount;
    }

    ;

    /**
     * Turns products into OrderListPro records for the logistics screen, with buyCount and
     * salePrice as text and an empty warehouseCode. A null list returns null.
     */
    public ArrayList<OrderListPro> toOrderListPros(List<OrderProduct> items) {
        if (items != null) {
            ArrayList<OrderListPro> orderListPros = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                OrderListPro orderListPro = new OrderListPro();
                orderListPro.buyCount = "" + items.get(i).buyCount;
                orderListPro.itemCode = items.get(i).productCode;
                orderListPro.itemImgUrl = items.get(i).productImg;
                orderListPro.itemTitle = items.get(i).productName;
                orderListPro.salePrice = items.get(i).salePrice.toString();
                orderListPro.warehouseCode = "";    // warehouseCode无数据
                orderListPros.add(orderListPro);
            }
            return orderListPros;
        }
        return null;
    }

    public void onEvent(BeanOrderClose data) {
        // A close reply reloads the page only when it carries a non-empty desc; other success
        // replies are ignored. Failures follow the same network-or-desc rule as the other
        // handlers.
        if (data.isSuccessCode()) {
            if (!TextUtils.isEmpty(data.desc)) {
                ToastUtils.showSuccess(context, getString(R.string.user_order_cancel_prompt));
                initData();
                postRefreshEvent();
            }
        } else if (data.isErrorCode()) {
            ToastUtils.showError(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }

    /**
     * 打开申请售后页面
     */
    public void openApplyAfterSale(String productCode, String omsPackageCode, String orderNo) {
        // Opens the after-sale application page in the web activity, appending productCode,
        // omsPackageCode and orderNo as query parameters to the base URL.
        Intent webIntent = new Intent(TemplateOrderDetailActivity.this, TWebActivity.class);
        webIntent.putExtra("url",
                AppConstants.URL_ORDER_APPLY_AFTER_SERVICE
                        + "productCode=" + productCode
                        + "&omsPackageCode=" + omsPackageCode
                        + "&orderNo=" + orderNo);
        startActivity(webIntent);
    }

    /**
     * 打开售后详情页面
     */
    private void openAfterServiceUrl(String afterSalesNo) {
        // An empty after-sale number opens nothing. Otherwise the number is appended to the
        // after-sale detail URL.
        if (TextUtils.isEmpty(afterSalesNo)) return;
        Intent webIntent = new Intent(TemplateOrderDetailActivity.this, TWebActivity.class);
        webIntent.putExtra("url",
                AppConstants.URL_ORDER_AFTER_SERVICE + afterSalesNo);
        startActivity(webIntent);
    }

    public void onEvent(BeanOrderDetailAfterSale data) {
        // Status "0" opens the after-sale detail page, "1" shows an ended notice offering a call
        // to service, and "3" opens the application page. Any other code does nothing.
        if (data.isSuccessCode()) {
            final String statusCode = data.data.statusCode;
            if ("0".equals(statusCode)) {
                // 跳转售后详情
                openAfterServiceUrl(data.data.afterSalesNo);
            } else if ("1".equals(statusCode)) {
                // 售后结束
                final String serverPhone = data.data.serverPhone;
                final CommonDialog d = new CommonDialog.CommonDialogBuilder()
                        .context(context)
                        .message(Html.fromHtml(getString(R.string.uer_order_after_sales_over,
                                "<br>",
                                "<font color ='#e72714'>",
                                "</font>")))
                        .messageGravity(Gravity.CENTER)
                        .positiveText(R.string.bindwechat_tip_cancel)
                        .build();
                d.setButtonListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int dialogId, int which, Dialog dialog) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            d.dismiss();
                        }
                    }
                });
                d.show();
                // The listener is replaced after show, so the positive button dials serverPhone
                // and closes the dialog, and the earlier button listener no longer handles that
                // button.
                d.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 拨打客服电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serverPhone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        d.dismiss();
                    }
                });

            } else if ("3".equals(statusCode)) {
                // 申请售后
                AfterSaleInfo afterSaleInfo = (AfterSaleInfo) data.extra;
                // The product and package come from the AfterSaleInfo put in the event extra, and
                // the order number from the loaded orderDetail. A missing extra opens nothing.
                if (afterSaleInfo != null) {
                    Intent webIntent = new Intent(this, TWebActivity.class);
                    webIntent.putExtra("url",
                            AppConstants.URL_ORDER_APPLY_AFTER_SERVICE
                                    + "productCode=" + afterSaleInfo.productCode
                                    + "&omsPackageCode=" + afterSaleInfo.omsPackageCode
                                    + "&orderNo=" + orderDetail.orderNo);
                    startActivity(webIntent);
                }
            }
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }

    public void onEvent(BeanOrderRefundTypes data) {
        // The extra carries the after-sale number the refund types were asked for. Without it, or
        // on failure, no dialog opens, and only a server desc is toasted.
        dismissDialog();
        if (data == null) return;
        if (data.isSuccessCode() && data.extra != null) {
            showRefundTypesDialog((String) data.extra, data.data);
        } else if (!TextUtils.isEmpty(data.desc)) {
            ToastUtils.showError(context, data.desc);
        }
    }
}
