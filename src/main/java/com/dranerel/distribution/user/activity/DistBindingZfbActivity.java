/*
 * Screen for binding an Alipay account: it prefills name and account from an AccountInfo passed in
 * the intent, fetches the user's profile and bound phone, then submits the bind along with an SMS
 * code. Requests go through DistApiManager, and replies come back as EventBus events that are
 * matched to the onEvent overloads by bean type. The phone sent with the SMS and bind requests is
 * the phone field filled by the getBindPhone reply. The disabled input only displays the profile
 * phone. A successful bind routes to one of three screens, chosen by the ENTER_FLAG extra.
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
import com.dranerel.distribution.bean.DistBeanGetPhone;
import com.dranerel.distribution.bean.DistBeanUserInfo;
import com.dranerel.distribution.bean.inner.AccountInfo;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

/**
 * 绑定支付宝账号
 */

public class DistBindingZfbActivity extends ApActivity implements View.OnClickListener {
    private RelativeLayout backBtn;
    private RelativeLayout bindBankView;
    private TextView bankText, getCodeButton;
    private EditText cardNameInput, cardIdInput, codeInput, phoneInput;

    public static final String BANK_INFO_EXTRA = "bankinfo";
    private AccountInfo accountInfo;

    /**
     * Holds the ENTER_FLAG extra read in initView. After a successful bind it is compared against
     * FROM_BINDED_LIST and FROM_MY_FRAGMENT; any other value, including null, falls through to the
     * cash commission screen.
     */
    private String enterFlag = "";
    /**
     * phone is set only by the DistBeanGetPhone reply and stays null until that reply arrives.
     * account and userName are read from the inputs at submit time.
     */
    private String account, phone, userName;

    /**
     * Reads the AccountInfo extra and, when it is present, prefills both inputs; without it the
     * inputs stay empty. It writes to the EditTexts, so it must run after initView has looked them
     * up.
     */
    private void populateBankInfo() {
        accountInfo = (AccountInfo) getIntent().getSerializableExtra(BANK_INFO_EXTRA);
        if (accountInfo != null) {
            cardNameInput.setText(accountInfo.userName);
            cardIdInput.setText(accountInfo.account);
        }
    }

    private void initView() {
        enterFlag = getIntent().getStringExtra("ENTER_FLAG");
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        bindBankView = (RelativeLayout) findViewById(R.id.bindBankView);
        bankText = (TextView) findViewById(R.id.bankTV);
        cardNameInput = (EditText) findViewById(R.id.distUserCardNameET);
        cardIdInput = (EditText) findViewById(R.id.distUserCardIdET);
        phoneInput = (EditText) findViewById(R.id.applyCashInputPhoneNumET);
        codeInput = (EditText) findViewById(R.id.applyCashInputVerificationCodeET);
        getCodeButton = (TextView) findViewById(R.id.applyCashGetVerificationCodeTV);
        backBtn.setOnClickListener(this);
        bindBankView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // The phone input is display only; its text is set by the user info reply.
        phoneInput.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == bindBankView) {
            userName = cardNameInput.getText().toString().trim();
            account = cardIdInput.getText().toString().trim();

            // The checks run in the order account, name, code; the first empty value shows its
            // warning and returns, so no request is sent.
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showWarningToast(context, getString(R.string.dist_user_bind_bank_empty_alipay_username));
                return;
            }
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showWarningToast(context, getString(R.string.dist_user_bind_bank_empty_alipay_account));
                return;
            }
            String smsVcode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(smsVcode)) {
                ToastUtils.showWarningToast(context, getString(R.string.dist_user_bind_bank_empty_verification_code));
                return;
            }
            // Sends the phone field rather than the input text, null as the third argument and
            // ALIPAY as the account type. The progress dialog shown next is closed by the
            // DistBeanBindBankAccount handler.
            DistApiManager.getInstance().bindAccount(account, userName, null, phone, smsVcode, "ALIPAY");
            showDialogMessage(getString(R.string.common_progress_title));
        } else if (v == getCodeButton) {
            DistApiManager.getInstance().sendBindAccountSms(phone);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_binding_zfb_activity);
        // Registered before the two requests below so their replies reach the onEvent methods;
        // unregistered again in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        populateBankInfo();

        DistApiManager.getInstance().getUserInfo();
        DistApiManager.getInstance().getBindPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public synchronized void onEvent(DistBeanBindBankAccount d) {
        // Closes the submit progress dialog for every reply, whatever its code.
        dismissDialog();
        if(d.isErrorCode()) {
            ToastUtils.showToast(this, getString(R.string.text_network_error));
        } else if (d.isSuccessCode()) {
            if ("FROM_BINDED_LIST".equals(enterFlag)) {
                startActivity(new Intent(this, DistBindedBankListActivity.class));
            } else if ("FROM_MY_FRAGMENT".equals(enterFlag)) {
                Intent intent = new Intent(this, DistributionActivity.class);
                intent.putExtra("ENTER_FLAG", "RESUME_FORM_BINDING_BANK");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DistCashCommissionActivity.class);
                intent.putExtra("ENTER_FLAG", "RESUME_FORM_BINDING_BANK");
                startActivity(intent);
            }
        } else {
            ToastUtils.showToast(this, d.desc);
        }
    }

    public synchronized void onEvent(DistBeanBindAccountSms d) {
        if (d.isSuccessCode()) {
            // Starts a countdown of 60 * 1000 = 60000 ms in 1000 ms steps, tied to the get-code
            // button.
            new SmsCountDownTimer(context, getCodeButton, 60*1000, 1000).start();
            ToastUtils.showToast(context, getString(R.string.user_register_send_vcode_success));
        } else if(d.isErrorCode()){
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showToast(context, d.desc);
        }
    }

    public void onEvent(DistBeanUserInfo d) {
        if (d.isSuccessCode()) {
            phoneInput.setText(d.data.phone);
        } else if(d.isErrorCode()){
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showToast(context, d.desc);
        }
    }

    public void onEvent(DistBeanGetPhone distBean) {
        if (distBean.isSuccessCode()) {
            // Stored but not shown; this is the value later passed to sendBindAccountSms and
            // bindAccount.
            phone = distBean.data.phone;
        } else if(distBean.isErrorCode()){
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showTipToast(context, distBean.desc);
        }
    }
}
