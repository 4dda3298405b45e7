/*
 * Runs a started service that polls for one payment's result and sends the user to the matching
 * screen. onStartCommand registers with EventBus, stores the pay number and flags from the intent
 * extras, and starts a PayPollTimer. While resultHandled is false, each one-second tick asks
 * PayResultManager to query the result. BeanPayResult events delivered through EventBus reach
 * onEvent, which sets resultHandled on PAYOVER or WAITPAYTAIL and opens a web page or
 * PaySuccessActivity; the next tick then stops the service. If five seconds pass with no result
 * handled, it shows an error toast and posts a bare InnerPayResult.
 */
package com.lordadex.android.template.order;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanPayResult;
import com.lordadex.android.template.bean.inner.InnerPayResult;
import com.lordadex.android.template.bean.inner.PayServerResult;
import com.lordadex.android.template.bean.param.ParamPayResult;
import com.lordadex.android.template.order.activity.PaySuccessActivity;

import de.greenrobot.event.EventBus;

import api.PayResultManager;

public class PayService extends Service {
    public static final String SERVICE_NAME = "com.lordadex.android.PayService";
    public static final String EXTRA_PAY_NO = "PayNo";
    public static final String EXTRA_IS_PRESALE = "isPresale";
    public static final String EXTRA_PAYTAIL_MONEY = "paytailmoney";
    public static final String EXTRA_ORDER_FROM = "order_from"; // 从哪里来的订单


    public boolean finishedFlag = false;
    public String payNo;
    private boolean isPresale;
    /**
     * Boxed, so it stays null until a start intent carries EXTRA_PAYTAIL_MONEY.
     */
    private Boolean isPaytailMoney;
    private String preOrderId;

    /**
     * Shared by onEvent and the timer: once true, ticks stop querying, and later PAYOVER replies
     * do not post or navigate again.
     */
    public boolean resultHandled = false;

    private int orderFrom;

    private PayPollTimer pollTimer;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onStartCommand; stopSelf from the timer ends up here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Replies that are null or lack a success code are dropped, so the timer keeps polling until
     * it runs out.
     */
    public void onEvent(BeanPayResult result) {
        if (result == null || !result.isSuccessCode()) {
            return;
        }
        PayServerResult payServerResult = result.data;
        if (payServerResult != null) {
            preOrderId = payServerResult.actPreOrderId;
            if (payServerResult.status.equals("PAYOVER")) {
                LogUtil.i("BDEGO", "SUCCESS ");
                if (!resultHandled) {
                    InnerPayResult innerPayResult = new InnerPayResult();
                    innerPayResult.isSuccess = true;
                    // Success is broadcast before navigating; BdegoOrderListActivity, for one,
                    // finishes when it receives an InnerPayResult.
                    EventBus.getDefault().post(innerPayResult);
                    resultHandled = true;
                    // 如果回调地址不为空，直接跳转该H5页面
                    if (payServerResult.externalCallBackUrl != null && !payServerResult.externalCallBackUrl.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("url", payServerResult.externalCallBackUrl);
                        // NEW_TASK is needed to start an activity from a Service context;
                        // CLEAR_TOP with SINGLE_TOP reuses an existing TWebActivity instead of
                        // stacking another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(this, TWebActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_PAYNO", payNo);
                        intent.putExtra("isPresale", isPresale);
                        intent.putExtra("paytailmoney", isPaytailMoney);
                        intent.putExtra("order_from", orderFrom);
                        // Only this PAYOVER path passes the pre-order id taken from the reply.
                        intent.putExtra("pre_order_id", preOrderId);
                        intent.setClass(this, PaySuccessActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } else if (payServerResult.status.equals("WAITPAYTAIL")) {
                // No resultHandled check here, so each WAITPAYTAIL reply opens PaySuccessActivity;
                // setting the flag makes the next tick cancel polling and stop the service.
                resultHandled = true;
                //WAITPAYTAIL: 尾款待付款
                Intent intent = new Intent();
                intent.putExtra("EXTRA_PAYNO", payNo);
                intent.putExtra("isPresale", isPresale);
                intent.putExtra("order_from", orderFrom);
                intent.putExtra("paytailmoney", isPaytailMoney);
                intent.setClass(this, PaySuccessActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Each start may replace the pay number and starts a new five-second timer; an earlier timer
     * is cancelled first.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("BDEGO", "onStartCommand");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Without this extra, the pay number from an earlier start is kept and polled again.
        if (intent != null && intent.hasExtra(PayService.EXTRA_PAY_NO)) {
            payNo = intent.getStringExtra(PayService.EXTRA_PAY_NO);
        }
//        没有订单号则不进行支付结果查询
        if (payNo != null && !TextUtils.isEmpty(payNo)) {
            if (pollTimer != null) {
                pollTimer.cancel();
            }
            // A 5000 ms timer with a 1000 ms interval ticks roughly five times, the first right
            // after start, and then calls onFinish.
            pollTimer = new PayPollTimer(5 * 1000, 1000);
            pollTimer.start();
        }
        if (intent != null && intent.hasExtra(PayService.EXTRA_IS_PRESALE)) {
            isPresale = intent.getBooleanExtra(PayService.EXTRA_IS_PRESALE, false);
        }

        if (intent != null && intent.hasExtra(PayService.EXTRA_PAYTAIL_MONEY)) {
            isPaytailMoney = intent.getBooleanExtra(PayService.EXTRA_PAYTAIL_MONEY, false);
        }
        if (intent != null && intent.hasExtra(PayService.EXTRA_ORDER_FROM)) {
            orderFrom = intent.getIntExtra(PayService.EXTRA_ORDER_FROM, -1);
        }
        LogUtil.print("isTailMoney4:" + isPaytailMoney);
        // The base implementation returns START_STICKY, so the system may restart the service with
        // a null intent; the null checks above cover that case.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Inner class: each tick reads the service's current payNo and resultHandled, so values
     * changed by a later start are seen.
     */
    public class PayPollTimer extends CountDownTimer {
        boolean finished = false;

        public PayPollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millUntilFinished) {
            LogUtil.d("BDEGO", "onTick" + System.currentTimeMillis());
            if (!resultHandled) {
                ParamPayResult payResult = new ParamPayResult();
                // The same pay number goes into both orderNo and payNo.
                payResult.orderNo = payResult.payNo = payNo;
                payResult.terminal = "ANDROID";
                LogUtil.d("BDEGO", "payResult.orderNo:" + payResult.orderNo);
                PayResultManager.getInstance().queryPayResult(payResult);
            } else {
                // Cancels further ticks, so onFinish, and with it the timeout toast, does not run.
                cancel();
                PayService.this.stopSelf();
            }
        }

        @Override
        public void onFinish() {
            LogUtil.d("BDEGO", "onFinish" + System.currentTimeMillis());
            // On timeout, the posted InnerPayResult has no isSuccess set, unlike the one posted
            // for PAYOVER; finished keeps this timer from reporting twice.
            if (!finished && !resultHandled) {
                ToastUtils.show(PayService.this, R.string.pay_result_error);
                finished = true;
                InnerPayResult innerPayResult = new InnerPayResult();
                EventBus.getDefault().post(innerPayResult);
            }
            // Stops the service whether or not a result arrived.
            PayService.this.stopSelf();
        }
    }
}
