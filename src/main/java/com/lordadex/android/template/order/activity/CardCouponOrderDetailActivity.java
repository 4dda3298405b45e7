/*
 * Shows one card-coupon order, found by the order number passed in the intent, and lets an order
 * that is still waiting for payment be paid or cancelled. Loading is asynchronous. initData sends
 * the detail request, the reply arrives on the event bus in onEvent(BeanOrderCardCouponDetail),
 * and that handler calls showOrderDetail to fill the views, start the payment countdown and set up
 * the bottom buttons. The detail is fetched again on every onResume, when the countdown ends and
 * after a successful cancel. The activity stays registered on the event bus from onCreate to
 * onDestroy. The single countDownTimer field is cancelled before each redraw and on destroy.
 */
package com.lordadex.android.template.order.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.utils.DateFormatUtils;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanOrderCancel;
import com.lordadex.android.template.bean.BeanOrderCardCouponCancel;
import com.lordadex.android.template.bean.BeanOrderCardCouponDetail;
import com.lordadex.android.template.bean.param.ParamOrderCancel;
import com.lordadex.android.template.utils.OrderStatusUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import request.OrderDetailRequest;
import service.OrderService;

import java.util.HashMap;
import java.util.Map;

public class CardCouponOrderDetailActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent key for the order number read in onCreate; the same string is used as the
     * order-number key in the intent sent to TemplatePayFromOrderActivity.
     */
    public final static String EXTRA_ORDER_NO = "extra_orderno";


    private TextView countTime;
    private TextView orderIdText;
    private TextView copyOrderIdBtn;
    private TextView orderTime;
    private LinearLayout payTypeView;
    private TextView payType;
    private LinearLayout payTimeView;
    private TextView payTime;
    private TextView sendWay;
    private TextView orderStatus;
    private SimpleDraweeView productImage;
    private TextView productName;
    private TextView productPrice;
    private TextView productNum;

    private TextView totalBuyNum, totalAmount, preferential, totalPay;

    private RelativeLayout bottomView;
    private TextView shouldPayLabel, shouldPayMoney;
    private TextView payNow, cancelOrder;

    /**
     * Holds at most one running countdown; showOrderDetail and onDestroy cancel it and set it to
     * null, so reloading the detail never leaves two timers ticking.
     */
    private CountDownTimer countDownTimer;

    /**
     * Taken from the intent and used both for the detail request and for the copy button; it can
     * be null if the extra is absent, in which case copying shows an error toast.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_coupon_order_detail_activity);
        // Registered before any request is sent so the response events reach the onEvent methods;
        // unregistered in onDestroy.
        EventBusUtils.register(this);

        this.orderNo = this.getIntent().getStringExtra(EXTRA_ORDER_NO);
        // Only binds views; the first data load happens in onResume, which always follows
        // onCreate.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from calling initData after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that, after returning from the payment screen, the
        // status and buttons reflect the server's current state.
        initData();
    }

    /**
     * Reads only the first product of the first order detail, so it requires both lists to be
     * non-empty; it is called only for a successful detail response.
     */
    private void showOrderDetail(final BeanOrderCardCouponDetail.OrderDetailInfo info) {
        orderIdText.setText(info.orderNo);
        orderTime.setText(info.createTime);
        orderStatus.setText(OrderStatusUtils.getStatusText(context, info.orderStatus));

        // The pay-time row is only ever made visible here; until then its visibility comes from
        // the layout.
        if ("PAYOVER".equals(info.payStatus)) {
            payTimeView.setVisibility(View.VISIBLE);
            payTime.setText(info.payTime);
        }

        productName.setText(info.orderDetails.get(0).orderPackageProducts.get(0).productName);
        productPrice.setText(MoneyUtils.format(info.orderDetails.get(0).orderPackageProducts.get(0).salePrice));
        productNum.setText("" + info.orderDetails.get(0).orderPackageProducts.get(0).buyCount);

        ImageLoadUtils.loadImage(productImage, info.orderDetails.get(0).orderPackageProducts.get(0).productImg);
        // The total count is the first product's buy count, the same value as productNum, not a
        // sum over products.
        totalBuyNum.setText("" + info.orderDetails.get(0).orderPackageProducts.get(0).buyCount);

        totalPay.setText(MoneyUtils.format(info.payMoney));
        totalAmount.setText(MoneyUtils.format(info.originalPrice));
        preferential.setText(MoneyUtils.formatDiscount(info.preferential));


        // Waiting-for-payment and closed orders get the "may pay" label, all others the "real pay"
        // label; the amount shown is payMoney in both cases.
        if ("WAITPAY".equals(info.orderStatus) || "CLOSE".equals(info.orderStatus)) {
            shouldPayLabel.setText(getString(R.string.user_order_may_pay_new));
        } else {
            shouldPayLabel.setText(getString(R.string.user_order_real_pay_new));
        }
        shouldPayMoney.setText(MoneyUtils.format(info.payMoney));

        // Hiding the countdown and dropping any old timer first means a non-waiting order shows no
        // countdown and a waiting order always gets a fresh timer.
        countTime.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if ("WAITPAY".equals(info.orderStatus)) {
            if (!TextUtils.isEmpty(info.expireTime)) {
                // Remaining milliseconds until expiry: for example, expiry at 15:30:00 with now
                // 15:20:00 gives 600000, a ten-minute countdown; zero or less starts no timer and
                // the countdown stays hidden.
                long time = CountDownUtil.getInstance().parseTime(info.expireTime) - System.currentTimeMillis();
                if (time > 0) {
                    countDownTimer = CountDownUtil.getInstance().createTimer(time, new CountDownUtil.CountDownCallback() {
                        @Override
                        public void onTick(long millisUntilFinished, String text) {
                            countTime.setText(getString(R.string.user_order_please_in, text));
                        }

                        @Override
                        public void onFinish() {
                            // When the time runs out the detail is requested again, so the status
                            // the server reports after expiry replaces the waiting state.
                            countTime.setVisibility(View.GONE);
                            initData();
                        }
                    }, true);
                    countDownTimer.start();
                    countTime.setVisibility(View.VISIBLE);
                }
            }
        }

        if ("WAITPAY".equals(info.orderStatus)) {
            payNow.setVisibility(View.VISIBLE);
            payNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expiry is checked again at click time, because the page can stay open past
                    // the deadline; an empty or past expireTime shows the timeout toast instead of
                    // opening payment.
                    if (!TextUtils.isEmpty(info.expireTime) && DateFormatUtils.getTimestamp(info.expireTime,
                            DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss) - System.currentTimeMillis() > 0) {
                        Intent intent = new Intent(CardCouponOrderDetailActivity.this.context, TemplatePayFromOrderActivity.class);
                        intent.putExtra("extra_orderno", info.orderNo);
                        intent.putExtra("extra_payno", info.payNo);
                        // The amount is passed as needPay's string form, and isPresale is always
                        // true from this screen.
                        intent.putExtra("extra_payamount", info.needPay.toString());
                        intent.putExtra("extra_order_from", info.orderFrom);
                        intent.putExtra("isPresale", true);
                        CardCouponOrderDetailActivity.this.startActivity(intent);
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.user_order_timeout));
                    }
                }
            });
            cancelOrder.setVisibility(View.VISIBLE);
            cancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling goes through a confirmation dialog first; the result comes back
                    // as an order-cancel event.
                    confirmCancel(info.orderNo);
                }
            });
        } else {
            payNow.setVisibility(View.GONE);
            cancelOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the progress indicator, which the detail onEvent handler closes; the request map
     * carries only the orderNo key.
     */
    private void initData() {
        show();

        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);
        OrderDetailRequest.getInstance().fetchOrderDetail(map);
    }


    /**
     * Binds views and wires only the back and copy buttons; the pay and cancel listeners are set
     * per order in showOrderDetail because they capture that order's data.
     */
    private void initView() {
        countTime = (TextView) findViewById(R.id.countTimeTV);
        orderIdText = (TextView) findViewById(R.id.detailOrderIdTV);
        copyOrderIdBtn = (TextView) findViewById(R.id.copyOrderIdBtn);
        orderTime = (TextView) findViewById(R.id.orderTimeTV);
        payTypeView = (LinearLayout) findViewById(R.id.payTypeView);
        payType = (TextView) findViewById(R.id.payTypeTV);
        payTimeView = (LinearLayout) findViewById(R.id.payTimeView);
        payTime = (TextView) findViewById(R.id.payTimeTV);
        sendWay = (TextView) findViewById(R.id.sendWayTV);
        orderStatus = (TextView) findViewById(R.id.orderStatusTV);
        productImage = (SimpleDraweeView) findViewById(R.id.orderProductImageIV);
        productName = (TextView) findViewById(R.id.orderProductNameTV);
        productPrice = (TextView) findViewById(R.id.orderProductPriceTV);
        productNum = (TextView) findViewById(R.id.orderProductNumTV);

        totalAmount = (TextView) findViewById(R.id.tv_total_amount);
        preferential = (TextView) findViewById(R.id.tv_preferential);
        totalBuyNum = (TextView) findViewById(R.id.totalBuyNumTV);
        totalPay = (TextView) findViewById(R.id.totalPayTV);

        bottomView = (RelativeLayout) findViewById(R.id.bottomView);
        shouldPayLabel = (TextView) findViewById(R.id.shouldPayTV);
        shouldPayMoney = (TextView) findViewById(R.id.shouldPayMoneyTV);

        payNow = (TextView) findViewById(R.id.payNowTV);
        cancelOrder = (TextView) findViewById(R.id.cancelOrderTV);

        findViewById(R.id.backBtn).setOnClickListener(this);
        copyOrderIdBtn.setOnClickListener(this);
    }

    /**
     * Only the positive button acts: it shows progress, sends the cancel request and dismisses the
     * dialog; other results are ignored by this listener, and the outcome arrives in
     * onEvent(BeanOrderCancel).
     */
    public void confirmCancel(final String orderNo) {
        final CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder()
                .setContext(context)
                .setTitle(R.string.user_order_cancel_prompt_title)
                .setTitleGravity(Gravity.CENTER)
                .setContent(R.string.user_order_cancel_prompt_content)
                .setContentGravity(Gravity.CENTER)
                .setCancelable(Boolean.TRUE)
                .setNegativeText(R.string.text_cancel)
                .setPositiveText(R.string.text_confirm)
                .setCanceledOnTouchOutside(true)
                .build();
        commonDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int i, int result, Dialog dialog) {
                if (result == DialogInterface.BUTTON_POSITIVE) {
                    showDialogMessage(getString(R.string.common_progress_title));
                    ParamOrderCancel param = new ParamOrderCancel();
                    param.orderNo = orderNo;
                    OrderService.getInstance().cancelOrder(param);
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.backBtn) {
            finish();

        } else if (id == R.id.copyOrderIdBtn) {
            // copy orderId to clipboard
            if (!TextUtils.isEmpty(orderNo)) {
                // Copies the order number received in the intent, not the text currently shown in
                // the view.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(orderNo);
                ToastUtils.showSuccess(context, getString(R.string.user_order_copy_orderid_success));
            } else {
                ToastUtils.showError(context, getString(R.string.user_order_copy_order_faliure));
            }

        }
    }

    /**
     * Detail response for initData; the progress indicator is closed in every case, and on failure
     * the views keep their previous content while a toast appears only if desc is non-empty.
     */
    public void onEvent(BeanOrderCardCouponDetail info) {
        dismissDialog();
        if (info.isSuccessCode()) {
            showOrderDetail(info.data);
        } else if (!TextUtils.isEmpty(info.desc)) {
            ToastUtils.showError(context, info.desc);
        }
    }

    public void onEvent(BeanOrderCancel info) {
        dismissDialog();
        if (info.isSuccessCode()) {
            // The service reports success as the string "true" in data; any other value means the
            // cancel was refused, and a non-success code is shown as a network error.
            if ("true".equals(info.data)) {
                initData();
            } else {
                ToastUtils.showError(context, getString(R.string.user_order_cancel_fail));
            }
        } else {
            ToastUtils.showError(context, getString(R.string.text_network_error));
        }
    }

    /**
     * A second cancel result type that also reloads on success; unlike the other handlers it does
     * not close the progress indicator.
     */
    public void onEvent(BeanOrderCardCouponCancel info) {
        if (info.isSuccessCode()) {
            initData();
        } else if (!TextUtils.isEmpty(info.desc)) {
            ToastUtils.showError(context, info.desc);
        }
    }
}
