/*
 * Polls for a payment result for a few seconds and reacts to result events delivered on the
 * default EventBus. onStartCommand registers the service on the bus, stores the pay number, order
 * number and entry tag from the intent, and starts a countdown timer. Each timer tick queries one
 * of two APIs, chosen by the entry tag. The two onEvent handlers check the replies, and the first
 * success sets the shared paid flag, posts a successful AffoInnerPayResult and opens a success
 * screen.
 */
package com.lordadex.android.afudaojia.order.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanPayResult;
import com.lordadex.android.afudaojia.bean.AffoInnerPayResult;
import com.lordadex.android.afudaojia.order.activity.AffoPaySuccessActivity;
import com.lordadex.android.scancodebuy.activity.PaySucActivity;
import com.lordadex.android.scancodebuy.api.bean.EgoBeanPayResult;

import de.greenrobot.event.EventBus;

import api.OrderApi;
import api.ScanCodeBuyApi;

/**
 * 轮询支付结果的服务
 */

public class AffoPayService extends Service {

    public static String SERVICE_ACTION = "com.lordadex.android.AffoPayService";
    public static String EXTRA_PAY_NO = "PayNo";
    public static String EXTRA_ORDER_NO = "extra_orderno";
    public static String EXTRA_ENTER_TAG = "enter_tag";
    /**
     * Shared by the timer and both handlers: once true, later success events are ignored and the
     * next tick cancels the timer.
     */
    public boolean paid = false;

    public String orderNo;
    public String payNo;
    public String enterTag;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs for each AffoBeanPayResult posted while registered; success needs code 1000, non-null
     * data and a result of "Y".
     */
    public void onEvent(AffoBeanPayResult result) {
        if (result == null) {
            return;
        }
        if (result.code != 1000) {
            return;
        }
        if (result.data == null) {
            return;
        }
        if (!result.data.result.equals("Y")) {
            return;
        }
        LogUtil.info("BDEGO", "SUCCESS");
        if (!paid) {
            AffoInnerPayResult afp = new AffoInnerPayResult();
            afp.isSuccess = true;
            EventBus.getDefault().post(afp);
            paid = true;
            // Tag "3" opens PaySucActivity with the order number, and any other tag opens
            // AffoPaySuccessActivity with no extras; the new-task flag is needed because the start
            // comes from a Service context.
            if ("3".equals(enterTag)) {
                Intent intent1 = new Intent();
                intent1.setClass(this, PaySucActivity.class);
                intent1.putExtra(EXTRA_ORDER_NO, orderNo);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, AffoPaySuccessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("BDEGO", "onStartCommand");
        // onStartCommand runs on every start request, so this check keeps the service from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The intent can be null, and a missing extra leaves the field holding its value from an
        // earlier start.
        if (intent != null && intent.hasExtra(EXTRA_PAY_NO)) {
            payNo = intent.getStringExtra(EXTRA_PAY_NO);
        }
        if (intent != null && intent.hasExtra(EXTRA_ORDER_NO)) {
            orderNo = intent.getStringExtra(EXTRA_ORDER_NO);
        }
        if (intent != null && intent.hasExtra(EXTRA_ENTER_TAG)) {
            enterTag = intent.getStringExtra(EXTRA_ENTER_TAG);
        }

        // Both checks are independent, so tag "3" with a non-empty order number and a non-empty
        // pay number starts two timers; each timer sends about one query per second for five
        // seconds (5000 / 1000).
        if (!TextUtils.isEmpty(orderNo)) {
            if ("3".equals(enterTag)) {
                new PayResultTimer(5000, 1000).start();
            }
        }
        if (null != payNo && !payNo.isEmpty()) {
            new PayResultTimer(5000, 1000).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 定时获取支付结果
    public class PayResultTimer extends CountDownTimer {

        public PayResultTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A warning toast appears only when no success arrived; a default AffoInnerPayResult
            // is posted either way, and stopSelf leads to onDestroy, which unregisters from the
            // bus.
            LogUtil.debug("BDEGO", "onFinish" + System.currentTimeMillis());
            if (!paid) {
                ToastUtils.show(AffoPayService.this, R.string.pay_result_error);
            }
            EventBus.getDefault().post(new AffoInnerPayResult());
            stopSelf();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.debug("BDEGO", "onTick" + System.currentTimeMillis());
            // The query's return value is not used here; success is seen only through the onEvent
            // handlers.
            if (!paid) {
                if ("3".equals(enterTag)) {
                    ScanCodeBuyApi.getInstance().queryPayResult(orderNo);
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("mainId", orderNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OrderApi.getInstance().queryPayResult(object.toString());
                }

            } else {
                // cancel stops further ticks and keeps onFinish from running, so the failure toast
                // is skipped once paid.
                cancel();
                stopSelf();
            }
        }
    }

    /**
     * Here success means code 1000, non-null data and status 2; only tag "3" opens a screen, and
     * other tags just set paid and post the event.
     */
    public void onEvent(EgoBeanPayResult result) {
        if (result == null) {
            return;
        }
        if (result.code != 1000) {
            return;
        }
        if (result.data == null) {
            return;
        }
        if (result.data.status.intValue() != 2) {
            return;
        }

        LogUtil.info("BDEGO", "SUCCESS");

        if (!paid) {
            AffoInnerPayResult afp = new AffoInnerPayResult();
            afp.isSuccess = true;
            EventBus.getDefault().post(afp);
            paid = true;
            if ("3".equals(enterTag)) {
                Intent intent = new Intent();
                intent.setClass(AffoPayService.this, PaySucActivity.class);
                intent.putExtra(EXTRA_ORDER_NO, orderNo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
