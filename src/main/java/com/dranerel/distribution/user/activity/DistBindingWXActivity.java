/*
 * Screen for binding a WX account: it takes a name, an account number, a phone and an SMS code,
 * and submits them with account type WX and no bank name. Unlike the bank screen it sends no
 * queries on start. The phone is typed by the user and captured only when a code is requested, so
 * a code must be requested before binding for a phone to be sent. Server replies arrive through
 * EventBus onEvent handlers, registered in onCreate and unregistered in onDestroy.
 */
package com.dranerel.distribution.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.SmsCountDownTimer;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.distribution.bean.DistBeanBindAccountSms;
import com.dranerel.distribution.bean.DistBeanBindBankAccount;
import com.dranerel.distribution.bean.inner.AccountInfo;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

/**
 * 绑定微信
 */
public class DistBindingWXActivity extends ApActivity implements View.OnClickListener {
    /**
     * Extra key for a serialized AccountInfo used to prefill the form; same value as
     * DistBindingBankActivity.E.
     */
    public static final String w = "bankinfo";

    private RelativeLayout backLayout;
    private TextView bankNameView;//发卡行名称
    private EditText userNameInput;//用户姓名
    private EditText cardIdInput;//用户银行卡号
    private EditText phoneInput;//手机号码
    private EditText verificationCodeInput;//验证码
    private TextView getCodeView;//获取验证码
    private RelativeLayout bindLayout;

    private String userName;
    private String cardId;
    /**
     * Set only when a code is requested, from phoneInput; bindAccount sends this stored value, not
     * what the field holds at bind time.
     */
    private String phone;
    private AccountInfo accountInfo;

    private String enterFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_binding_wx_activity);
        EventBus.getDefault().register(this);

        initView();
        // Runs after initView because it writes into the views found there.
        fillFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Prefills name, account, phone and the bank label from an AccountInfo extra; with no extra
     * the form stays empty.
     */
    private void fillFromIntent() {
        AccountInfo info = (AccountInfo) getIntent().getSerializableExtra(w);
        accountInfo = info;
        if (null != info) {
            userNameInput.setText(info.userName);
            cardIdInput.setText(info.account);
            phoneInput.setText(info.phone);
            bankNameView.setText(info.bankName);
        }
    }

    private void initView() {
        Intent intent = getIntent();
        // Literal key with the same value as DistBindingBankActivity.A; compared against that
        // class's C and B after a successful bind.
        enterFlag = intent.getStringExtra("ENTER_FLAG");

        backLayout = (RelativeLayout) this.findViewById(R.id.backBtn);
        bindLayout = (RelativeLayout) this.findViewById(R.id.bindBankView);

        bankNameView = (TextView) this.findViewById(R.id.bankTV);
        userNameInput = (EditText) this.findViewById(R.id.distUserCardNameET);
        cardIdInput = (EditText) this.findViewById(R.id.distUserCardIdET);
        phoneInput = (EditText) this.findViewById(R.id.applyCashInputPhoneNumET);
        verificationCodeInput = (EditText) this.findViewById(R.id.applyCashInputVerificationCodeET);
        getCodeView = (TextView) this.findViewById(R.id.applyCashGetVerificationCodeTV);

        backLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == bindLayout) {
            // 绑定银行卡
            userName = userNameInput.getText().toString().trim();

            cardId = cardIdInput.getText().toString().trim();
            // Checks run in order account, name, verification code; the first empty one warns and
            // stops. No bank is checked since none is sent.
            if (TextUtils.isEmpty(cardId)) {
                ToastUtils.showWarning(context, getString(R.string.dist_user_bind_bank_empty_bank));
                return;
            }

            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showWarning(context, getString(R.string.dist_user_bind_bank_empty_name));
                return;
            }

            String mVerificationCode = verificationCodeInput.getText().toString().trim();

            if (TextUtils.isEmpty(mVerificationCode)) {
                ToastUtils.showWarning(context, getString(R.string.dist_user_bind_bank_empty_verification_code));
                return;
            }

            DistApiManager.getInstance().bindAccount(cardId, userName, null, phone, mVerificationCode, "WX");

            // The progress dialog stays up until onEvent(DistBeanBindBankAccount) dismisses it.
            showDialogMessage(getString(R.string.common_progress_title));
        } else if (v == getCodeView) {

            // An empty phone blocks the SMS request before it is sent.
            phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showWarning(context, getString(R.string.dist_phone_none));
                return;
            }

            DistApiManager.getInstance().sendBindAccountSms(phone);
        }
    }

    // 绑定银行卡后的回调
    public synchronized void onEvent(DistBeanBindBankAccount resBD) {
        // Dismissed first so the dialog closes on success and on failure alike.
        dismissDialog();

        if (resBD.isSuccessCode()) {// 成功绑定银行卡

            // C opens the bound-account list, B opens DistributionActivity with ENTER_FLAG set to
            // RESUME_FORM_BINDING_BANK, and any other flag opens the cash-commission screen with
            // the same extra. Any non-success result shows the network message, without the
            // server's desc.
            if (DistBindingBankActivity.C.equals(enterFlag)) {
                Intent in = new Intent(DistBindingWXActivity.this, DistBindedBankListActivity.class);
                startActivity(in);
            } else if (DistBindingBankActivity.B.equals(enterFlag)) {
                Intent in = new Intent(DistBindingWXActivity.this, DistributionActivity.class);
                in.putExtra("ENTER_FLAG", "RESUME_FORM_BINDING_BANK");
                startActivity(in);
            } else {
                Intent in = new Intent(DistBindingWXActivity.this, DistCashCommissionActivity.class);
                in.putExtra("ENTER_FLAG", "RESUME_FORM_BINDING_BANK");
                startActivity(in);
            }
        } else {
            ToastUtils.showMessage(DistBindingWXActivity.this, getString(R.string.text_network_error));
        }
    }

    public synchronized void onEvent(DistBeanBindAccountSms resBD) {

        if (resBD.isSuccessCode()) {
            // 开启倒计时
            SmsCountDownTimer myCountDownTimer = new SmsCountDownTimer(context, getCodeView, 60 * 1000, 1000);
            myCountDownTimer.start();
            ToastUtils.showMessage(context, getResources().getString(R.string.user_register_send_vcode_success));
        } else if (resBD.isErrorCode()) {
            ToastUtils.showMessage(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showMessage(context, resBD.desc);
        }
    }
}
