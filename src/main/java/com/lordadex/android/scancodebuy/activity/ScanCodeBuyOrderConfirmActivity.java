/*
 * Order confirmation and payment screen. On create it parses the order parameters from a JSON
 * intent extra, then requests order confirmation and the list of card pay types; both replies come
 * back on the event bus. The order reply fills the summary and sets orderCode and totalAmount. If
 * a prepaid card is bound, an input for the card part appears, and a watcher keeps that amount
 * within both the card balance and the total. At Pay, a positive card amount asks for a password
 * and sends a card payment whose reply replaces totalAmount with the remainder. A zero card amount
 * goes straight to the payment screen, and an "EVENT_PAY_SUC" string event closes this screen.
 */
package com.lordadex.android.scancodebuy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.utils.NumberFormatUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyOrder;
import com.lordadex.android.scancodebuy.api.bean.CardPayResult;
import com.lordadex.android.scancodebuy.api.bean.CardPayTypeResult;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyOrderDetail;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyOrderProduct;
import com.lordadex.android.scancodebuy.api.param.ParamCardPay;
import com.lordadex.android.scancodebuy.api.param.ParamOrderConfirm;
import com.lordadex.android.scancodebuy.adapter.ScanCodeBuyProductAdapter;
import com.lordadex.android.template.order.widget.FillRecyclerView;
import com.lordadex.android.template.user.activity.PrepayCardManageActivity;
import com.lordadex.android.template.user.widget.PrepayPasswordDialog;
import com.google.gson.Gson;

import api.ScanCodeBuyApi;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ScanCodeBuyOrderConfirmActivity extends ApActivity implements View.OnClickListener {

    public static final String EXTRA_ORDER_PARAM = "EXTRA_ORDER_PARAM";
    /**
     * Extra key under which the order code is passed to the success screen.
     */
    private static String EXTRA_ORDER_NO = "extra_orderno";

    private View orderLayout;
    private TextView storeNameView;
    private TextView quantityView;
    private TextView couponView;
    private TextView vipView;
    private TextView totalPriceView;
    private TextView discountView;
    private TextView couponPriceView;
    private TextView totalFeeView;
    private TextView needPayView;
    private FillRecyclerView orderRecyclerView;
    private ScanCodeBuyProductAdapter orderAdapter;

    /**
     * True from the confirm request until its reply arrives; Pay is ignored while it is set.
     */
    private boolean isLoading = false;
    private ParamOrderConfirm orderParam;
    /**
     * Set from the confirm reply; Pay does nothing while it is empty.
     */
    private String orderCode;

    /**
     * Amount still due: the order total from the confirm reply, then the remaining total from the
     * card payment reply.
     */
    private BigDecimal totalAmount = BigDecimal.ZERO;
    /**
     * Card amount read from the input at Pay time and rounded to two places; this value is what
     * the card payment sends.
     */
    private BigDecimal prepayAmount = BigDecimal.ZERO;

    private EditText balanceEdit;
    private TextView preCardPayMoneyView;

    /**
     * Created on first use and reused, so its listener is attached only once.
     */
    private PrepayPasswordDialog payPasswordDialog;

    /**
     * Card amount as entered and clamped by the watcher; used only for the on-screen need-pay
     * figure.
     */
    private BigDecimal preCardBalance = BigDecimal.ZERO;
    /**
     * Balance of the bound card from the pay type reply; the upper bound for the card input.
     */
    private BigDecimal preCardMaxBalance = BigDecimal.ZERO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code_buy_order_confirm);
        initView();
        // If the extra is missing or the JSON fails to parse, orderParam stays null and
        // confirmOrder sends nothing.
        parseOrderParam(getIntent());
        // Registered before either request is sent, so no reply can arrive unheard.
        EventBusUtils.register(this);

        confirmOrder(orderParam);

        // This request runs alongside the confirm request. Until the order reply arrives,
        // totalAmount is ZERO, so the watcher clamps any entry against zero.
        loadCardPayTypes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);

        dismissPasswordDialog();
    }

    /**
     * Any posted string equal to "EVENT_PAY_SUC" closes the screen; other strings and null are
     * ignored.
     */
    public void onEvent(String action) {
        if (action != null && action.equals("EVENT_PAY_SUC")) {
            finish();
        }
    }

    private void parseOrderParam(Intent intent) {
        String paramString = intent.getStringExtra(EXTRA_ORDER_PARAM);
        if (TextUtils.isEmpty(paramString)) return;

        Exception exception = null;
        try {
            orderParam = new Gson().fromJson(paramString, ParamOrderConfirm.class);
        } catch (Exception e) {
            exception = e;
        }
        // Parse errors are printed only in debug builds; otherwise they are dropped silently.
        if (LogUtil.isDebug && exception != null) {
            exception.printStackTrace();
        }
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanScanCodeBuyOrder response) {
        dismissDialog();
        isLoading = false;

        // On failure, the reply description and a network error resource are both passed to
        // showToast, and the order stays hidden.
        if (!response.isSuccessCode()) {
            showToast(response.desc, R.string.network_error);
            return;
        }

        ScanCodeBuyOrderDetail orderDetail = response.data;
        // A success without data leaves the order layout hidden and orderCode unset, so Pay stays
        // inert.
        if (orderDetail == null) return;

        showOrderDetail(orderDetail);
    }

    private void showOrderDetail(ScanCodeBuyOrderDetail data) {
        orderLayout.setVisibility(View.VISIBLE);

        orderCode = data.orderCode;
        storeNameView.setText(data.storeName);
        // formatOrDefault is given "0" as the text for the quantity.
        quantityView.setText(getString(R.string.barcode_buy_total_format, NumberFormatUtils.formatOrDefault(data.qty, "0")));

        List<ScanCodeBuyOrderProduct> items = data.itemList;
        if (items != null) {
            orderAdapter.setItems(items);
        }
        vipView.setText(data.vipId);
        totalPriceView.setText(getString(R.string.barcode_buy_rmb_format, NumberFormatUtils.formatMoney(data.amount)));
        discountView.setText(getString(R.string.barcode_buy_rmb_format_2, NumberFormatUtils.formatOrDefault(data.discount, "0.0")));
        couponPriceView.setText(getString(R.string.barcode_buy_rmb_format_2, NumberFormatUtils.formatOrDefault(data.coupon, "0.0")));

        // totalAmount feeds the displayed totals, the watcher's upper bound and the check in
        // startPay.
        totalAmount = data.total;
        totalFeeView.setText(getString(R.string.barcode_buy_rmb_format,
                NumberFormatUtils.formatMoney(MoneyUtils.scaleAmount(totalAmount))));
        // Need-pay starts equal to the full total; the watcher later shows the total minus the
        // card amount.
        needPayView.setText(getString(R.string.barcode_buy_need_Pay_rmb_format,
                NumberFormatUtils.formatMoney(MoneyUtils.scaleAmount(totalAmount))));
    }

    private void initView() {
        findViewAndBindClick(R.id.backIV, this);
        bindText(R.id.pageTitleTV, getString(R.string.barcode_buy_order_confirm_title));
        findViewAndBindClick(R.id.payBT, this);

        orderLayout = findView(R.id.orderLL);
        storeNameView = (TextView) findView(R.id.storeNameTV);
        quantityView = (TextView) findView(R.id.numberTV);
        couponView = (TextView) findView(R.id.couponTV);
        vipView = (TextView) findView(R.id.vipTV);
        totalPriceView = (TextView) findView(R.id.totalPriceTV);
        discountView = (TextView) findView(R.id.disPriceTV);
        couponPriceView = (TextView) findView(R.id.couponPriceTV);
        totalFeeView = (TextView) findView(R.id.totalFeeTV);
        needPayView = (TextView) findView(R.id.needPayTV);
        orderRecyclerView = (FillRecyclerView) findView(R.id.orderRV);
        // The adapter starts with an empty list and receives the order items when the reply
        // arrives.
        orderAdapter = new ScanCodeBuyProductAdapter(this, new LinkedList<ScanCodeBuyOrderProduct>());
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        orderRecyclerView.setHasFixedSize(true);
        orderRecyclerView.setAdapter(orderAdapter);
    }

    private void openPrepayCardManage(View v) {
        Intent intent = new Intent(this, PrepayCardManageActivity.class);
        // Request code 3000 is matched in onActivityResult.
        startActivityForResult(intent, 3000);
    }

    private void confirmOrder(ParamOrderConfirm orderParam) {
        if (orderParam == null) return;
        ScanCodeBuyApi.getInstance().confirmOrder(orderParam);
        isLoading = true;
        show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3000:
                if (resultCode == RESULT_OK) {
                    // After card management returns OK, the pay types are requested again so a
                    // newly bound card appears.
                    loadCardPayTypes();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backIV:
                finish();
                break;
            case R.id.payBT:
                // Pay is ignored while the order is loading or when no order code has arrived.
                if (isLoading) return;
                if (TextUtils.isEmpty(orderCode)) return;
                startPay();
                break;
            default:
                break;
        }
    }

    public void hideKeyboard(View v, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void dismissPasswordDialog() {
        if (payPasswordDialog != null) {
            if (payPasswordDialog.isShowing()) {
                payPasswordDialog.dismiss();
            }
        }
    }

    void payWithPrepayCard(final String password) {
        // Hides the keyboard opened by the balance input before the request goes out; the reply is
        // handled in onEventMainThread(CardPayResult).
        hideKeyboard(balanceEdit, this);
        show();
        ParamCardPay param = new ParamCardPay();
        param.orderCode = orderCode;
        // prepayAmount was set to two decimal places in startPay, so "12.3" is sent as "12.30".
        param.prepayCardAmount = prepayAmount.toString();
        param.prepayCardPassword = password;
        ScanCodeBuyApi.getInstance().payByCard(param);
    }

    void loadCardPayTypes() {
        ScanCodeBuyApi.getInstance().queryCardPayTypes();
    }

    // Keeps at most two decimal places, prefixes a lone "." with "0" and drops extra leading zeros.
    public static void limitDecimalInput(CharSequence s, EditText editText) {
        String temp = s.toString();
        // Example: "12.345" has its "." at index 2, and 6-1-2=3 is greater than 2, so it is cut to
        // substring(0, 5) = "12.34".
        if (temp.contains(".") && temp.length() - 1 - temp.indexOf(".") > 2) {
            temp = temp.substring(0, temp.indexOf(".") + 3);
            editText.setText(temp);
            editText.setSelection(temp.length());
        }
        // A lone "." becomes "0.".
        if (temp.trim().substring(0).equals(".")) {
            temp = "0" + temp;
            editText.setText(temp);
            editText.setSelection(temp.length());
        }
        // A leading zero not followed by "." is cut back to "0": "05" becomes "0", while "0.5" is
        // kept. Each setText here runs the text watcher again on the new text.
        if (temp.startsWith("0")
                && temp.trim().length() > 1) {
            if (!temp.substring(1, 2).equals(".")) {
                editText.setText(temp.substring(0, 1));
                editText.setSelection(1);
                return;
            }
        }
    }


    void addBalanceWatcher() {
        balanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Corrects the text as it changes; the corrected text passes through this watcher
                // again.
                limitDecimalInput(charSequence, balanceEdit);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    String entryString = editable.toString().trim();
                    // A lone "." or more than two decimals are skipped here, because onTextChanged
                    // is still correcting them.
                    if (entryString.substring(0).equals(".")) return;
                    if (entryString.contains(".")
                            && entryString.length() - 1 - entryString.indexOf(".") > 2) {
                        return;
                    }
                    BigDecimal entryBalance = new BigDecimal(entryString);
                    // compareTo != -1 means "at least": the entry is kept when it is no more than
                    // the card balance and no more than the total.
                    if (preCardMaxBalance.compareTo(entryBalance) != -1
                            && totalAmount.compareTo(entryBalance) != -1) {
                        preCardBalance = entryBalance;
                    } else {
                        // Otherwise the smaller of balance and total is used. Example: balance 50,
                        // total 30, entry 40 gives 30, which is written back and then accepted on
                        // the next pass because it is in range.
                        preCardBalance = preCardMaxBalance.compareTo(totalAmount) == -1
                                ? preCardMaxBalance : totalAmount;
                        balanceEdit.setText(String.valueOf(preCardBalance));
                        balanceEdit.setSelection(balanceEdit.getText().toString().length());
                    }
                    LogUtil.debug("preCardPayBalance--->" + String.valueOf(preCardBalance));
                } else {
                    // An empty field means no card payment.
                    preCardBalance = BigDecimal.ZERO;
                }

                preCardPayMoneyView.setText(getString(R.string.order_pay_prepay_minus) + MoneyUtils.format(preCardBalance));
                // Example: a total of 30 with 12.5 on the card shows 17.5 still due.
                needPayView.setText(getString(R.string.barcode_buy_need_Pay_rmb_format,
                        NumberFormatUtils.formatMoney(MoneyUtils.scaleAmount(totalAmount.subtract(preCardBalance)))));
            }
        });
    }

    public void showPasswordDialog() {
        if (payPasswordDialog == null) {
            payPasswordDialog = new PrepayPasswordDialog(this);
            payPasswordDialog.setPasswordInputListener(new PrepayPasswordDialog.PasswordInputListener() {
                @Override
                public void onPasswordInput(String password) {
                    // An empty password sends nothing and leaves the dialog open.
                    if (!TextUtils.isEmpty(password)) {
                        payWithPrepayCard(password);
                    }
                }
            });
        }
        payPasswordDialog.show();
    }

    public void startPay() {
        // balanceEdit is null when no card is bound; startPay then keeps the previous
        // prepayAmount, which is ZERO unless a card payment was already started.
        if (balanceEdit != null && !balanceEdit.isEnabled()) {
            // The card part is already paid, so only the amount still due goes to the payment screen.
            LoginNavigator.openPayment(this, orderCode, MoneyUtils.scaleAmount(totalAmount));
            return;
        }
        if (balanceEdit != null) {
            String balance = balanceEdit.getText().toString();
            // An empty field counts as 0, and the value is rounded half up to two places, e.g.
            // "12.3" becomes 12.30.
            prepayAmount = new BigDecimal(TextUtils.isEmpty(balance) ? "0" : balance).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        // A card amount above the amount due is rejected with a toast.
        if (prepayAmount.compareTo(totalAmount) == 1) {
            ToastUtils.showToast(context, getString(R.string.order_pay_prepay_max_error_input_money));
            return;
        }

        // A positive card amount needs the password first; otherwise the whole total goes to the
        // payment screen.
        if (prepayAmount.compareTo(BigDecimal.ZERO) == 1) {
            showPasswordDialog();
        } else {
            LoginNavigator.openPayment(this, orderCode, MoneyUtils.scaleAmount(totalAmount));
        }
    }

    public void onEventMainThread(CardPayTypeResult response) {
        if (response == null) return;

        if (!response.isSuccessCode()) return;
        List<CardPayTypeResult.DataBean> prepayCardList = response.data;
        if (prepayCardList == null) return;

        // Only the first "preCard" entry is used, because the method returns after handling it. A
        // bound card shows its balance rows and the input watcher; an unbound one shows a link to
        // card management.
        for (CardPayTypeResult.DataBean card : prepayCardList) {
            if ("preCard".equals(card.payType)) {
                if ("Y".equals(card.isBind)) {
                    findView(R.id.preCardDetailRL2).setVisibility(View.VISIBLE);
                    findView(R.id.preCardDetailRL).setVisibility(View.VISIBLE);
                    findView(R.id.preCardDetailDivideLine).setVisibility(View.VISIBLE);
                    findView(R.id.bindPreCardTV).setVisibility(View.GONE);

                    // The card balance becomes the upper bound for the input.
                    preCardMaxBalance = card.balance;
                    bindText(R.id.preCardSumBalanceTV, MoneyUtils.format(preCardMaxBalance));
                    balanceEdit = (EditText) findView(R.id.preCardBalanceET);
                    preCardPayMoneyView = (TextView) findView(R.id.preCardPayMoneyTV);
                    addBalanceWatcher();
                } else {
                    findView(R.id.preCardDetailRL2).setVisibility(View.VISIBLE);
                    findView(R.id.preCardDetailRL).setVisibility(View.GONE);
                    findView(R.id.bindPreCardTV).setVisibility(View.VISIBLE);
                    findViewAndBindClick(R.id.bindPreCardTV, v -> openPrepayCardManage(v));
                }
                return;
            }
        }
    }

    public void onEventMainThread(CardPayResult result) {
        // The dialog is dismissed for every reply, successful or not.
        dismissDialog();

        if (result == null || !result.isSuccessCode()) {
            showToast(result.desc, R.string.network_error);
            return;
        }

        // On success the password dialog closes. With data, the card input is disabled so a later
        // Pay skips the card step, and totalAmount becomes the remaining total from the reply.
        dismissPasswordDialog();
        if (result.data != null) {
            balanceEdit.setEnabled(false);
            totalAmount = new BigDecimal(result.data.total);
            preCardPayMoneyView.setText(MoneyUtils.format(prepayAmount));
            needPayView.setText(getString(R.string.barcode_buy_need_Pay_rmb_format,
                    NumberFormatUtils.formatMoney(MoneyUtils.scaleAmount(totalAmount))));
            // compareTo ignores scale, so a remainder of "0.00" counts as zero and opens the
            // success screen with the order code; any other remainder goes to the payment screen.
            if (totalAmount.compareTo(BigDecimal.ZERO) == 0) {
                Intent intent = new Intent();
                intent.setClass(this, PaySucActivity.class);
                intent.putExtra(EXTRA_ORDER_NO, orderCode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                LoginNavigator.openPayment(this, orderCode, MoneyUtils.scaleAmount(totalAmount));
            }
        }
    }
}
