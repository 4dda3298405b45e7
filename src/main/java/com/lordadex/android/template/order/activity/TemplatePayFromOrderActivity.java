/*
 * Runs the checkout screen for an existing order, from listing payment methods to confirming the
 * result. It reads the pay number, order number and amount from the launching intent, probes the
 * device's secure-element pay support, and asks OrderService for the available payment methods.
 * Those arrive as EventBus events and fill a two-level list: payment methods, each with an
 * optional list of installment plans. Selection state lives in shared fields (selectedPayIndex,
 * channel, payPassageway and the two SparseArrays) that the adapters, getSelectedPeriod and
 * updateNeedPayText all read. Pressing pay hands the chosen channel to PayManager, whose listener
 * sends a per-channel request; the responses come back as further onEvent calls that launch an
 * SDK, web page or app. SDK, activity-result and resume results are turned into
 * PayManager.notifyPaySuccess or notifyPayFailure, and the callback registered here starts the pay
 * service or closes the page.
 */
package com.lordadex.android.template.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.manager.PageRouter;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.EventObject;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.SimpleWebActivity;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanOrderGoPay;
import com.lordadex.android.template.bean.BeanOrderPayType;
import com.lordadex.android.template.bean.UMPayBean;
import com.lordadex.android.template.bean.inner.InnerPayResult;
import com.lordadex.android.template.bean.inner.TemplateInnerPayException;
import com.lordadex.android.template.bean.param.ParamOrderPay;
import com.lordadex.android.template.bean.param.ParamOrderPayTypes;
import com.lordadex.android.template.order.MobilePayTypeEnum;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.wxapi.alipay.AlipayConfig;
import com.lordadex.android.wxapi.bean.BNPLPayBean;
import com.lordadex.android.wxapi.bean.BOCPayBean;
import com.lordadex.android.wxapi.bean.CITICBPayBean;
import com.lordadex.android.wxapi.bean.CMBPayBean;
import com.lordadex.android.wxapi.manager.PayManager;
import com.cmcc.wallet.openpay.MocamOpenPayListener;
import com.cmcc.wallet.openpay.MocamOpenPayManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import de.greenrobot.event.EventBus;

import service.OrderService;

import recycler.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单支付
 */
public class TemplatePayFromOrderActivity extends ApActivity implements View.OnClickListener, CMBEventHandler {
    private RelativeLayout backLayout;
    private TextView payButton;
    private TextView needPayText;
    private RecyclerView payRecyclerView;
    /**
     * Its data list is the single source for the selected payment method; getSelectedPeriod,
     * updateNeedPayText and onEvent(BeanOrderPayType) all index it with selectedPayIndex.
     */
    private PayTypeAdapter payTypeAdapter;

    /**
     * Created by initCmbApi during initView; onActivityResult and the CMBPayBean handler check it
     * for null before passing anything to it.
     */
    private CMBApi cmbApi = null;

    public static final String EXTRA_ORDERNO = "extra_orderno";
    public static final String EXTRA_PAYNO = "extra_payno";
    public static final String EXTRA_PAYAMOUNT = "extra_payamount";
    public static final String EXTRA_ORDER_FROM = "extra_order_from";
    public static final String EXTRA_ORDER_TYPE = "extra_order_type";
    /**
     * Values for EXTRA_ORDER_FROM; only 10 and 20 are checked here, and both add EXTRA_TAB 1 when
     * the order list is opened.
     */
    public static final int ORDER_FROM_SOURCE_10 = 10;

    public static final int ORDER_FROM_SOURCE_20 = 20;

    public static final int ORDER_FROM_SOURCE_11 = 11;
    private String orderNo;
    private String payNo;
    private String payAmount;
    /**
     * Stays -1 when the launching intent has no EXTRA_ORDER_FROM.
     */
    private int orderFrom;
    private int orderType;
    /**
     * Position in payTypeAdapter's data of the chosen payment method. It starts at 0, is replaced
     * by the entry flagged as default when the list arrives, and is changed by a row click.
     */
    private int selectedPayIndex = 0;
    /**
     * A Boolean object rather than a primitive, so it stays null unless the launching intent
     * carries PAY_TAIL_MONEY; startPayService forwards it as it is.
     */
    private Boolean tailMoney;
    public static final String ENTER_TAG = "enter_tag";
    /**
     * When enterTag equals this value, going back or a successful payment posts "event_tag_close";
     * the pay failure callback instead checks for "1" and opens the pending-payment order list.
     */
    public static final String ENTER_TAG_CLOSE_PAGE = "3";
    private String enterTag;
    /**
     * Channel and passageway of the selected payment method, both sent to startPay. While channel
     * is null or empty, the pay button starts nothing.
     */
    private String channel;
    private String payPassageway;
    public static final String IS_PRESALE = "isPresale";
    public static final String PAY_TAIL_MONEY = "paytailmoney";
    private boolean isPresale = false;

    /**
     * Maps a payment-method position to the visibility its installment list had when its row was
     * last clicked. convert inverts the stored value, so each click on the selected row toggles
     * the list: a null entry shows it, VISIBLE hides it, and GONE shows it again.
     */
    private SparseArray<Integer> childExpandStates = new SparseArray<>();
    /**
     * Maps a payment-method position to the chosen installment index; a missing entry means index
     * 0. It is cleared whenever a different payment method is clicked, so in practice only the
     * selected method's entry is used.
     */
    private SparseArray<Integer> installmentSelections = new SparseArray<>();
    /**
     * Set just before the mini program is opened and consumed by checkMiniProgramResult on the
     * next onResume.
     */
    private boolean returningFromMiniProgram = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read only if present, so fields whose extras are missing keep their
        // declared defaults.
        if (this.getIntent().hasExtra(EXTRA_ORDERNO)) {
            orderNo = this.getIntent().getStringExtra(EXTRA_ORDERNO);
        }
        if (this.getIntent().hasExtra(EXTRA_PAYNO)) {
            payNo = this.getIntent().getStringExtra(EXTRA_PAYNO);
        }
        if (this.getIntent().hasExtra(ENTER_TAG)) {
            enterTag = this.getIntent().getStringExtra(ENTER_TAG);
        }

        if (this.getIntent().hasExtra(IS_PRESALE)) {
            isPresale = this.getIntent().getBooleanExtra(IS_PRESALE, false);
        }
        if (this.getIntent().hasExtra(PAY_TAIL_MONEY)) {
            tailMoney = this.getIntent().getBooleanExtra(PAY_TAIL_MONEY, false);
        }
        if (this.getIntent().hasExtra(EXTRA_PAYAMOUNT)) {
            payAmount = this.getIntent().getStringExtra(EXTRA_PAYAMOUNT);
        }
        // getIntExtra falls back to -1 for both fields when the extra is missing.
        orderFrom = this.getIntent().getIntExtra(EXTRA_ORDER_FROM, -1);
        orderType = this.getIntent().getIntExtra(EXTRA_ORDER_TYPE, -1);

        // Without a pay number nothing on this page can work. The activity finishes before the
        // layout is set and before EventBus registration, and the return keeps initView from
        // running.
        if (TextUtils.isEmpty(payNo)) {
            ToastUtils.showShort(this, "数据异常：payNo 为空");
            this.finish();
            return;
        }
        LogUtil.error("need pay :" + payAmount);
        this.setContentView(R.layout.template_order_pay_from_order_activity);
        // Registration lets the public onEvent methods below receive the beans posted in answer to
        // OrderService requests and the close events posted by postInnerPayClose.
        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // PayManager is obtained as a shared instance, and the callback set in registerPayCallback
        // refers to this activity; clearing it stops late results from reaching a destroyed page.
        PayManager.getInstance(this).setPayCallback(null);
        CMBApiFactory.destroyCMBAPI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because handleAbcPayResult reads its extras through
        // getIntent() in the following onResume.
        this.setIntent(intent);
        // Hands the new intent to the CMB SDK, which reports any payment response through onResp.
        cmbApi.handleIntent(this.getIntent(), this);
    }


    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);

        needPayText = (TextView) findViewById(R.id.needPayTV);

        payButton = (TextView) findViewById(R.id.payBtn);
        payButton.setOnClickListener(this);

        payRecyclerView = (RecyclerView) findViewById(R.id.payRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payRecyclerView.setLayoutManager(linearLayoutManager);

        // Starts empty; onEvent(BeanOrderPayType) fills it once the pay-type query answers.
        payTypeAdapter = new PayTypeAdapter(context, R.layout.affo_order_pay_type_item, new ArrayList<BeanOrderPayType.OrderPayTypeInfo>());
        payRecyclerView.setAdapter(payTypeAdapter);
        // Shows the amount from the intent until an installment plan with its own totalFee is
        // chosen.
        needPayText.setText(MoneyUtils.format(payAmount));

        // The SDK objects and the pay callback are set up before requestSePayInfo, so they are
        // ready before any payment-method data can arrive.
        initCmbApi();
        initMocamPay();
        registerPayCallback();
        requestSePayInfo();
    }

    private void checkMiniProgramResult() {
        // The flag is cleared before the service starts, so later resumes do not start the pay
        // service again for the same mini program trip.
        if (returningFromMiniProgram) {
            returningFromMiniProgram = false;
            LogUtil.debug("return from miniProgramPay, checkPayResult");
            startPayService();
        }
    }

    private void initCmbApi() {
        cmbApi = CMBApiFactory.createCMBAPI(this, AlipayConfig.getAppId());
    }

    private void registerPayCallback() {
        // Every payment path ends in notifyPaySuccess or notifyPayFailure on PayManager, which
        // reaches the page through this callback. The type, code and message passed to onFailure
        // are not used.
        PayManager.getInstance(context).setPayCallback(new PayManager.PayCallback() {
            @Override
            public void onFailure(int type, int code, String message) {
                // For entry tag "1", a failure first opens the pending-payment tab of the order
                // list. postInnerPayClose then closes this page through
                // onEvent(TemplateInnerPayException).
                if ("1".equals(enterTag)) {
                    Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITPAY");
                    startActivity(intent);
                }
                postInnerPayClose();
            }

            @Override
            public void onSuccess() {
                LogUtil.info("BDEGO", "onSuccess ###");
                // The service receives the pay number and order flags; see startPayService.
                startPayService();
                if (ENTER_TAG_CLOSE_PAGE.equals(enterTag)) {
                    EventBusUtils.post(EventObject.create("event_tag_close"));
                }
            }
        });
    }

    private void requestSePayInfo() {
        // The loading dialog shown here is dismissed by onEvent(BeanOrderPayType) or by onPause.
        show();
        final ParamOrderPayTypes request = new ParamOrderPayTypes();
        request.orderNo = orderNo;
        request.payNo = payNo;
        // The request object is final so both callbacks can complete it. The pay types are queried
        // in either case, but only a successful probe sets isSupportAndroidPay, mapped from seType
        // through MobilePayTypeEnum.
        UPPayAssistEx.getSEPayInfo(TemplatePayFromOrderActivity.this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onError(String tn, String seName, String errorCode, String errorMsg) {
                OrderService.getInstance().queryPayTypes(request);
                LogUtil.error("getSEPayInfo error, errorCode: " + errorCode + " errorMsg: " + errorMsg);
            }

            @Override
            public void onResult(String seName, String seType, int cardNumbers, Bundle extra) {
                request.isSupportAndroidPay = MobilePayTypeEnum.getNameByCode(seType);
                OrderService.getInstance().queryPayTypes(request);
                LogUtil.debug("getSEPayInfo success, SeName: " + seName + " SeType: " + seType + " cardNumbers: " + cardNumbers);
            }
        });
    }

    /* 和包支付 */
    private final MocamOpenPayListener mocamListener = (codes, data, value) ->
            onMocamResult(codes, data, value);

    private void initMocamPay() {
        // 不自动下载支付引擎
        MocamOpenPayManager.getInstance().setShouldDownload(false);
        // Payment results from the SDK arrive through mocamListener and are handled in
        // onMocamResult.
        MocamOpenPayManager.getInstance().setMocamOpenPayListener(mocamListener);
    }

    private void onMocamResult(int resultCode, String originChannel, String respResult) {
        LogUtil.warn("BDEGO", String.format("和包支付回调，resultCode: %s, data: %s", resultCode, respResult));
        // Codes -2 and -3 do not notify PayManager; openPayUrl only opens the URL from the JSON
        // response in a web page. Code 0 reports success, -1 reports a cancel, and any other code
        // reports a failure.
        switch (resultCode) {
            case 0:  // 调用支付成功
                PayManager.getInstance(context).notifyPaySuccess();
                break;
            case -1:  // 取消支付
                ToastUtils.showLong(context, getString(R.string.user_order_pay_union_cancel));
                PayManager.getInstance(context)
                        .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
                break;
            case -3:
            case -2:  // 跳转链接支付
                openPayUrl(respResult);
                break;
            default:  // 调用支付失败
                ToastUtils.showLong(context, getString(R.string.user_order_pay_union_error));
                PayManager.getInstance(context)
                        .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));
                break;
        }
    }

    private void onBocPayResult(String channel, String result) {
        LogUtil.error("BocPay channel: " + channel + ", Result: " + result);
        // The channel and result string are only logged. The pay service is started whatever the
        // bank SDK returned.
        startPayService();
    }

    /**
     * 启动支付服务
     */
    private void startPayService() {
        // Shows a loading dialog, which onPause dismisses.
        show();
        Intent intent = new Intent();
        // The action is matched inside this app only, because setPackage below limits the intent
        // to the app's own package. A service intent must be explicit in this way on current
        // Android versions.
        intent.setAction("com.lordadex.android.PayService");
        intent.putExtra("PayNo", payNo);
        intent.putExtra(IS_PRESALE, isPresale);
        intent.putExtra(PAY_TAIL_MONEY, tailMoney);
        intent.putExtra("order_from", orderFrom);
        intent.setPackage(getPackageName());
        context.startService(intent);
    }

    /**
     * Static, so any code can ask to close the page. Every registered subscriber of
     * TemplateInnerPayException, this activity included, gets the event, and this activity
     * responds by calling onBackPressed.
     */
    public static void postInnerPayClose() {
        EventBus.getDefault().post(new TemplateInnerPayException());
    }

    /**
     * Binds one row per payment method. The two fields are overwritten on every bind and only
     * refer to the most recently bound row's child list and adapter.
     */
    public class PayTypeAdapter extends CommonAdapter<BeanOrderPayType.OrderPayTypeInfo> {
        RecyclerView childRecyclerView;
        InstallmentAdapter installmentAdapter;

        PayTypeAdapter(Context context, int layoutId, List<BeanOrderPayType.OrderPayTypeInfo> data) {
            super(context, layoutId, data);
            // A new adapter clears the shared expand and installment state, so stale positions
            // from an earlier list do not carry over.
            childExpandStates.clear();
            installmentSelections.clear();
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, final BeanOrderPayType.OrderPayTypeInfo info, final int position) {
            viewHolder.setText(R.id.payItemTV, info.name);
            ImageLoadUtils.loadImage((SimpleDraweeView) viewHolder.getView(R.id.payLogo), info.picture);

            childRecyclerView = (RecyclerView) viewHolder.getView(R.id.childRecyclerView);
            final List<BeanOrderPayType.Instal> installmentList = info.installmentList;
            // A method with installment false or an empty installment list is shown as a plain
            // row. Its check icon marks whether it is the selected position.
            if (!info.installment || !ListUtils.isNotEmpty(installmentList)) {
                childRecyclerView.setVisibility(View.GONE);
                if (position == selectedPayIndex) {
                    ((ImageView) viewHolder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_selected);
                } else {
                    ((ImageView) viewHolder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_default);
                }
            } else {
                // A new child adapter is built on every bind. It receives this row's position so
                // its selections are stored under the right key in installmentSelections.
                installmentAdapter = new InstallmentAdapter(context, R.layout.affo_order_pay_type_child_item, installmentList, position);
                RecyclerViewHelper.setup(childRecyclerView, installmentAdapter);

                // Only the selected row's child visibility is recomputed here, from the state
                // recorded at its last click. Example: with selectedPayIndex 0 and no entry yet,
                // the list shows; after a click records VISIBLE, the rebind hides it.
                if (position == selectedPayIndex) {
                    Integer expandState = childExpandStates.get(position);
                    if (expandState == null || expandState == View.GONE) {
                        childRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        childRecyclerView.setVisibility(View.GONE);
                    }
                }

                ((ImageView) viewHolder.getView(R.id.selectIV)).setImageResource(
                        childRecyclerView.getVisibility() == View.VISIBLE ? R.mipmap.ic_groupbuy_up : R.mipmap.ic_groupbuy_down);
            }

            // 父布局
            RelativeLayout rl = (RelativeLayout) viewHolder.getView(R.id.payItemRL);
            // The tag pins this row's own child list to the click listener, because the
            // childRecyclerView field moves on to the next row during the next bind.
            rl.setTag(childRecyclerView);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View child = (View) v.getTag();
                    // The visibility is stored before refreshPayTypes rebinds, so convert can
                    // invert it and toggle the list.
                    childExpandStates.put(position, child.getVisibility());
                    // Moving to another payment method drops all installment choices, so the new
                    // method starts at installment 0.
                    if (selectedPayIndex != position) {
                        installmentSelections.clear();
                    }
                    selectedPayIndex = position;
                    channel = info.channel;
                    payPassageway = info.payPassageway;

                    // Rebinds every row, which redraws the checkboxes and expand state, and
                    // recomputes the displayed amount.
                    refreshPayTypes();
                }
            });

            if (!TextUtils.isEmpty(info.payTagTips)) {
                viewHolder.setText(R.id.moneyTV, info.payTagTips);
                viewHolder.setVisible(R.id.moneyTV, true);
            } else {
                viewHolder.setVisible(R.id.moneyTV, false);
            }

            // The extra icon is shown only for channels that PayManager.isUnionPay accepts.
            viewHolder.setVisible(R.id.unionpayIv, PayManager.isUnionPay(info.channel));
        }
    }

    /**
     * Lists the installment plans of one payment method; payTypeIndex is that method's position in
     * the parent list and the key into installmentSelections.
     */
    protected class InstallmentAdapter extends CommonAdapter<BeanOrderPayType.Instal> {
        private int payTypeIndex;

        public InstallmentAdapter(Context context, int layoutId, List<BeanOrderPayType.Instal> data, int position) {
            super(context, layoutId, data);
            payTypeIndex = position;
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, BeanOrderPayType.Instal t, int position) {
            viewHolder.setText(R.id.childPayItemTV, t.text);
            if (!TextUtils.isEmpty(t.tips)) {
                viewHolder.setText(R.id.tvTips, t.tips);
                viewHolder.getView(R.id.tvTips).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.tvTips).setVisibility(View.GONE);
            }

            // With no stored choice, the first plan, index 0, is drawn as selected, the same
            // default used by getSelectedPeriod and updateNeedPayText.
            Integer selectedIndex = installmentSelections.get(payTypeIndex);
            if (position == (selectedIndex != null ? selectedIndex : 0)) {
                ((ImageView) viewHolder.getView(R.id.childSelectIV)).setImageResource(R.mipmap.bt_checkbox1_selected2);
            } else {
                ((ImageView) viewHolder.getView(R.id.childSelectIV)).setImageResource(R.mipmap.bt_checkbox1_default);
            }

            // The lambda captures this bind's position, so each row reports its own index.
            viewHolder.itemView.setOnClickListener((View v) -> onInstallmentSelected(position, v));
        }

        private void onInstallmentSelected(int position, View v) {
            // Saves the choice, redraws the check icons of this list, and shows the chosen plan's
            // total in the amount text.
            installmentSelections.put(payTypeIndex, position);
            notifyDataSetChanged();
            updateNeedPayText();
        }
    }

    /**
     * Returns the period of the chosen installment plan of the selected method as a string, or
     * null. Null comes back when the method has no installment plans, the index is out of range,
     * or a lookup throws; a thrown exception is logged. Example: selectedPayIndex 2,
     * installmentSelections {2 to 1}, plans with periods 3, 6 and 12 give "6".
     */
    private String getSelectedPeriod() {
        String period = null;
        try {
            List<BeanOrderPayType.OrderPayTypeInfo> payTypeInfos = payTypeAdapter.getData();
            if (payTypeInfos != null && selectedPayIndex < payTypeInfos.size()) {
                BeanOrderPayType.OrderPayTypeInfo payType = payTypeInfos.get(selectedPayIndex);
                if (payType != null && payType.installment && ListUtils.isNotEmpty(payType.installmentList)) {
                    Integer selectedIndex = installmentSelections.get(selectedPayIndex);
                    BeanOrderPayType.Instal instal = payType.installmentList
                            .get(selectedIndex != null ? selectedIndex : 0);
                    period = String.valueOf(instal.period);
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }

        return period;
    }

    /**
     * The channel and passageway are stored on PayManager before pay, and the dialog shown here is
     * dismissed in onPause.
     */
    public void startPay(final String payNo, final String orderNo, final String payChannel, final String payPassageway, final String terminal) {
        show();
        PayManager.getInstance(context).setPayChannel(payChannel);
        PayManager.getInstance(context).setPayPassageway(payPassageway);
        LogUtil.error("payway =" + payChannel);

        // Most listener callbacks build the same ParamOrderPay (channel, order, pay number,
        // terminal, period) and call the matching OrderService request. The callback's own payNo
        // and orderNo parameters hide this method's arguments, so the values PayManager passes
        // back are the ones sent.
        PayManager.getInstance(context).pay(payNo, orderNo, new PayManager.PayChannelListener() {

            @Override
            public void onAlipay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                // Null when the selected method has no installment plans.
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestAlipay(request);
            }

            @Override
            public void onBestPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestBestPay(request);
            }

            @Override
            public void onCcbPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestCcbPay(request);
            }

            @Override
            public void onCmbPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestCmbPay(request);
            }

            @Override
            public void onBocPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestBocPay(request);
            }

            @Override
            public void onBocomPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestBocomPay(request);
            }

            @Override
            public void onUmPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestUmPay(request);
            }

            @Override
            public void onIcbcPay(String payNo, String orderNo) {
                String period = getSelectedPeriod();
                // A missing period becomes "1" before the payment URL is built; the payment then
                // continues in SimpleWebActivity.
                period = null == period ? "1" : period;
                String url = AppConstants.getICBCPayUrl(payNo, orderNo, period);
                SimpleWebActivity.start(context, url);
            }

            @Override
            public void onMiniProgramPay(String payNo, String orderNo, String payPassageway) {
                // 微信小程序支付
                returningFromMiniProgram = true;
                // The mini program page receives pay number, order number and passageway as query
                // parameters; the result is checked by checkMiniProgramResult on return.
                String path = String.format(Locale.getDefault(), "/pages/pay/payway?payNo=%s&orderNo=%s&payPassageway=%s", payNo, orderNo, payPassageway);
                new PageRouter(TemplatePayFromOrderActivity.this).openMiniProgram(path);
            }

            @Override
            public void onWechatPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestWechatPay(request);
            }

            @Override
            public void onMiniProgramOrderPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestMiniProgramPay(request);
            }

            @Override
            public void onBnplPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestBnplPay(request);
            }

            @Override
            public void onUnionPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;

                String period = getSelectedPeriod();
                // Without a period, or with a period of 0 or less, the usual SDK request is sent.
                // A positive period, for example "6", opens TWebActivity on the period payment URL
                // instead.
                if (null == period || Integer.parseInt(period) <= 0) {
                    OrderService.getInstance().requestUnionPay(request);
                } else {
                    Intent intent = new Intent(context, TWebActivity.class);
                    intent.putExtra("url",
                            AppConstants.getUnionPayWithPeriodUrl(payNo, orderNo, period));
                    startActivity(intent);
                }
            }

            @Override
            public void onAbcPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestAbcPay(request);
            }

            @Override
            public void onCiticPay(String payNo, String orderNo) {
                ParamOrderPay request = new ParamOrderPay();
                request.payChannel = payChannel;
                request.orderNo = orderNo;
                request.payNo = payNo;
                request.terminal = terminal;
                request.period = getSelectedPeriod();
                OrderService.getInstance().requestCiticPay(request);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to PayManager, paired with the onPause call below.
        PayManager.getInstance(this).onResume();

        // Checks for a bank result delivered through onNewIntent, then for a return from the mini
        // program.
        handleAbcPayResult();
        checkMiniProgramResult();

        // The pay button is disabled on each click, and re-enabling it here lets the user retry
        // after coming back from a payment app or web page.
        if (!payButton.isEnabled()) {
            payButton.setEnabled(true);
        }
    }

    private void handleAbcPayResult() {
        // This extra is only present when onNewIntent has stored an intent carrying it; otherwise
        // the method logs and returns.
        String response = getIntent().getStringExtra("from_bankabc_param");
        if (TextUtils.isEmpty(response)) {
            LogUtil.error("AbcPay error without any response");
            return;
        }

        LogUtil.debug("AbcPay response: " + response);
        try {
            Map<String, String> map = new HashMap<>();
            // The response is read as "key=value" pairs joined by "&", for example "STT=X&Msg=Y"
            // gives STT mapped to X. A pair without "=" throws on index 1, and the catch below
            // only logs it.
            for (String item : response.trim().split("&")) {
                String[] paramEntry = item.split("=");
                map.put(paramEntry[0], paramEntry[1]);
            }

            String resultCode = map.get("STT");
            String desc = map.get("Msg");
            // STT is compared with PayManager's success, fail and already-paid codes. Any other
            // code only shows the Msg text as a toast and notifies nobody.
            if (PayManager.ABC_PAY_SUCCESS.equals(resultCode)) {
                LogUtil.debug("AbcPay success");
                PayManager.getInstance(context).notifyPaySuccess();
            } else if (PayManager.ABC_PAY_FAIL.equals(resultCode)) {
                ToastUtils.showShort(context, getString(R.string.user_order_pay_union_error));
                PayManager.getInstance(context)
                        .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));
            } else if (PayManager.ABC_PAY_ALREADY_PAID.equals(resultCode)) {
                ToastUtils.showShort(context, getString(R.string.user_order_pay_union_error));
                PayManager.getInstance(context)
                        .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, "已存在成功支付的订单");
            } else {
                ToastUtils.showShort(context, desc);
            }
        } catch (Exception e) {
            LogUtil.error("AbcPay error: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the loading dialog shown by startPay, startPayService or requestSePayInfo when
        // another screen takes over.
        dismissDialog();

        PayManager.getInstance(this).onPause();
    }

    /**
     * 刷新支付方式状态
     */
    public void refreshPayTypes() {
        // Redraws all rows from the shared selection fields, then syncs the amount text.
        payTypeAdapter.notifyDataSetChanged();
        updateNeedPayText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.error("requestCode = " + requestCode + "\nresultCode = " + resultCode + "data=" + data);

        // 处理银联支付
        if (requestCode == 100 || requestCode == 10) {
            if (data == null) {
                ToastUtils.showShort(context, getString(R.string.user_order_pay_union_cancel));
                PayManager.getInstance(context)
                        .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
                return;
            }
            String unionPayResult = data.getStringExtra(PayManager.EXTRA_PAY_RESULT);
            LogUtil.error("unionPayResult:" + unionPayResult);
            if (!TextUtils.isEmpty(unionPayResult)) {
                // 处理返回码
                if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_SUCCESS)) {
                    LogUtil.error("PayBean Event receive");
                    PayManager.getInstance(context).notifyPaySuccess();

                } else if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_FAIL)) {
                    ToastUtils.showShort(context, getString(R.string.user_order_pay_union_error));
                    PayManager.getInstance(context)
                            .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));

                } else if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_CANCEL)) {
                    // 取消
                    ToastUtils.showShort(context, getString(R.string.user_order_pay_union_cancel));
                    PayManager.getInstance(context)
                            .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
                }
            }
        }

        // Results from requests 100 and 10 that carry data also reach this block.
        if (data != null) {
            // The return after the best-pay result keeps that intent away from the CMB SDK.
            if (requestCode == PayManager.BEST_PAY_REQUEST_CODE) {
                // 处理翼支付
                if (resultCode == PayManager.BEST_PAY_RESULT_SUCCESS) {//支付成功
                    LogUtil.error("bestPay Result success");
                    PayManager.getInstance(context).notifyPaySuccess();
                } else if (resultCode == PayManager.BEST_PAY_RESULT_FAIL) {//支付失败
                    ToastUtils.showLong(context, getString(R.string.user_order_pay_union_error));
                    PayManager.getInstance(context)
                            .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));
                } else if (resultCode == PayManager.BEST_PAY_RESULT_CANCEL) {//取消支付
                    ToastUtils.showLong(context, getString(R.string.user_order_pay_union_cancel));
                    PayManager.getInstance(context)
                            .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
                }
                return;
            }

            if (cmbApi != null) {
                // Any other result with data is offered to the CMB SDK, which answers through
                // onResp.
                cmbApi.handleIntent(data, this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Entry tag "3" asks the listening pages to close before this one finishes.
        if (ENTER_TAG_CLOSE_PAGE.equals(enterTag)) {
            EventBusUtils.post(EventObject.create("event_tag_close"));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            // The back control always opens the pending-payment order list, on tab 1 for order
            // sources 10 and 20, and then runs onBackPressed.
            Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
            intent.putExtra("EXTRA_FROM", "WAITPAY");
            if (orderFrom == ORDER_FROM_SOURCE_20 || orderFrom == ORDER_FROM_SOURCE_10) {
                intent.putExtra("EXTRA_TAB", 1);
            }
            startActivity(intent);
            onBackPressed();

        } else if (v == payButton) {
            // The button is disabled before the checks. If orderNo or channel is empty no payment
            // starts, and the button stays disabled until the next onResume.
            payButton.setEnabled(false);
            if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(channel)) {
                // The terminal is always "ANDROID" from this screen.
                startPay(payNo, orderNo, channel, payPassageway, "ANDROID");
            }
        }
    }

    @Override
    public void onResp(CMBResponse response) {
        if (null == response) {
            return;
        }

        // respCode is compared with PayManager's success, fail and cancel codes. Any other code is
        // only logged by the line below.
        if (response.respCode == PayManager.CMB_PAY_SUCCESS) {
            LogUtil.error("CmbPay Result success");
            PayManager.getInstance(context).notifyPaySuccess();
        } else if (response.respCode == PayManager.CMB_PAY_FAIL) {
            ToastUtils.showLong(context, getString(R.string.user_order_pay_union_error));
            PayManager.getInstance(context)
                    .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));
        } else if (response.respCode == PayManager.CMB_PAY_CANCEL) {
            ToastUtils.showLong(context, getString(R.string.user_order_pay_union_cancel));
            PayManager.getInstance(context)
                    .notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
        }

        LogUtil.error(String.format("CmbPay onResp：respcode:%s.respmsg:%s", response.respCode, response.respMsg));
    }

    /**
     * Shows the chosen plan's totalFee when the selected method has installment plans, and
     * otherwise the amount from the intent. Example: selected plan index 1 with totalFee 120.50
     * shows 120.50 formatted by MoneyUtils. An empty list makes get throw, and the catch falls
     * back to payAmount; a plan without totalFee leaves the text unchanged.
     */
    @UiThread
    void updateNeedPayText() {
        try {
            List<BeanOrderPayType.OrderPayTypeInfo> data = payTypeAdapter.getData();
            if (data != null) {
                BeanOrderPayType.OrderPayTypeInfo payType = data.get(selectedPayIndex);
                if (payType == null || !ListUtils.isNotEmpty(payType.installmentList)) {
                    needPayText.setText(MoneyUtils.format(payAmount));
                    return;
                }

                Integer selectedIndex = installmentSelections.get(selectedPayIndex);
                BeanOrderPayType.Instal instal = payType.installmentList
                        .get(selectedIndex != null ? selectedIndex : 0);
                if (instal != null && instal.totalFee != null) {
                    needPayText.setText(MoneyUtils.format(instal.totalFee.toString()));
                }
            }
        } catch (Exception e) {
            needPayText.setText(MoneyUtils.format(payAmount));
        }

    }

    /**
     * Answer to the pay-type query started by requestSePayInfo. It replaces the list and picks the
     * default method.
     */
    public void onEvent(BeanOrderPayType beanOrderPayType) {
        dismissDialog();
        BeanOrderPayType orderPayType = beanOrderPayType;
        if (orderPayType.isSuccessCode()) {
            if (orderPayType.data != null && payTypeAdapter != null) {
                if (payTypeAdapter.getItemCount() > 0) {
                    payTypeAdapter.clear();
                }
                payTypeAdapter.addAll(orderPayType.data);

                // The loop does not stop at the first match, so the last entry whose isDefaultPay
                // is "1" becomes the selection.
                for (int i = 0; i < orderPayType.data.size(); i++) {
                    if ("1".equals(orderPayType.data.get(i).isDefaultPay)) {
                        selectedPayIndex = i;
                        channel = orderPayType.data.get(i).channel;
                        payPassageway = orderPayType.data.get(i).payPassageway;
                    }
                }
                // With no default entry the current selectedPayIndex is used. A channel still set
                // from an earlier selection is kept.
                if (channel == null || channel.isEmpty()) {
                    if (orderPayType.data.size() > selectedPayIndex) {
                        channel = orderPayType.data.get(selectedPayIndex).channel;
                        payPassageway = orderPayType.data.get(selectedPayIndex).payPassageway;
                    }
                }
            }
        } else {
            // A failed query shows its description when present, then closes the page.
            if (!TextUtils.isEmpty(orderPayType.desc)) {
                ToastUtils.showShort(context, orderPayType.desc);
            }
            postInnerPayClose();
        }
    }

    /**
     * A success with a new pay number replaces payNo and queries the payment methods again. A
     * success without data does nothing, an error code shows a network error and closes, and any
     * other code shows its description and closes.
     */
    public void onEvent(BeanOrderGoPay beanOrderGoPay) {
        if (beanOrderGoPay.isSuccessCode()) {
            if (beanOrderGoPay.data != null) {
                if (!TextUtils.isEmpty(beanOrderGoPay.data.payNo)) {
                    this.payNo = beanOrderGoPay.data.payNo;
                    requestSePayInfo();
                } else {
                    ToastUtils.showShort(context, beanOrderGoPay.desc);
                }
            }
        } else if (beanOrderGoPay.isErrorCode()) {
            ToastUtils.showShort(context, getString(R.string.network_error));
            postInnerPayClose();
        } else {
            if (!TextUtils.isEmpty(beanOrderGoPay.desc)) {
                ToastUtils.showShort(context, beanOrderGoPay.desc);
            }
            postInnerPayClose();
        }

    }

    /**
     * On failure the user goes to the pending-payment order list, with tab 1 for order sources 10
     * and 20. The page is closed in both cases.
     */
    public void onEvent(InnerPayResult result) {
        if (result != null) {
            if (result.isSuccess) {
                ToastUtils.showSuccess(context, getString(R.string.pay_success_titile));
            } else {
                Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
                intent.putExtra("EXTRA_FROM", "WAITPAY");
                if (orderFrom == ORDER_FROM_SOURCE_20 || orderFrom == ORDER_FROM_SOURCE_10) {
                    intent.putExtra("EXTRA_TAB", 1);
                }
                startActivity(intent);
            }
            postInnerPayClose();
        }
    }

    public void onEvent(TemplateInnerPayException exception) {
        if (exception != null) {
            // Every close request posted through postInnerPayClose ends here; the null check is
            // the only condition.
            onBackPressed();
        }
    }

    /**
     * CMB 支付
     */
    public void onEvent(CMBPayBean bean) {
        if (null == bean) {
            return;
        }

        if (bean.isSuccessCode() && null != bean.data) {
            LogUtil.error("----------------------->>>CMBPay");
            // Without request data or an SDK instance the payment is reported as a request failure
            // using the bean's code and description.
            if (TextUtils.isEmpty(bean.data.requestData) || null == cmbApi) {
                PayManager.getInstance(this)
                        .notifyPayFailure(PayManager.ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
                return;
            } else {
                LogUtil.error("CMBPay requestData value：" + bean.data.requestData);
            }
            CMBRequest cmbPayFlow = buildCmbRequest(bean.data.requestData);
            try {
                cmbApi.sendReq(cmbPayFlow);
            } catch (IllegalArgumentException e) {
                LogUtil.error(e.toString());
            }
        } else {
            PayManager.getInstance(this)
                    .notifyPayFailure(PayManager.ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
        }
    }

    private CMBRequest buildCmbRequest(String requestData) {
        CMBRequest req = new CMBRequest();
        // The SDK receives the server data with the "jsonRequestData=" prefix, and its two URL
        // fields are filled from AlipayConfig getters.
        req.requestData = "jsonRequestData=" + requestData;
        req.CMBJumpAppUrl = AlipayConfig.getMerchantId();
        req.CMBH5Url = AlipayConfig.getMerchantKey();
        req.method = "pay";
        req.isShowNavigationBar = true;

        return req;
    }

    /**
     * 中行支付
     */
    public void onEvent(BOCPayBean bean) {
        if (null == bean) {
            return;
        }

        if (bean.isSuccessCode() && null != bean.data
                && !TextUtils.isEmpty(bean.data.content)) {
            // The bank SDK reports back through onBocPayResult, which starts the pay service
            // whatever the result.
            com.welmenix.epay.BocEpay.startPay(this, bean.data.content,
                    (channel, result) -> onBocPayResult(channel, result));
        } else {
            PayManager.getInstance(this).notifyPayFailure(PayManager.ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
        }
    }

    public void onEvent(UMPayBean bean) {
        LogUtil.verbose("BDEGO", "onEvent UMPayBean");
        if (null == bean) {
            return;
        }

        if (bean.isSuccessCode() && null != bean.data) {
            UMPayBean.UMData data = bean.data;
            // The session ID, device ID and JSON payload go to the SDK, which answers through
            // mocamListener and onMocamResult.
            MocamOpenPayManager.getInstance().pay(this, data.SESSIONID, data.DEVID,
                    data.getJsonData());
        } else {
            ToastUtils.showLong(context, getString(R.string.user_order_pay_union_error));
            PayManager.getInstance(this).notifyPayFailure(PayManager.ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
        }
    }

    private void openPayUrl(String respResult) {
        try {
            // The response must be JSON with a "url" key. A missing key or bad JSON is only
            // printed, and an empty URL shows the error toast; neither case notifies PayManager.
            JSONObject object = new JSONObject(respResult);
            String url = object.getString("url");
            if (!TextUtils.isEmpty(url)) {
                SimpleWebActivity.start(this, url);
            } else {
                ToastUtils.showLong(context, getString(R.string.user_order_pay_union_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(CITICBPayBean bean) {
        LogUtil.verbose("BDEGO", "onEvent CITICBPayBean");
        if (null == bean) {
            return;
        }

        if (bean.isSuccessCode() && null != bean.data
                && !TextUtils.isEmpty(bean.data.content)) {
            // The returned content is opened directly as the web page address.
            SimpleWebActivity.start(context, bean.data.content);
        } else {
            ToastUtils.showLong(context, getString(R.string.user_order_pay_union_error));
            PayManager.getInstance(this).notifyPayFailure(PayManager.ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
        }
    }

    public void onEvent(BNPLPayBean bean) {
        LogUtil.verbose("BDEGO", "onEvent BNPLPayBean");
        if (null == bean) {
            return;
        }

        if (bean.isSuccessCode() && null != bean.data
                && !TextUtils.isEmpty(bean.data.content)) {
            try {
                // The content is opened as a URI in whichever app handles it, in a new task. If no
                // app can take it, the catch shows a toast asking the user to install that app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.data.content));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showLong(context, "请先安装云闪付APP");
                LogUtil.error(e.getMessage());
            }
        } else {
            ToastUtils.showLong(context, getString(R.string.user_order_pay_union_error));
            PayManager.getInstance(this).notifyPayFailure(PayManager.ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
        }
    }
}
