/*
 * Lets the user withdraw cash from their balance to a bound account whose type is ALIPAY, WX or,
 * for any other value, a bank card. onCreate builds the views from the balance and the optional
 * maximum passed in the Intent, then asks DistApiManager for the withdrawal details. The
 * DistBeanExtractCashDetail handler shows the account, keeps account, phone and minCash, and picks
 * the account icon. The code button asks for an SMS code for that phone. The submit button checks
 * the amount and the code, then calls applyExtractCash; its success event opens
 * DistApplyCashSuccessActivity and closes this screen.
 */
package com.dranerel.distribution.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.utils.SmsCountDownTimer;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanApplyExtractCash;
import com.dranerel.distribution.bean.DistBeanExtractCashDetail;
import com.dranerel.distribution.bean.DistBeanExtractCashSms;
import com.dranerel.lib.base.utils.ProductUrlParser;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

import java.math.BigDecimal;

public class DistApplyCashActivity extends ApActivity implements View.OnClickListener{

    /**
     * Intent extra keys; both values are read as Strings. MAXNUM is optional, and BALANCE is
     * passed through MoneyUtils.format for display.
     */
    public static final String MAXNUM_EXTRA = "MAXNUM";
    public static final String BALANCE_EXTRA = "BALANCE";

    private TextView titleTV;

    private RelativeLayout backBtn;
    private TextView rightTV;
    private TextView applyCashNoticeTitleTV,accountBalanceTV,applyCashAccountTV, applyCashAccountTrueNameTV, applyCashAccountTruePhoneTV,tipTV;
    private EditText applyCashBalanceET,applyCashVerificationCodeET ;
    private TextView applyCashGetVerificationCodeTV;
    private ImageView applyCashAccountTypeIV;
    /**
     * Both come from a successful detail event and are sent with the withdrawal request; phone is
     * also where the SMS code is requested.
     */
    private String account,phone;
    /**
     * Stays null until a successful DistBeanExtractCashDetail event sets it; submitting before
     * that response arrives requests the detail again instead of sending.
     */
    private BigDecimal minCash;
    /**
     * Raw strings from the Intent; maxNum is only assigned when the MAXNUM extra exists, so
     * otherwise it stays null.
     */
    private String  maxNum,balance;

    /**
     * Starting phone as null makes the code button show the dist_phone_none tip until the detail
     * response has arrived.
     */
    public DistApplyCashActivity(){
        phone = null;
        account = null;
    }

    private void initView() {
        accountBalanceTV = (TextView)findViewById(R.id.accountBalanceTV);
        applyCashAccountTV = (TextView)findViewById(R.id.applyCashAccountTV);
        applyCashAccountTrueNameTV = (TextView)findViewById(R.id.applyCashAccountTrueNameTV);
        applyCashAccountTruePhoneTV = (TextView)findViewById(R.id.applyCashAccountTruePhoneTV);
        applyCashBalanceET = (EditText)findViewById(R.id.applyCashBalanceET);
        applyCashAccountTypeIV = (ImageView)findViewById(R.id.applyCashAccountTypeIV);
        applyCashNoticeTitleTV = (TextView)findViewById(R.id.applyCashNoticeTitleTV);
        applyCashNoticeTitleTV.setText(Html.fromHtml(getString(R.string.dist_text_my_applycash_notice_title)));
        applyCashVerificationCodeET = (EditText)findViewById(R.id.applyCashInputVerificationCodeET);
        applyCashGetVerificationCodeTV = (TextView)findViewById(R.id.applyCashGetVerificationCodeTV);
        tipTV = (TextView)findViewById(R.id.tip1);
        balance = getIntent().getStringExtra(BALANCE_EXTRA);
        accountBalanceTV.setText(MoneyUtils.format(balance));
        titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText(getString(R.string.dist_text_my_applycash_title));
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        rightTV = (TextView) findViewById(R.id.rightTV);
        backBtn.setOnClickListener(this);
        rightTV.setOnClickListener(this);
        applyCashGetVerificationCodeTV.setOnClickListener(this);
        // With a missing or empty maximum, the hint and tip fall back to resources used without
        // format arguments; otherwise maxNum fills one placeholder in the hint and two in the tip.
        if(getIntent().hasExtra(MAXNUM_EXTRA)) {
            maxNum = getIntent().getStringExtra(MAXNUM_EXTRA);
        }
        if (!TextUtils.isEmpty(maxNum)) {
            applyCashBalanceET.setHint(getString(R.string.dist_text_my_applycash_balance_not_sufficient_funds1, maxNum));
            tipTV.setText(getString(R.string.dist_text_my_applycash_notice_content1New, maxNum, maxNum));
        } else {
            applyCashBalanceET.setHint(R.string.dist_text_my_applycash_balance_not_sufficient_funds);
            tipTV.setText(getString(R.string.dist_text_my_applycash_notice_content1));
        }
    }

    @Override
    public void onClick(View v) {
        if(v == backBtn){
            finish();
        }else if(v == rightTV){
            // The checks run in order (amount present, minCash loaded, amount numeric, amount at
            // least minCash, code present), and the first failure shows a toast and stops.
            String applyCash = applyCashBalanceET.getText().toString().trim();
            if(TextUtils.isEmpty(applyCash)){
                ToastUtils.showTip(context,getString(R.string.user_login_cash_null));
                return;
            }
            if (minCash == null) {
                ToastUtils.showTip(context,getString(R.string.text_network_error));
                DistApiManager.getInstance().getExtractCashDetail();
                return;
            }
            // Input that is not a number, such as "1.2.3", makes BigDecimal throw and gets the
            // same tip as an empty amount.
            BigDecimal applyAmount;
            try {
                applyAmount = new BigDecimal(applyCash);
            } catch (NumberFormatException e) {
                ToastUtils.showTip(context,getString(R.string.user_login_cash_null));
                return;
            }
            // compareTo ignores scale, so with minCash 10 an entry of "10.00" passes, while "9.99"
            // is rejected with a toast that puts the minimum before the resource text.
            if(applyAmount.compareTo(minCash) < 0) {
                ToastUtils.showTip(context,minCash + getString(R.string.dist_text_my_applycash_ten_yuan));
                return;
            }
            String code = applyCashVerificationCodeET.getText().toString().trim();
            if(TextUtils.isEmpty(code)){
                ToastUtils.showTip(context,getString(R.string.dist_user_bind_bank_empty_verification_code));
                return;
            }
            // The trimmed text is sent as typed, not the parsed applyAmount. Nothing here checks
            // it against balance or maxNum.
            DistApiManager.getInstance().applyExtractCash(account,phone,code,applyCash);
        }else if(v == applyCashGetVerificationCodeTV){
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showTip(context,getString(R.string.dist_phone_none));
                return;
            }
            DistApiManager.getInstance().getExtractCashSms(phone);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_applycash_activity);
        initView();
        // The response is handled by onEvent(DistBeanExtractCashDetail); submit asks for it again
        // while minCash is still null.
        DistApiManager.getInstance().getExtractCashDetail();
    }

    /**
     * On failure nothing is stored, so minCash stays null. An error code gives the generic network
     * toast; any other failure shows the server's desc.
     */
    public synchronized void onEvent(DistBeanExtractCashDetail o) {
        if (o.isSuccessCode()) {
            applyCashAccountTrueNameTV.setText(ProductUrlParser.maskName(o.data.userName));
            applyCashAccountTruePhoneTV.setText(ProductUrlParser.maskPhone(o.data.phone));
            account = o.data.account;
            phone = o.data.phone;
            minCash = o.data.minCash;//最低提现额
            String boundType = o.data.boundType;//账户类型
            // The string literal is on the left, so a null boundType is safe and falls into the
            // bank-card branch with maskBankCard, like any unknown type.
            if ("ALIPAY".equals(boundType)) {
                applyCashAccountTV.setText(ProductUrlParser.maskAccount(o.data.account));
                applyCashAccountTypeIV.setImageResource(R.mipmap.dist_ic_bank_zfb);
            } else if ("WX".equals(boundType)) {
                applyCashAccountTV.setText(ProductUrlParser.maskAccount(o.data.account));
                applyCashAccountTypeIV.setImageResource(R.mipmap.dist_ic_bank_wx);
            } else {
                applyCashAccountTV.setText(ProductUrlParser.maskBankCard(o.data.account));
                applyCashAccountTypeIV.setImageResource(R.mipmap.dist_ic_bank_yl);
            }
        } else if (o.isErrorCode()) {
            ToastUtils.showToast(this, getString(R.string.text_network_error));
        } else {
            ToastUtils.showToast(this, o.desc);
        }
    }

    /**
     * Pairs with the register in onResume, so the onEvent handlers only run while this screen is
     * in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * On success the next screen is opened and this one is finished, so Back from the success
     * screen does not return to the filled-in form.
     */
    public synchronized void onEvent(DistBeanApplyExtractCash o) {
        if (o.isSuccessCode()) {
            startActivity(new Intent(context,DistApplyCashSuccessActivity.class));
            finish();
        } else if (o.isErrorCode()) {
            ToastUtils.showToast(this, getString(R.string.text_network_error));
        } else {
            ToastUtils.showToast(this, o.desc);
        }
    }

    public synchronized void onEvent(DistBeanExtractCashSms o) {
        if (o.isSuccessCode()) {
            // Each successful send starts a new timer on the code view, with a span of 60,000 ms
            // and a step of 1,000 ms.
            SmsCountDownTimer countDownTimer = new SmsCountDownTimer(context, applyCashGetVerificationCodeTV, 60000L, 1000L);
            countDownTimer.start();
            ToastUtils.showToast(context, getString(R.string.user_register_send_vcode_success));
        } else if(o.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showToast(context, o.desc);
        }
    }
}
