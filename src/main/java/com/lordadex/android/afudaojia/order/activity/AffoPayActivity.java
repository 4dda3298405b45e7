/*
 * Shows the payment methods for an order and starts payment for the chosen one through the shared
 * PayManager. onCreate reads the order number, pay number, amount and entry tag from the intent,
 * registers on the EventBus and requests the pay types. The AffoBeanPayTypes handler fills the
 * list and picks a default. When there is an order number but no pay number, it then asks for pay
 * info, and the AffoBeanGoPay handler supplies the pay number and amount. Tapping pay calls
 * requestPay; channel outcomes come back through the PayManager callback or onActivityResult.
 * Failure and result paths post AffoInnerPayException, which this activity receives itself and
 * answers by finishing.
 */
package com.lordadex.android.afudaojia.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanGoPay;
import com.lordadex.android.afudaojia.bean.AffoBeanPayTypes;
import com.lordadex.android.afudaojia.bean.AffoInnerPayException;
import com.lordadex.android.afudaojia.bean.AffoInnerPayResult;
import com.lordadex.android.afudaojia.order.service.AffoPayService;
import com.lordadex.android.template.bean.param.ParamOrderPay;
import com.lordadex.android.template.order.activity.TemplateOrderListNewActivity;
import com.lordadex.android.wxapi.manager.PayManager;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.OrderApi;
import service.OrderService;

import java.util.ArrayList;
import java.util.List;

public class AffoPayActivity extends ApActivity implements View.OnClickListener {

    /**
     * Optional intent extra keys read in onCreate; an absent extra leaves its field null. An
     * ENTER_TAG of "1" makes a failed payment also open the order list on its waiting-for-payment
     * tab.
     */
    public static final String EXTRA_ORDERNO = "extra_orderno";
    public static final String EXTRA_PAYNO = "extra_payno";
    public static final String EXTRA_NEED_PAY = "extra_need_pay";
    public static final String ENTER_TAG = "enter_tag";

    private static final int TIMEOUT = 300;
    private RelativeLayout backView;
    private RecyclerView payList;
    private TextView needPayText, noDataText;
    private TextView payButton;
    private PayTypeAdapter payTypeAdapter;
    private String orderNo;
    private String payNo;
    /**
     * Channel type sent to PayManager. It is set by the default choice in
     * onEvent(AffoBeanPayTypes) or by tapping a row, and the pay button does nothing while it is
     * empty.
     */
    private String payType;
    private String enterTag;
    private String needPay;
    /**
     * Counts failed pay results, so the failure toast and order-list launch happen only for the
     * first one per instance.
     */
    private int retryCount = 0;
    /**
     * Row drawn with the selected checkbox; the adapter reads it while binding and writes it on a
     * tap.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_ORDERNO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDERNO);
        }
        if (getIntent().hasExtra(EXTRA_PAYNO)) {
            payNo = getIntent().getStringExtra(EXTRA_PAYNO);
        }
        if (getIntent().hasExtra(EXTRA_NEED_PAY)) {
            needPay = getIntent().getStringExtra(EXTRA_NEED_PAY);
        }
        if (getIntent().hasExtra(ENTER_TAG)) {
            enterTag = getIntent().getStringExtra(ENTER_TAG);
        }
        setContentView(R.layout.affo_order_pay_activity);
        // Registered before initView sends the pay-type request, so the resulting events can reach
        // the onEvent handlers.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the callback on the PayManager singleton, so a later outcome is not sent to this
        // destroyed activity's anonymous callback.
        PayManager.getInstance(context).setPayCallback(null);
    }

    /**
     * On success, shows progress and starts AffoPayService with the pay and order numbers. On
     * failure, it may open the order list and then posts AffoInnerPayException, which finishes
     * this activity.
     */
    private void setPayCallback() {
        PayManager.getInstance(context).setPayCallback(new PayManager.PayCallback() {

            @Override
            public void onSuccess() {
                show();
                LogUtil.info("BDEGO", "onSuccess ###");
                Intent intent = new Intent();
                intent.setAction(AffoPayService.SERVICE_ACTION);
                intent.putExtra(AffoPayService.EXTRA_PAY_NO, payNo);
                intent.putExtra(AffoPayService.EXTRA_ORDER_NO, orderNo);
                // The package makes the action-based service intent explicit, which startService
                // requires for implicit intents on Android 5.0 and later.
                intent.setPackage(getPackageName());
                context.startService(intent);
            }

            @Override
            public void onFailure(int type, int errCode, String errInfo) {
                if ("1".equals(enterTag)) {
                    Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITPAY");
                    intent.putExtra("EXTRA_TAB", 1);
                    startActivity(intent);
                }
                postPayException();
            }
        });
    }

    private void queryPayInfo() {
        // Pay info is requested only for a known order without a pay number. For example, when the
        // activity is started with EXTRA_PAYNO, no request is sent and the dialog is just
        // dismissed.
        if (!TextUtils.isEmpty(orderNo) && TextUtils.isEmpty(payNo)) {
            JSONObject params = new JSONObject();
            params.put("orderNo", orderNo);
            OrderApi.getInstance().requestPayInfo(params.toString());
        } else {
            dismissDialog();
        }
    }

    private void loadPayTypes() {
        show();
        OrderApi.getInstance().requestPayTypes();// 加载支付方式
    }

    /**
     * Static, so any code can post it; every AffoPayActivity registered on the default bus
     * finishes when it arrives.
     */
    public static void postPayException() {
        EventBus.getDefault().post(new AffoInnerPayException());
    }

    private void initView() {
        backView = (RelativeLayout) findViewById(R.id.backBtn);
        backView.setOnClickListener(this);
        noDataText = (TextView) findViewById(R.id.noDataTV);
        needPayText = (TextView) findViewById(R.id.needPayTV);
        payButton = (TextView) findViewById(R.id.payBtn);
        payButton.setEnabled(true);
        payButton.setOnClickListener(this);
        payList = (RecyclerView) findViewById(R.id.payRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payList.setLayoutManager(layoutManager);
        payTypeAdapter = new PayTypeAdapter(context, R.layout.affo_order_pay_type_item,
                new ArrayList<>());
        payList.setAdapter(payTypeAdapter);
        // Shows the amount passed in. A later AffoBeanGoPay event may replace it with the server's
        // totalPrice.
        if (!TextUtils.isEmpty(needPay)) {
            needPayText.setText(MoneyUtils.format(needPay));
        }
        // The callback must be in place before any payment is started by the pay button.
        setPayCallback();
        loadPayTypes();// 加载支付方式
    }

    /**
     * 调用支付
     */
    public void requestPay(String payNo, String payType, String terminal) {
        show();
        // Set before pay() so PayManager knows which channel to use for this payment.
        PayManager.getInstance(context).setPayChannel(payType);
        JSONObject params = new JSONObject();
        try {
            params.put("payNo", payNo);
            params.put("payType", payType);
            params.put("terminal", terminal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // PayManager picks the channel set above; each callback asks for that channel's pay
        // parameters, and PayManager takes the answer.
        PayManager.getInstance(context).pay(payNo, orderNo, new PayManager.PayChannelListener() {
            // Builds the channel request from the numbers PayManager passes back, plus the payType
            // and terminal arguments of requestPay. Here payType is the method parameter, which
            // shadows the field.
            private ParamOrderPay param(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payType;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                return request;
            }

            @Override
            public void onAlipay(String payNo, String orderNo) {
                OrderService.getInstance().requestAlipay(param(payNo, orderNo));
            }

            @Override
            public void onBestPay(String payNo, String orderNo) {
                OrderService.getInstance().requestBestPay(param(payNo, orderNo));
            }

            @Override
            public void onCcbPay(String payNo, String orderNo) {
                OrderService.getInstance().requestCcbPay(param(payNo, orderNo));
            }

            @Override
            public void onCmbPay(String payNo, String orderNo) {
            }

            @Override
            public void onBocPay(String payNo, String orderNo) {
            }

            @Override
            public void onBocomPay(String payNo, String orderNo) {
                OrderService.getInstance().requestBocomPay(param(payNo, orderNo));
            }

            @Override
            public void onUmPay(String payNo, String orderNo) {
            }

            @Override
            public void onIcbcPay(String payNo, String orderNo) {
            }

            @Override
            public void onMiniProgramPay(String payNo, String orderNo, String payPassageway) {
            }

            @Override
            public void onWechatPay(String payNo, String orderNo) {
                OrderService.getInstance().requestWechatPay(param(payNo, orderNo));
            }

            @Override
            public void onMiniProgramOrderPay(String payNo, String orderNo) {
                OrderService.getInstance().requestMiniProgramPay(param(payNo, orderNo));
            }

            @Override
            public void onBnplPay(String payNo, String orderNo) {
            }

            @Override
            public void onUnionPay(String payNo, String orderNo) {
                OrderService.getInstance().requestUnionPay(param(payNo, orderNo));
            }

            @Override
            public void onAbcPay(String payNo, String orderNo) {
                OrderService.getInstance().requestAbcPay(param(payNo, orderNo));
            }

            @Override
            public void onCiticPay(String payNo, String orderNo) {
            }
        });
    }

    /**
     * Rebinds every row so that each checkbox follows the current selectedIndex.
     */
    public void refreshPayTypes() {
        payTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Turns channel results that come back as activity results into PayManager success or
        // failure notifications; an intent without data is ignored entirely.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("requestCode = " + requestCode + "\nresultCode = " + resultCode);
        if (data != null) {
            // The result-string path skips the Best Pay request code, which is judged by
            // resultCode below. A result string that is empty or matches none of the three
            // constants causes no notification.
            if (data.hasExtra(PayManager.EXTRA_PAY_RESULT)
                    && requestCode != PayManager.BEST_PAY_REQUEST_CODE) {
                String unionPayResult = data.getStringExtra(PayManager.EXTRA_PAY_RESULT);
                LogUtil.error("unionPayResult:" + unionPayResult);
                if (!TextUtils.isEmpty(unionPayResult)) {
                    if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_SUCCESS)) {
                        LogUtil.debug("PayBean Event receive");
                        PayManager.getInstance(context).notifyPaySuccess();
                    } else if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_FAIL)) {
                        ToastUtils.showErrorToast(context, getString(R.string.user_order_pay_union_error));
                        PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0,
                                getString(R.string.user_order_pay_union_error));
                    } else if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_CANCEL)) {
                        ToastUtils.showErrorToast(context, getString(R.string.user_order_pay_union_cancel));
                        PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0,
                                getString(R.string.user_order_pay_union_cancel));
                    }
                }
            }

            // For the Best Pay request, only the three listed result codes cause a notification;
            // any other code leaves the payment state unchanged.
            if (requestCode == PayManager.BEST_PAY_REQUEST_CODE
                    && resultCode == PayManager.BEST_PAY_RESULT_SUCCESS) {// 翼支付
                LogUtil.debug("bestPay Result success");
                PayManager.getInstance(context).notifyPaySuccess();
            } else if (requestCode == PayManager.BEST_PAY_REQUEST_CODE
                    && resultCode == PayManager.BEST_PAY_RESULT_FAIL) {
                ToastUtils.showErrorToast(context, getString(R.string.user_order_pay_union_error));
                PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0,
                        getString(R.string.user_order_pay_union_error));
            } else if (requestCode == PayManager.BEST_PAY_REQUEST_CODE
                    && resultCode == PayManager.BEST_PAY_RESULT_CANCEL) {
                ToastUtils.showErrorToast(context, getString(R.string.user_order_pay_union_cancel));
                PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0,
                        getString(R.string.user_order_pay_union_cancel));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through onClick, so the system back key and the back button report the
        // same cancel.
        backView.performClick();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) { // 返回
            ToastUtils.showToast(context, getString(R.string.wxpay_cancel));
            // There is no finish() here; the activity closes only if this failure reaches
            // onFailure, which posts AffoInnerPayException.
            PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0,
                    getString(R.string.wxpay_cancel));
        } else if (v == payButton) { // 点击确认支付
            // Disabled to block repeated taps. If payNo or payType is empty, nothing is sent and
            // the button stays disabled until onResume enables it again.
            payButton.setEnabled(false);
            if (!TextUtils.isEmpty(payNo) && !TextUtils.isEmpty(payType)) {
                requestPay(payNo, payType, "ANDROID");
            }
        }
    }

    /**
     * An inner class, so its rows read and change the activity's selectedIndex and payType
     * directly.
     */
    public class PayTypeAdapter extends CommonAdapter<AffoBeanPayTypes.AffoPayTypeInfo> {
        PayTypeAdapter(Context context, int layoutId, List<AffoBeanPayTypes.AffoPayTypeInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, AffoBeanPayTypes.AffoPayTypeInfo item, int position) {
            holder.setText(R.id.payItemTV, item.ptname);
            ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.payLogo), item.payTagLogo);
            if (position == selectedIndex) {
                ((ImageView) holder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_selected);
            } else {
                ((ImageView) holder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_default);
            }
            holder.getView(R.id.payItemRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time becomes the selection, and the whole list
                    // is redrawn so the old row loses its check.
                    selectedIndex = position;
                    payType = item.ptype;
                    refreshPayTypes();
                }
            });
            // The per-row amount view is hidden for every pay type.
            holder.getView(R.id.moneyTV).setVisibility(View.GONE);
        }
    }

    public void onEvent(AffoBeanPayTypes event) {// 支付方式
        dismissDialog();
        if (event.isSuccessCode()) {
            // With null data, the list stays empty and no pay info is requested, so payNo stays as
            // passed in.
            if (event.data != null) {
                payTypeAdapter.setData(event.data);
                // The last entry whose defaultpay is "1" wins. If no entry has it, row 0 is drawn
                // as selected and its type is used until the user taps a row.
                if (!event.data.isEmpty()) {
                    selectedIndex = 0;
                    payType = event.data.get(0).ptype;
                }
                // Example: with defaultpay flags "0", "1", "1", the loop ends with selectedIndex 2
                // and the third entry's ptype.
                for (int i = 0; i < event.data.size(); i++) {
                    if ("1".equals(event.data.get(i).defaultpay)) {
                        selectedIndex = i;
                        payType = event.data.get(i).ptype;
                    }
                }
                // Runs after the default choice, so payType is set before the pay number arrives.
                queryPayInfo();// 加载支付信息
            }
        } else {
            // Any failure code closes the screen, after showing the server message if there is
            // one.
            if (!TextUtils.isEmpty(event.desc))
                ToastUtils.showToast(context, event.desc);
            postPayException();
        }
    }

    public void onEvent(AffoBeanGoPay event) {// 支付信息
        // A success with an empty payNo changes nothing; a non-empty one replaces both the pay
        // number and the amount.
        if (event.isSuccessCode()) {
            if (!TextUtils.isEmpty(event.data.payNo)) {
                this.payNo = event.data.payNo;
                this.needPay = event.data.totalPrice;
                if (!TextUtils.isEmpty(this.needPay)) {
                    this.needPayText.setText(MoneyUtils.format(this.needPay));
                    this.needPayText.invalidate();
                }
            }
        } else if (event.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.network_error));
            postPayException();
        } else {
            if (!TextUtils.isEmpty(event.desc))
                ToastUtils.showToast(context, event.desc);
            postPayException();
        }
    }

    /**
     * Each result is announced as PayDoneEvent, answered with a toast, and then ends with
     * AffoInnerPayException, which finishes this activity.
     */
    public void onEvent(AffoInnerPayResult event) {
        if (event != null) {
            EventBus.getDefault().post(new PayDoneEvent());
            if (event.isSuccess) {
                ToastUtils.showSuccessToast(context, getString(R.string.pay_success_titile));
            } else {
                // Only the first failure shows the error and opens the order list on its
                // waiting-for-payment tab.
                if (this.retryCount == 0) {
                    retryCount++;
                    ToastUtils.showToastRes(context, R.string.pay_result_error);
                    Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITPAY");
                    intent.putExtra("EXTRA_TAB", 1);
                    startActivity(intent);
                }
            }
            postPayException();
        }
    }

    public void onEvent(AffoInnerPayException event) {
        // Posts from any sender on the default bus close this screen, including static
        // postPayException calls.
        if (event != null) {
            finish();
        }
    }

    /**
     * Posted on the default bus for other subscribers whenever a pay result arrives.
     */
    public static class PayDoneEvent {
        public boolean success;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress dialog when the screen loses the foreground, for example while a
        // payment app is open.
        dismissDialog();
        PayManager.getInstance(context).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance(context).onResume();
        // Enables the button again after a pay attempt or an ignored tap, so the user can retry on
        // return.
        if (!payButton.isEnabled()) {
            payButton.setEnabled(true);
        }
    }
}
