/*
 * Drives the SMS code panel inside the login screen, which serves both code login and password
 * reset depending on step. A click validates the phone and then sends a code request, a code login
 * or a password reset through ApiClient with this object as the tag. Before each request the
 * object registers on EventBus, and each result handler unregisters it after checking that the
 * result carries this tag. A sent code starts a 60 second countdown, a login hands the token to
 * the listener, and a reset returns the phone to the listener.
 */
package com.lordadex.android.template.user.view.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.SmsCountDownTimer;
import com.dranerel.commonbusinesslib.utils.ValidationUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanMessageCode;
import com.lordadex.android.template.bean.BeanUpdatePwd;
import com.lordadex.android.template.bean.BeanUserMobileLogin;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;

/**
 * 登录页的验证码视图：登录（STEP_LOGIN）时手机号加短信验证码登录；找回、修改密码（STEP_FORGOT）时再填新密码，
 * 重设成功后回到密码登录。控件在登录页的布局里（codeLoginLL）。
 * 只在有请求未回时注册EventBus（登录页不销毁这个视图），结果的extra为本视图。
 */
public class CodeLoginView implements View.OnClickListener {

    /**
     * The step value is also sent as the type field of a code request.
     */
    public static final int STEP_LOGIN = 1;
    public static final int STEP_FORGOT = 2;

    public interface CodeLoginListener {
        /**
         * 密码已重设，回到登录（或关闭修改密码）
         */
        void onBack(String phone);

        /**
         * 验证码登录的结果；没有登录信息时为空
         */
        void onLogin(String xtoken, String uid);
    }

    private final ApActivity activity;
    private final CodeLoginListener listener;
    private final View rootView;
    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final TextView getCodeView;
    private final View newPasswordLayout;
    private final EditText newPasswordEdit;
    private final Button submitButton;
    /**
     * Decides both the layout shown and which request the submit button sends; show sets it.
     */
    private int step = STEP_LOGIN;
    /**
     * Kept so that a new countdown can cancel the previous one.
     */
    private SmsCountDownTimer countDownTimer;

    public CodeLoginView(ApActivity activity, CodeLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        rootView = activity.findViewById(R.id.codeLoginLL);
        phoneEdit = (EditText) activity.findViewById(R.id.codePhoneET);
        codeEdit = (EditText) activity.findViewById(R.id.codeET);
        getCodeView = (TextView) activity.findViewById(R.id.getCodeTV);
        newPasswordLayout = activity.findViewById(R.id.newPwdRL);
        newPasswordEdit = (EditText) activity.findViewById(R.id.newPwdET);
        submitButton = (Button) activity.findViewById(R.id.codeSubmitBtn);
        getCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 按step显示：STEP_FORGOT时多一行新密码
     */
    public void show(int step) {
        // Only visibility and labels change, and text already entered stays.
        this.step = step;
        boolean forgot = step == STEP_FORGOT;
        newPasswordLayout.setVisibility(forgot ? View.VISIBLE : View.GONE);
        submitButton.setText(forgot ? R.string.user_login_reset_psw : R.string.user_login_code_login);
        rootView.setVisibility(View.VISIBLE);
    }

    public void setPhone(String phone) {
        phoneEdit.setText(phone);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * 显示验证视图时先藏起来，已填的内容保留给restore
     */
    public void hideForVerify() {
        rootView.setVisibility(View.GONE);
    }

    public void restore() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 只为修改密码打开登录页：直接显示重设密码，手机号为当前用户的
     */
    public void startModifyPassword(String phone) {
        // Calling show first sets step, so submit sends the reset request.
        show(STEP_FORGOT);
        setPhone(phone);
    }

    @Override
    public void onClick(View v) {
        // Both the get-code view and the submit button lead here, and both need a valid phone
        // before anything else happens.
        String phone = phoneEdit.getText().toString().trim();
        if (!ValidationUtil.isPhoneNumber(phone)) {
            ToastUtils.showWarn(activity, activity.getString(R.string.user_register_phone));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        if (v == getCodeView) {
            // The current step travels as the type of the code request.
            params.put("type", step);
            activity.show();
            // Registered just before the request so the result reaches onEvent; the handler
            // unregisters once the tagged result comes back.
            EventBusUtils.register(this);
            ApiClient.getInstance().sendLoginCode(params, this);
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showWarn(activity, activity.getString(R.string.user_register_authcode));
            return;
        }
        params.put("vcode", code);
        if (step == STEP_FORGOT) {
            String password = newPasswordEdit.getText().toString().trim();
            // After trimming, the new password must be 6 to 16 characters long and then pass
            // ProductUrlParser.isValidPassword; a 5 character password stops at this first check.
            if (password.length() < 6) {
                ToastUtils.showWarn(activity, activity.getString(R.string.forgrt_password_number));
                return;
            }
            if (password.length() > 16) {
                ToastUtils.showWarn(activity, activity.getString(R.string.forgrt_password_limit));
                return;
            }
            if (!ProductUrlParser.isValidPassword(password)) {
                ToastUtils.showWarn(activity, activity.getString(R.string.user_register_input_error2));
                return;
            }
            params.put("password", password);
            activity.show();
            EventBusUtils.register(this);
            ApiClient.getInstance().resetPassword(params, this);
        } else {
            activity.show();
            EventBusUtils.register(this);
            ApiClient.getInstance().codeLogin(params, this);
        }
    }

    public void onEvent(BeanMessageCode result) {
        // Results tagged with another object are ignored and leave this object registered.
        if (!result.isEquals(this)) {
            return;
        }
        EventBusUtils.unregister(this);
        // Closes the wait that activity.show opened before the request.
        activity.dismissDialog();
        if (result.isSuccessCode()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A fresh 60 second countdown with 1 second ticks, given the get-code view, replaces
            // any running one.
            countDownTimer = new SmsCountDownTimer(activity, getCodeView, 60000, 1000);
            countDownTimer.start();
            ToastUtils.showInfo(activity, activity.getString(R.string.user_register_send_vcode_success));
        } else {
            showFailure(result.isErrorCode(), result.desc);
        }
    }

    public void onEvent(BeanUserMobileLogin result) {
        if (!result.isEquals(this)) {
            return;
        }
        EventBusUtils.unregister(this);
        activity.dismissDialog();
        if (result.isSuccessCode()) {
            // A success without data still calls onLogin, with both values null.
            listener.onLogin(result.data == null ? null : result.data.xToken, result.data == null ? null : result.data.uin);
        } else {
            showFailure(result.isErrorCode(), result.desc);
        }
    }

    public void onEvent(BeanUpdatePwd result) {
        if (!result.isEquals(this)) {
            return;
        }
        EventBusUtils.unregister(this);
        activity.dismissDialog();
        if (result.isSuccessCode()) {
            ToastUtils.showSuccess(activity, activity.getString(R.string.user_login_reset_psw_success));
            // The trimmed phone currently in the field is passed back with onBack.
            listener.onBack(phoneEdit.getText().toString().trim());
        } else {
            showFailure(result.isErrorCode(), result.desc);
        }
    }

    private void showFailure(boolean error, String desc) {
        // An error code or an empty description shows the generic network error; otherwise the
        // server's description is shown.
        if (error || TextUtils.isEmpty(desc)) {
            ToastUtils.showError(activity, activity.getString(R.string.text_network_error));
        } else {
            ToastUtils.showError(activity, desc);
        }
    }
}
