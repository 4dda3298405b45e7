/*
 * Lets the user set a payment password after confirming a phone number with a captcha and an SMS
 * code. The phone number comes from the launching intent; if that is missing, a user-info request
 * is sent and its reply fills phoneTV. Tapping the code button reads the number from phoneTV and
 * opens a captcha dialog. A passed captcha sends its ticket and random string to request an SMS
 * code, and a successful reply reveals the password fields and starts a countdown. Submitting
 * validates the inputs and posts code, phone and password. Replies arrive as EventBus events in
 * the onEvent methods, and each of them dismisses the progress dialog.
 */
package com.lordadex.android.template.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.ValidationUtil;
import com.dranerel.commonbusinesslib.utils.SmsCountDownTimer;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanMessageCode;
import com.lordadex.android.template.bean.BeanUserInfo;
import com.lordadex.android.template.bean.BeanUserSetPayPw;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class SetPayPwActivity extends ApActivity implements View.OnClickListener {

    private EditText inputPwdET;
    private EditText inputVCodeET;
    private String payPassword;
    private String vcode;
    private RelativeLayout backBtn;
    private Button getCodeBtn;
    private SmsCountDownTimer countDownTimer;
    private LinearLayout inputPwdView;
    private TextView phoneTV;
    private CheckBox hidePwdCheckBox;
    /**
     * Sent with both the code request and the password submission. It starts as the intent extra
     * and is overwritten from phoneTV on every code-button tap, even when that number then fails
     * validation.
     */
    private String phone;
    private String unusedTextA;
    private String unusedTextB;

    /**
     * Kept so that opening a new captcha dialog can first dismiss the previous one.
     */
    private TCaptchaDialog captchaDialog;
    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            handleCaptchaResult(jsonObject);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set_prepay_pw_activity);
        phone = getIntent().getStringExtra("extra_phone");

        initView();
        // Registered for the whole activity lifetime, until onDestroy, so EventBus can deliver
        // results to the onEvent methods below by their parameter type.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The timer exists only after a code was sent, hence the null check; cancelling it stops
        // further ticks once the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onEvent(BeanMessageCode event) {
        dismissDialog();

        if (event.isSuccessCode()) {
            // The password input area stays hidden until the first successful code send.
            inputPwdView.setVisibility(View.VISIBLE);
            // 1 * 1000 * 60 = 60,000 ms in total with 1,000 ms ticks, so getCodeBtn counts down in
            // sixty one-second steps.
            countDownTimer = new SmsCountDownTimer(context, getCodeBtn, 1 * 1000 * 60, 1000);
            countDownTimer.start();
            ToastUtils.show(this, getString(R.string.user_register_send_vcode_success));
        } else {
            // Falls back to the generic network-error text when the server gives no description.
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showWarn(this, event.desc);
            } else {
                ToastUtils.showWarn(this, getString(R.string.text_network_error));
            }
        }
    }

    /**
     * Only needed when no phone extra was passed. A success code with null data falls through to
     * the error toast below.
     */
    public void onEvent(BeanUserInfo event) {
        dismissDialog();
        if (event.isSuccessCode()) {
            if (event.data != null) {
                phoneTV.setText(event.data.phone);
                return;
            }
        }
        if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.showError(this.context, event.desc);
        } else {
            ToastUtils.showError(this.context, context.getString(R.string.text_network_error));
        }
    }

    public void onEvent(BeanUserSetPayPw event) {
        // The screen closes only on a success code with data true. A success with data false shows
        // nothing, and a failure without a description is also silent.
        if (event.isSuccessCode()) { // 请求成功
            if (event.data) {
                ToastUtils.show(context, getString(R.string.set_pay_password_success_tip));
                // RESULT_OK lets a caller that used startActivityForResult see that the password
                // was set.
                setResult(RESULT_OK);
                finish();
            }
        } else { // 失败
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showWarn(context, event.desc);
            }
        }
        // Runs after every branch, so the progress dialog never stays open.
        dismissDialog();
    }

    private void initView() {
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        inputPwdET = (EditText) findViewById(R.id.inputPwdET);
        inputVCodeET = (EditText) findViewById(R.id.inputVCodeET);
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        inputPwdView = (LinearLayout) findViewById(R.id.inputPwdView);

        // 隐藏密码
        hidePwdCheckBox = (CheckBox) findViewById(R.id.hideCB);
        findViewById(R.id.commitBtn).setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        hidePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is inverted: a checked box passes false, which shows plain text, and an
                // unchecked box passes true, which masks the characters.
                togglePasswordVisible(!isChecked);
            }
        });

        if (!TextUtils.isEmpty(phone)) {
            phoneTV.setText(phone);
        } else {
            // Shows progress and asks for user info; onEvent(BeanUserInfo) later fills phoneTV and
            // dismisses the dialog.
            this.show();
            ApiClient.getInstance().getUserInfo(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.commitBtn) {
            submitPayPassword();
        } else if (id == R.id.getCodeBtn) {
            showCaptchaDialog();
        }
    }

    // 提交修改支付密码
    private void submitPayPassword() {
        // Both inputs are trimmed, so input that is only spaces counts as empty.
        payPassword = inputPwdET.getText().toString().trim();
        vcode = inputVCodeET.getText().toString().trim();
        if (TextUtils.isEmpty(payPassword)) {
            ToastUtils.showWarn(this, getString(R.string.user_register_pwd_null));
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            ToastUtils.showWarn(this, getString(R.string.user_register_authcode));
            return;
        }
        // Checks run in order, and the first failure stops submission. For example, "12345" gets
        // the too-short warning and 17 characters get the limit warning; only lengths 6 to 16
        // reach the format check.
        if (payPassword.length() < 6) {
            ToastUtils.showWarn(this, getString(R.string.forgrt_password_number));
            return;
        }
        if (payPassword.length() > 16) {
            ToastUtils.showWarn(this, getString(R.string.forgrt_password_limit));
            return;
        }
        if (!ProductUrlParser.isValidPassword(payPassword)) {
            ToastUtils.showWarn(this, getString(R.string.user_register_input_error2));
            return;
        }

        // The progress dialog is dismissed in onEvent(BeanUserSetPayPw).
        showDialogMessage(getString(R.string.common_progress_title));
        Map<String, Object> params = new HashMap<>();
        params.put("vcode", vcode);
        params.put("phone", phone);
        params.put("payPassword", payPassword);
        ApiClient.getInstance().setPayPassword(params);
    }

    // 处理验证码校验回调
    private void handleCaptchaResult(JSONObject ret) {
        try {
            String msg = "";
            // ret 0 means the captcha passed, and its ticket and randstr go with the code request.
            // -1001 means the captcha failed to load, so the dialog is reopened. Any other value,
            // for example the user closing the dialog, is only logged.
            if (ret.getInt("ret") == 0) {
                msg = String.format("验证成功:%s", ret.toString());
                String ticket = ret.getString("ticket");
                String randstr = ret.getString("randstr");
                requestVCodeWithCaptcha(ticket, randstr);
            } else if (ret.getInt("ret") == -1001) {
                msg = String.format("验证码加载错误:%s", ret.toString());
                showCaptchaDialog();
            } else {
                msg = String.format("用戶(可能)关闭验证码未验证成功:%s", ret.toString());
            }
            LogUtil.info("TCaptchaDialog callback", msg);
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

    // 发送验证码
    private void requestVCodeWithCaptcha(String ticket, String randstr) {
        showDialogMessage(getString(R.string.common_progress_title));
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ticket", ticket);
        params.put("randstr", randstr);
        ApiClient.getInstance().sendVerifyCode(params);
    }

    // 切换是否显示密码
    private void togglePasswordVisible(boolean visible) {
        // true selects PasswordTransformationMethod, which masks, and false selects
        // HideReturnsTransformationMethod, which shows the text. Changing the method resets the
        // cursor, so the next line moves it back to the end.
        inputPwdET.setTransformationMethod(visible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        inputPwdET.setSelection(inputPwdET.length());
    }

    /**
     * 点击获取验证码
     */
    private void showCaptchaDialog() {
        // Reads the number from phoneTV rather than an input field, so it reflects the intent
        // extra or the user-info reply.
        phone = phoneTV.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !ValidationUtil.isPhoneNumber(phone)) {
            ToastUtils.showWarn(this, getString(R.string.user_register_phone));
            return;
        }
        try {
            // Dismisses any earlier dialog, for example after a -1001 retry, so two dialogs never
            // stack.
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }
            captchaDialog = new TCaptchaDialog(this, AppConstants.CAPTCHA_DIALOG_APP_ID, captchaVerifyListener, null);
            captchaDialog.show();
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

}
