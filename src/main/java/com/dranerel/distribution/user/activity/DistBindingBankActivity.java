/*
 * Screen for binding a bank card as a payout account. It collects the cardholder name, card
 * number, issuing bank and an SMS code, then sends a bind request with account type BANK. Server
 * calls go through DistApiManager, and their results come back as EventBus events handled by the
 * onEvent overloads. That is why registration must happen in onCreate before the first query and
 * be undone in onDestroy. The bank names, the phone used for sending, and the displayed phone
 * arrive through three separate events and are kept in fields. After a successful bind, the
 * ENTER_FLAG extra decides which screen opens next.
 */
package com.dranerel.distribution.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.SmsCountDownTimer;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.distribution.bean.DistBeanBankList;
import com.dranerel.distribution.bean.DistBeanBindAccountSms;
import com.dranerel.distribution.bean.DistBeanBindBankAccount;
import com.dranerel.distribution.bean.DistBeanGetPhone;
import com.dranerel.distribution.bean.DistBeanUserInfo;
import com.dranerel.distribution.bean.inner.AccountInfo;
import com.dranerel.distribution.bean.inner.BankInfo;
import com.dranerel.lib.base.utils.LogUtil;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

import java.util.ArrayList;

/**
 * 绑定银行卡界面
 */
public class DistBindingBankActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra key read in initView; its value is compared with C and B after a successful
     * bind to pick the next screen.
     */
    public static final String A = "ENTER_FLAG";
    public static final String B = "FROM_MY_FRAGMENT";
    public static final String C = "FROM_BINDED_LIST";
    public static final String D = "FROM_APPLYCASH";//从申请提现界面过来的
    /**
     * Extra key for a serialized AccountInfo used to prefill the form.
     */
    public static final String E = "bankinfo";

    private RelativeLayout backLayout;
    private LinearLayout selectBankLayout;//选择发卡行
    private TextView bankNameView;//发卡行名称
    private EditText userNameInput;//用户姓名
    private EditText cardIdInput;//用户银行卡号
    private EditText phoneInput;//手机号码
    private EditText verificationCodeInput;//验证码
    private TextView getCodeView;//获取验证码
    private RelativeLayout bindBankLayout;

    private String userName;
    private String cardId;
    private String bankName;
    /**
     * Phone sent with the SMS and bind requests; set only by the DistBeanGetPhone event, never
     * from phoneInput, so it stays null until that query succeeds.
     */
    private String phone;
    private AccountInfo mAccountInfo;
    /**
     * Server bank list paired with strings below: strings[i] is the name of mBankInfoList.get(i),
     * so both are rebuilt together, and both start empty, giving a dialog with no items until the
     * list arrives.
     */
    private ArrayList<BankInfo> mBankInfoList = new ArrayList<>();
    private String[] strings = new String[]{};
    private String mEnterFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_binding_bank_activity);
        // Registered before any query is sent so that no response event can be missed.
        EventBus.getDefault().register(this);

        DistApiManager.getInstance().queryBankList();
        // initView must run before fillFromIntent, which writes into the views it looks up.
        initView();
        // 将intent中的数据填充到界面上
        fillFromIntent();
        DistApiManager.getInstance().queryPhone();
        DistApiManager.getInstance().queryUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Prefills name, card number and bank from an AccountInfo extra when one is passed; bankName
     * is stored too, so the bind check passes without using the dialog. With no extra the form is
     * left empty.
     */
    private void fillFromIntent() {
        AccountInfo bankInfo = (AccountInfo) getIntent().getSerializableExtra(E);
        mAccountInfo = bankInfo;
        if (null != bankInfo) {
            userNameInput.setText(bankInfo.userName);
            cardIdInput.setText(bankInfo.account);
            LogUtil.log("mInfo.bankName = " + bankInfo.bankName);
            bankName = bankInfo.bankName;
            bankNameView.setText(bankName);
        }
    }

    private void initView() {
        Intent intent = getIntent();
        mEnterFlag = intent.getStringExtra(A);

        backLayout = (RelativeLayout) this.findViewById(R.id.backBtn);
        selectBankLayout = (LinearLayout) this.findViewById(R.id.selectCardIssuingBank);
        bindBankLayout = (RelativeLayout) this.findViewById(R.id.bindBankView);

        bankNameView = (TextView) this.findViewById(R.id.bankTV);
        userNameInput = (EditText) this.findViewById(R.id.distUserCardNameET);
        cardIdInput = (EditText) this.findViewById(R.id.distUserCardIdET);
        addCardNumberFormatter(cardIdInput);

        phoneInput = (EditText) this.findViewById(R.id.applyCashInputPhoneNumET);
        verificationCodeInput = (EditText) this.findViewById(R.id.applyCashInputVerificationCodeET);
        getCodeView = (TextView) this.findViewById(R.id.applyCashGetVerificationCodeTV);

        backLayout.setOnClickListener(this);
        selectBankLayout.setOnClickListener(this);
        bindBankLayout.setOnClickListener(this);
        getCodeView.setOnClickListener(this);

        // The shown phone is read-only; onEvent(DistBeanUserInfo) fills it.
        phoneInput.setEnabled(false);
    }

    /**
     * 格式化输入界面的银行卡账号
     */
    protected void addCardNumberFormatter(final EditText mCardNumber) {
        // Regroups digits into blocks of four whenever the length changes. Example: with "1234"
        // shown, typing "5" gives before 4 and after 5, so isModify turns true; afterTextChanged
        // strips spaces from "12345", inserts one at index 4 giving "1234 5", and since spaces
        // went from 0 to 1 the cursor moves from 5 to 6.
        mCardNumber.addTextChangedListener(new TextWatcher() {

            int beforeLength = 0;
            int afterLength = 0;
            boolean isModify = false;//是否需要修改添加空格
            int position = 0;//光标位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int spaceCount = 0;//空字符的个数

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
                // buffer is reused across edits, so it is emptied here and onTextChanged then
                // fills it with only the new text.
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterLength = s.length();
                buffer.append(s.toString());
                // Reformats only when the length changed and exceeds three. The setText in
                // afterTextChanged re-enters this watcher while isModify is still true, so that
                // nested pass flips it to false and does not reformat, which stops endless
                // recursion.
                if (afterLength != beforeLength && afterLength > 3 && !isModify) {
                    isModify = true;
                } else {
                    isModify = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int spaceCount2 = 0;//修改后空字符的个数

                if (isModify) {
                    position = mCardNumber.getSelectionEnd();
                    int index = 0;
                    // Deletes every space; index advances only when nothing was removed, so runs
                    // of adjacent spaces are all caught.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    for (int i = 0; i < buffer.length(); i++) {
                        // Indices are in the growing buffer, so 4, 9, 14 and 19 each fall after
                        // four digits plus earlier spaces, as in "1234 5678 9012 3456 7890";
                        // digits past the twentieth get no more spaces.
                        if (i == 4 || i == 9 || i == 14 || i == 19) {
                            buffer.insert(i, ' ');
                            spaceCount2++;
                        }
                    }
                    // The cursor shifts only when spaces were added; if the count fell it keeps
                    // the position the framework left.
                    if (spaceCount2 > spaceCount) {
                        position += spaceCount2 - spaceCount;
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String mystring = buffer.toString();
                    // Clamped because the rebuilt text can be shorter than the saved cursor
                    // offset.
                    if (position > mystring.length()) {
                        position = mystring.length();
                    } else if (position < 0) {
                        position = 0;
                    }
                    mCardNumber.setText(mystring);
                    Selection.setSelection(mCardNumber.getText(), position);

                    isModify = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == selectBankLayout) {// 选择发卡行

            AlertDialog.Builder bd = new AlertDialog.Builder(this);
            bd.setTitle(getString(R.string.dist_text_my_applycash_select_bank));
            // The tapped index selects from mBankInfoList, which relies on strings being built in
            // the same order.
            bd.setItems(strings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    bankName = mBankInfoList.get(i).name;
                    bankNameView.setText(bankName);
                }
            });
            bd.show();
        } else if (v == bindBankLayout) {
            // 绑定银行卡
            userName = userNameInput.getText().toString().trim();


            cardId = cardIdInput.getText().toString().trim();
            // Checks run in order card number, name, bank, verification code; the first empty one
            // shows a warning and stops the request.
            if (TextUtils.isEmpty(cardId)) {
                ToastUtils.showWarning(context, getString(R.string.dist_user_bind_bank_empty_cardID));
                return;
            }

            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showWarning(context, getString(R.string.dist_user_bind_bank_empty_name));
                return;
            }

            String mVerificationCode = verificationCodeInput.getText().toString().trim();
            // bankName is set only by the bank dialog or by fillFromIntent.
            if (TextUtils.isEmpty(bankName)) {
                ToastUtils.showWarning(context, getString(R.string.dist_user_bind_bank_empty_bank));
                return;
            }

            if (TextUtils.isEmpty(mVerificationCode)) {
                ToastUtils.showWarning(context, getString(R.string.dist_user_bind_bank_empty_verification_code));
                return;
            }

            LogUtil.log("mVerificationCode entered");

            // Sends the phone field from the phone query rather than phoneInput's text; the reply
            // arrives as DistBeanBindBankAccount.
            DistApiManager.getInstance().bindAccount(cardId, userName, bankName, phone, mVerificationCode, "BANK");
        } else if (v == getCodeView) {

            // The reply arrives as DistBeanBindAccountSms, which starts the countdown on success.
            DistApiManager.getInstance().sendBindAccountSms(phone);
        }
    }

    /**
     * On success rebuilds the list and name array; an error code shows a generic network message,
     * and any other failure shows the server's desc.
     */
    public synchronized void onEvent(DistBeanBankList resBD) {
        if (resBD.isSuccessCode()) {
            mBankInfoList.clear();
            mBankInfoList.addAll(resBD.data);
            strings = new String[mBankInfoList.size()];
            for (int i = 0; i < mBankInfoList.size(); i++) {
                strings[i] = mBankInfoList.get(i).name;
            }
        } else if (resBD.isErrorCode()) {
            ToastUtils.showMessage(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showMessage(context, resBD.desc);
        }
    }

    // 绑定银行卡后的回调
    public synchronized void onEvent(DistBeanBindBankAccount resBD) {

        // An error code shows the network message and a non-success result shows the server's
        // desc; only success navigates.
        if (resBD.isErrorCode()) {
            ToastUtils.showMessage(DistBindingBankActivity.this, getString(R.string.text_network_error));
        } else if (resBD.isSuccessCode()) {// 成功绑定银行卡


            // C opens the bound-account list, B opens DistributionActivity with ENTER_ACTION set
            // to ACTION_ENTER_MY_ACTIVITY, and any other flag, including D or none, opens the
            // cash-commission screen with a resume flag.
            if (C.equals(mEnterFlag)) {
                Intent in = new Intent(DistBindingBankActivity.this, DistBindedBankListActivity.class);
                startActivity(in);
            } else if (B.equals(mEnterFlag)) {
                Intent in = new Intent(DistBindingBankActivity.this, DistributionActivity.class);
                in.putExtra("ENTER_ACTION", "ACTION_ENTER_MY_ACTIVITY");
                startActivity(in);
            } else {
                Intent in = new Intent(DistBindingBankActivity.this, DistCashCommissionActivity.class);
                in.putExtra("ENTER_FLAG", "RESUME_FORM_BINDING_BANK");
                startActivity(in);
            }
        } else {
            ToastUtils.showMessage(DistBindingBankActivity.this, resBD.desc);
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

    public void onEvent(DistBeanGetPhone resBD) {

        if (resBD.isSuccessCode()) {
            // Stores the phone for later SMS and bind requests; this handler does not display it.
            phone = resBD.data.phone;
        } else if (resBD.isErrorCode()) {
            ToastUtils.showMessage(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showError(context, resBD.desc);
        }
    }

    // 获取用户信息后的回调
    public void onEvent(DistBeanUserInfo resBD) {

        if (resBD.isSuccessCode()) {
            // Only displays the phone; the value actually sent comes from
            // onEvent(DistBeanGetPhone).
            phoneInput.setText(resBD.data.phone);
        } else if (resBD.isErrorCode()) {
            ToastUtils.showMessage(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showMessage(context, resBD.desc);
        }
    }


}
