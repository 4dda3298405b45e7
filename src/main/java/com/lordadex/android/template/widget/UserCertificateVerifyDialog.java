/*
 * Collects the name and ID number of an earlier real-name verification, a phone number and an SMS
 * code, then sends them to the server through ApiClient. Progress and messages go to
 * VerifyCallback rather than being shown here. Each request carries a tag, "sms" or "doVerify",
 * and onEvent matches BaseResponse.extra against that tag to decide which request finished. A
 * successful SMS request starts a 60-second countdown on the send button; a successful
 * verification calls onVerified and dismisses. The send button is enabled only while the phone
 * field is non-empty and no countdown is running.
 */
package com.lordadex.android.template.widget;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dranerel.commonbusinesslib.utils.ValidationUtil;
import com.dranerel.lib.base.utils.DimenUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.base.dialog.BaseDialogFragment;

import api.ApiClient;

import java.util.Map;

public class UserCertificateVerifyDialog extends BaseDialogFragment {
    private static final String TAG = "UserCertificateVerifyDialog";
    private VerifyCallback callback;

    private EditText nameEdit;
    private EditText idNumEdit;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private Button sendCodeButton;

    /**
     * Non-null exactly while a countdown runs; the phone watcher checks this to decide whether
     * sending is allowed.
     */
    private CountDownTimer countDownTimer;

    /**
     * Notifies first and dismisses afterwards, so the callback runs while the dialog is still
     * attached.
     */
    private void onVerifyFinished() {
        if (callback != null) {
            callback.onVerified();
        }

        dismissAllowingStateLoss();
    }

    /**
     * An invalid phone number only produces a negative message and sends nothing; a valid one is
     * sent, and the result arrives later in onEvent under the "sms" tag.
     */
    private void requestSmsCode() {
        final String phone = phoneEdit.getText().toString();
        if (!ValidationUtil.isPhoneNumber(phone)) {
            showMessage(context.getString(R.string.user_register_phone), false);
            return;
        }

        showLoading();
        Map<String, Object> map = new ArrayMap<>();
        map.put("phone", phone);
        ApiClient.getInstance().sendSmsCode(map, "sms");
    }

    /**
     * Maps to VerifyCallback.onRequestCode for both the SMS and the verify requests.
     */
    private void showLoading() {
        if (callback != null) {
            callback.onRequestCode();
        }
    }

    private void showMessage(String message, boolean positive) {
        if (callback != null) {
            callback.onMessage(message, positive);
        }
    }

    /**
     * Cancels any running timer first, so two timers never update the button at the same time.
     */
    private void startCountDown() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Runs 60 seconds with a tick each second; onTick shows whole seconds left by integer
        // division, e.g. 59400ms left shows "59 s".
        countDownTimer = new CountDownTimer(60_000, 1_000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText("获取验证码");
                // Re-enables sending only if a phone number is still entered; clearing the field
                // to null below also lets the phone watcher enable the button again.
                sendCodeButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString()));
                countDownTimer = null;
            }
        }.start();
    }

    private void hideLoading() {
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    /**
     * Checks name, ID number, phone and code in that order and stops at the first failure with one
     * negative message; only the phone gets a format check, the others just need to be non-empty.
     */
    private void submitVerify() {

        final String name = nameEdit.getText().toString();
        final String idNum = idNumEdit.getText().toString();
        final String phone = phoneEdit.getText().toString();
        final String verifyCode = verifyCodeEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showMessage("请输入原实名认证姓名", false);
            return;
        }

        if (TextUtils.isEmpty(idNum)) {
            showMessage("请输入原实名认证身份证号", false);
            return;
        }

        if (!ValidationUtil.isPhoneNumber(phone)) {
            showMessage(context.getString(R.string.user_register_phone), false);
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            showMessage("请输入短信验证码", false);
            return;
        }

        doVerify(name, idNum, phone, verifyCode);
    }

    /**
     * Sends the four values under the server's key names; the result comes back in onEvent under
     * the "doVerify" tag.
     */
    private void doVerify(String name, String idNum, String phone, String verifyCode) {
        showLoading();
        Map<String, Object> map = new ArrayMap<>();
        map.put("realName", name);
        map.put("idCard", idNum);
        map.put("phone", phone);
        map.put("verifyCode", verifyCode);
        ApiClient.getInstance().verifyCertificate(map, "doVerify");
    }

    private void onSendCodeClick(View view) {
        requestSmsCode();
    }

    private void onConfirmClick(View view) {
        submitVerify();
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    public void show(FragmentActivity activity, VerifyCallback callback) {
        this.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    protected void initView(View view) {
        nameEdit = view.findViewById(R.id.edtName);
        idNumEdit = view.findViewById(R.id.edtIdNum);
        phoneEdit = view.findViewById(R.id.edtMobile);
        verifyCodeEdit = view.findViewById(R.id.edtVerifyCode);
        sendCodeButton = view.findViewById(R.id.btnVerify);
        // Starts disabled because the phone field starts empty; the watcher below enables it once
        // a number is typed.
        sendCodeButton.setEnabled(false);

        sendCodeButton.setOnClickListener(this::onSendCodeClick);
        view.findViewById(R.id.tvConfirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.tvCancel).setOnClickListener(this::onCancelClick);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sending is only allowed while no countdown is running
                sendCodeButton.setEnabled(!TextUtils.isEmpty(s.toString())
                        && countDownTimer == null);
            }
        });
    }

    @Override
    protected void onDialogStart() {
        // Stretches the dialog window to the full screen width and height.
        final int width = DimenUtil.getScreenWidth(context);
        final int height = DimenUtil.getScreenHeight(context);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what lets onEvent receive the BaseResponse results of this dialog's
        // requests.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here stops onTick and onFinish from touching the button after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void onEvent(BaseResponse response) {
        // Loading is hidden before the tag check, so any BaseResponse delivered here hides it,
        // including ones for other requests.
        hideLoading();

        if (!"sms".equals(response.extra)
                && !"doVerify".equals(response.extra)) {
            return;
        }

        // A failure for either tag shows the server's desc as a negative message and leaves the
        // button state and the dialog unchanged.
        if (response.isSuccessCode()) {

            if ("sms".equals(response.extra)) {

                showMessage("短信发送成功", true);

                // Disabled before the countdown starts, so the button stays off until onFinish
                // re-enables it.
                sendCodeButton.setEnabled(false);
                startCountDown();
            } else if ("doVerify".equals(response.extra)) {
                showMessage("验证成功", true);
                onVerifyFinished();
            }
        } else {
            showMessage(response.desc, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_certificate_verify;
    }

    /**
     * onRequestCode and onHideLoading bracket each request; onMessage carries both validation and
     * server messages, with positive true only for successes.
     */
    public interface VerifyCallback {
        void onRequestCode();

        void onMessage(String message, boolean positive);

        void onHideLoading();

        void onVerified();
    }
}
