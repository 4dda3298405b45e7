/*
 * Shows the amount due and a list of payment methods for one order, lets the user pick one and
 * hands the payment to PayManager, closing itself once the flow ends. onCreate reads the order
 * number, amount and entry tag from the Intent, builds the views, registers a PayManager callback
 * and asks ScanCodeBuyApi for the methods. The reply arrives as a BeanOrderPayType EventBus event
 * that fills the adapter and picks the default. Tapping pay calls requestPay, whose listener sends
 * the matching ScanCodeBuyApi pay request. The callback's onFailure and several error branches
 * post AffoInnerPayException, and this activity's handler for it finishes the screen.
 */
package com.lordadex.android.scancodebuy.activity;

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
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanGoPay;
import com.lordadex.android.afudaojia.bean.AffoInnerPayException;
import com.lordadex.android.afudaojia.bean.AffoInnerPayResult;
import com.lordadex.android.scancodebuy.api.bean.BeanOrderPayType;
import com.lordadex.android.scancodebuy.api.param.EgoParamPay;
import com.lordadex.android.wxapi.manager.PayManager;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ScanCodeBuyApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:  选择支付方式
 */
public class ScanCodeBuyPayActivity extends ApActivity implements View.OnClickListener {
    /**
     * onBackPressed also clicks this view, so the back key takes the same cancel path as the
     * on-screen button.
     */
    private RelativeLayout backButton;
    private TextView needPayText;
    private TextView payButton;
    /**
     * ptype of the chosen method. It stays null until the server marks a default or the user taps
     * a row; the pay button then falls back to the first listed item.
     */
    private String payType;
    private String extraType;
    private RecyclerView payTypeList;
    private PayTypeAdapter payTypeAdapter;
    private String orderNo;
    private String orderAmount;
    /**
     * Index of the row drawn as checked by PayTypeAdapter. It starts at 0, so the first row looks
     * selected when the server marks no default, which matches the pay button's fallback to
     * list.get(0).
     */
    private int selectedIndex = 0;
    /**
     * Limits the failure toast and the jump to the order list to the first failed
     * AffoInnerPayResult this instance receives.
     */
    private int resultRetryCount = 0;//只尝试一次
    /**
     * Intent extra keys read in onCreate and loadPayTypes; code that starts this activity must use
     * them.
     */
    public static final String EXTRA_ORDER_AMOUNT = "extra_orderAmount";
    public static final String ENTER_TAG = "enter_tag";
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_TYPE = "extra_type";
    private String enterTag;

    // 注册支付结果监听
    private void registerPayCallback() {
        // The callback set here is set back to null in onDestroy, so PayManager no longer points
        // at this activity after it is gone.
        PayManager.getInstance(context).setPayCallback(new PayManager.PayCallback() {
            @Override
            public void onSuccess() {
                // On success only the busy indicator is shown, the same show() that is paired with
                // dismissDialog elsewhere. Closing the screen is left to the EVENT_PAY_SUC string
                // event or to AffoInnerPayResult handling.
                ScanCodeBuyPayActivity.this.show();
            }

            @Override
            public void onFailure(int status, int code, String error) {
                // Any failure, whatever its status or code, ends the flow by posting
                // AffoInnerPayException, which this activity answers by finishing.
                postPayException();
            }
        });
    }

    private void loadPayTypes() {
        show();
        // extraType is null when the caller set no EXTRA_TYPE extra, and it is passed to the query
        // as it is.
        extraType = getIntent().getStringExtra(EXTRA_TYPE);
        // The call is asynchronous: the answer arrives as onEvent(BeanOrderPayType), which also
        // dismisses the indicator shown above.
        ScanCodeBuyApi.getInstance().queryPayTypes(extraType);
    }

    // 发送支付异常事件
    public static void postPayException() {
        // Every subscriber of AffoInnerPayException receives this, including
        // onEvent(AffoInnerPayException) below, which closes the pay screen.
        EventBus.getDefault().post(new AffoInnerPayException());
    }

    private void initView() {
        backButton = (RelativeLayout) findViewAndBindClick(R.id.backBtn, this);
        needPayText = (TextView) findView(R.id.needPayTV);
        // orderAmount is read in onCreate before initView runs, so the extra is already available
        // here.
        needPayText.setText(MoneyUtils.format(orderAmount));
        payButton = (TextView) findViewAndBindClick(R.id.payBtn, this);
        // onClick disables this button to block double taps while a payment starts, and onResume
        // enables it again.
        payButton.setEnabled(true);

        payTypeList = (RecyclerView) findViewById(R.id.payRV);
        LinearLayoutManager linearLayoutManage = new LinearLayoutManager(context);
        linearLayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        payTypeList.setLayoutManager(linearLayoutManage);

        // The adapter starts empty; rows arrive through setData in onEvent(BeanOrderPayType).
        payTypeAdapter = new PayTypeAdapter(context, R.layout.affo_order_pay_type_item, new ArrayList<BeanOrderPayType.OrderPayTypeInfo>());
        payTypeList.setAdapter(payTypeAdapter);

        // The callback must be in place before any payment can start. The list query comes last,
        // so its reply finds the adapter already attached.
        registerPayCallback();//注册支付结果监听
        loadPayTypes();//获取支付方式
    }

    public void refreshPayTypes() {
        // Redraws every row, so the check mark follows selectedIndex after a tap.
        payTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the indicator, sets the PayManager channel to payType and calls PayManager.pay with a
     * listener that has one method per channel. Each method with a body builds an EgoParamPay with
     * its own payChannel code and clientType 1, then sends the matching ScanCodeBuyApi request for
     * payNo.
     */
    public void requestPay(String payNo, String payType, String payPassword) {
        show();
        PayManager.getInstance(context).setPayChannel(payType);
        JSONObject payResult = new JSONObject();
        try {
            payResult.put("payNo", payNo);
            payResult.put("payType", payType);
            payResult.put("terminal", payPassword);
            // payNo is passed as both of pay()'s first two arguments.
            PayManager.getInstance(context).pay(payNo, payNo, new PayManager.PayChannelListener() {
                @Override
                public void onWechatPay(String payNo, String payType) {
                    EgoParamPay paramPay = new EgoParamPay();
                    // The payChannel codes are 1 here and 4, 2, 3, 7 and 6 in the methods below;
                    // clientType is 1 in each of them.
                    paramPay.payChannel = 1;
                    paramPay.clientType = 1;
                    ScanCodeBuyApi.getInstance().payByWeixin(payNo, paramPay);
                }

                @Override
                public void onBestPay(String payNo, String payType) {
                    EgoParamPay paramPay = new EgoParamPay();
                    paramPay.payChannel = 4;
                    paramPay.clientType = 1;
                    ScanCodeBuyApi.getInstance().payByBest(payNo, paramPay);
                }

                @Override
                public void onUnionPay(String payNo, String payType) {
                    EgoParamPay paramPay = new EgoParamPay();
                    paramPay.payChannel = 2;
                    paramPay.clientType = 1;
                    ScanCodeBuyApi.getInstance().payByUnion(payNo, paramPay);
                }

                @Override
                public void onAlipay(String payNo, String payType) {
                    EgoParamPay paramPay = new EgoParamPay();
                    paramPay.payChannel = 3;
                    paramPay.clientType = 1;
                    ScanCodeBuyApi.getInstance().payByAlipay(payNo, paramPay);
                }

                @Override
                public void onUmPay(String payNo, String payType) {
                    EgoParamPay paramPay = new EgoParamPay();
                    paramPay.payChannel = 7;
                    paramPay.clientType = 1;
                    ScanCodeBuyApi.getInstance().payByFubei(payNo, paramPay);
                }

                @Override
                public void onMiniProgramOrderPay(String payNo, String payType) {
                    EgoParamPay paramPay = new EgoParamPay();
                    paramPay.payChannel = 6;
                    paramPay.clientType = 1;
                    ScanCodeBuyApi.getInstance().payByYzbWeixin(payNo, paramPay);
                }

                @Override
                public void onMiniProgramPay(String payNo, String payType, String fenqi) {
                }

                @Override
                public void onBnplPay(String payNo, String payType) {
                }

                @Override
                public void onBocPay(String payNo, String payType) {

                }

                @Override
                public void onBocomPay(String payNo, String payType) {

                }

                @Override
                public void onIcbcPay(String payNo, String payType) {
                }

                @Override
                public void onCcbPay(String payNo, String payType) {
                }

                @Override
                public void onAbcPay(String payNo, String payType) {
                }

                @Override
                public void onCmbPay(String payNo, String payType) {

                }

                @Override
				public void onCiticPay(String payNo, String payType) {
				}
			});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("requestCode = " + requestCode + "\nresultCode = " + resultCode);
        // Results without data are ignored, so a payment screen that returns no Intent reaches
        // none of the branches below, the best-pay ones included.
        if (data == null) {
            return;
        }
        // The pay-result extra is read for any request code except the best-pay one; that one is
        // decided by resultCode in the chain further down.
        if (data.hasExtra(PayManager.EXTRA_PAY_RESULT) && requestCode != PayManager.BEST_PAY_REQUEST_CODE) {
            /*银联支付返回*/
            String result = data.getStringExtra(PayManager.EXTRA_PAY_RESULT);
            LogUtil.info("unionPayResult:" + result);
            // An empty result string, or one matching none of the three constants, falls through
            // with no notification.
            if (!TextUtils.isEmpty(result)) {
                // Case is ignored when comparing against the success, fail and cancel constants.
                if (result.equalsIgnoreCase(PayManager.UNION_PAY_SUCCESS)) {
                    LogUtil.debug("PayBean Event receive");
                    PayManager.getInstance(context).notifyPaySuccess();
                } else if (result.equalsIgnoreCase(PayManager.UNION_PAY_FAIL)) {
                    ToastUtils.showToast(context, getString(R.string.user_order_pay_union_error));
                    PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));
                } else if (result.equalsIgnoreCase(PayManager.UNION_PAY_CANCEL)) {
                    ToastUtils.showToast(context, getString(R.string.user_order_pay_union_cancel));
                    PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
                }
            }
        }
        // Only the best-pay request code reaches these three branches, and any other resultCode
        // for it is ignored.
        if (requestCode == PayManager.BEST_PAY_REQUEST_CODE && resultCode == PayManager.BEST_PAY_RESULT_SUCCESS) {//bestPay success
            LogUtil.debug("bestPay Result success");
            PayManager.getInstance(context).notifyPaySuccess();
        } else if (requestCode == PayManager.BEST_PAY_REQUEST_CODE && resultCode == PayManager.BEST_PAY_RESULT_FAIL) {//bestPay error
            // The fail and cancel branches reuse the union error and cancel strings, shown here as
            // long toasts.
            ToastUtils.showLongToast(context, getString(R.string.user_order_pay_union_error));
            PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));
        } else if (requestCode == PayManager.BEST_PAY_REQUEST_CODE && resultCode == PayManager.BEST_PAY_RESULT_CANCEL) {//bestPay cancel
            ToastUtils.showLongToast(context, getString(R.string.user_order_pay_union_cancel));
            PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
        }
    }

    @Override
    public void onBackPressed() {
        // Calls onClick instead of super.onBackPressed(), so any closing happens through what the
        // cancel notification in onClick triggers.
        backButton.performClick();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            ToastUtils.showToast(context, getString(R.string.wxpay_cancel));
            // A cancel is reported with the same failure type and code 0 as the result-screen
            // errors in onActivityResult.
            PayManager.getInstance(context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.wxpay_cancel));
        } else if (v == payButton) {
            // With no pick and no server default, the first listed method is used. That is
            // normally the row drawn as selected, because selectedIndex is still 0.
            if (payType == null || payType.equals("")) {
                List<BeanOrderPayType.OrderPayTypeInfo> list = payTypeAdapter.getData();
                if (list != null && list.size() > 0) {
                    payType = list.get(0).ptype;
                } else {
                    ToastUtils.showToast(context, "未选择支付方式!");
                    return;
                }
            }
            // The button stays disabled until onResume enables it, so a second tap cannot start
            // another payment while the first is under way.
            payButton.setEnabled(false);
            requestPay(orderNo, payType, "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves its field null. These extras must be read before initView, which
        // formats orderAmount.
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }
        if (getIntent().hasExtra(EXTRA_ORDER_AMOUNT)) {
            orderAmount = getIntent().getStringExtra(EXTRA_ORDER_AMOUNT);
        }
        if (getIntent().hasExtra(ENTER_TAG)) {
            enterTag = getIntent().getStringExtra(ENTER_TAG);
        }
        setContentView(R.layout.act_eurasia_pay);
        // Registered before initView, so the pay-type reply triggered by loadPayTypes finds a
        // subscriber.
        EventBusUtils.register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the PayManager callback stop both from delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        PayManager.getInstance(context).setPayCallback(null);
    }

    /**
     * Every String posted on EventBus reaches this method. Only the exact text EVENT_PAY_SUC
     * closes the screen; other strings are ignored.
     */
    public void onEvent(String reason) {
        if (reason == null) {
            return;
        }
        if (reason.equals("EVENT_PAY_SUC")) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The indicator is dropped whenever another screen covers this one, and PayManager is told
        // of each pause and resume in step.
        dismissDialog();
        PayManager.getInstance(context).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance(context).onResume();
        // Enables the pay button again after onClick disabled it, once the user returns to this
        // screen.
        if (!payButton.isEnabled()) {
            payButton.setEnabled(true);
        }
    }

    public void onEvent(BeanOrderPayType result) {
        dismissDialog();
        // On success the server data replaces the rows, and the default is chosen from it.
        if (result.isSuccessCode()) {
            if (result.data != null) {
                payTypeAdapter.setData(result.data);
                // Each row with defaultpay "1" overwrites the one before, so the last marked row
                // wins. For example, defaultpay values 0, 1, 1 give selectedIndex 2. With no
                // marked row, selectedIndex and payType stay as they were.
                for (int i = 0; i < result.data.size(); i++) {
                    if ("1".equals(result.data.get(i).defaultpay)) {
                        selectedIndex = i;
                        payType = result.data.get(i).ptype;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(result.desc)) {
                ToastUtils.showToast(context, result.desc);
            }
            // A failed query ends the flow, since there is no method to pay with.
            postPayException();
        }
    }

    public void onEvent(AffoBeanGoPay result) {
        if (result.isSuccessCode()) {
            TextUtils.isEmpty(result.data.payNo);
        } else if (result.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.network_error));
            postPayException();
        } else {
            if (!TextUtils.isEmpty(result.desc)) {
                ToastUtils.showToast(context, result.desc);
            }
            postPayException();
        }
    }

    // Pay result
    public void onEvent(AffoInnerPayResult event) {
        if (event != null) {
            // Other subscribers learn that a pay result arrived before this screen reacts to it.
            EventBus.getDefault().post(new PayResultEvent());
            if (event.isSuccess) {
                ToastUtils.showSuccessToast(context, getString(R.string.pay_success_titile));
            } else {
                // Only the first failure shows the error toast and opens the order list; later
                // failures go straight to ending the flow.
                if (resultRetryCount == 0) {
                    resultRetryCount++;
                    ToastUtils.showResToast(context, R.string.pay_result_error);
                    startActivity(new Intent(context, ScanCodeOrderListActivity.class));
                }
            }

            // Success or failure, the flow ends here, and the screen finishes through
            // onEvent(AffoInnerPayException).
            postPayException();
        }
    }

    //外部 异常发生，则结束整个支付流程
    public void onEvent(AffoInnerPayException event) {
        // A null event is ignored; any other event finishes the screen.
        if (event != null) {
            finish();
        }
    }

    /**
     * Nothing in this class sets success; its arrival alone signals that a pay result came in.
     */
    public static class PayResultEvent {
        public boolean success;
    }

    /**
     * A non-static inner class, so row clicks can write the activity's selectedIndex and payType
     * directly.
     */
    public class PayTypeAdapter extends CommonAdapter<BeanOrderPayType.OrderPayTypeInfo> {
        PayTypeAdapter(Context context, int layoutId, List<BeanOrderPayType.OrderPayTypeInfo> infoList) {
            super(context, layoutId, infoList);
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, final BeanOrderPayType.OrderPayTypeInfo info, final int position) {
            viewHolder.setText(R.id.payItemTV, info.ptname);
            ImageLoadUtils.loadImage((SimpleDraweeView) viewHolder.getView(R.id.payLogo), info.payTagLogo);
            // Only the row at selectedIndex gets the checked icon, and every other row is reset.
            // The reset matters because recycled holders keep their last image.
            if (position == selectedIndex) {
                ((ImageView) viewHolder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_selected);
            } else {
                ((ImageView) viewHolder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_default);
            }
            viewHolder.getView(R.id.payItemRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row both moves the check mark and sets the method the pay button
                    // will use.
                    selectedIndex = position;
                    payType = info.ptype;
                    refreshPayTypes();
                }
            });

            // The tip line is hidden when the server sends no tip text, so a recycled row does not
            // show an old tip.
            if (!TextUtils.isEmpty(info.payTagTips)) {
                viewHolder.setText(R.id.moneyTV, info.payTagTips);
                viewHolder.setVisible(R.id.moneyTV, true);
            } else {
                viewHolder.setVisible(R.id.moneyTV, false);
            }
        }
    }

}
