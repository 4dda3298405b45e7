/*
 * Handles the password panel inside the login screen. It validates the phone and password, sends a
 * password login through ApiClient tagged with this object, and reports success with the token and
 * uin; the forgot-password and code-login links only notify the listener. Unlike the other login
 * panels, it registers on EventBus once in the constructor and stays registered until destroy, so
 * it handles every login result that carries its tag.
 */
package com.lordadex.android.template.user.view.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ValidationUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserMobileLogin;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;

/**
 * 登录页的密码登录：手机号加密码登录；"忘记密码"、"验证码登录"交给登录页切换。
 * 控件在登录页的布局里（passwordLoginLL），登录结果（BeanUserMobileLogin，extra为本视图）在onEvent里处理。
 */
public class PasswordLoginView implements View.OnClickListener {

    public interface PasswordLoginListener {
        /**
         * 登录成功
         */
        void onLogin(String xtoken, String uin);

        void onForgotPassword();

        /**
         * 改用验证码登录，phone为已输入的手机号
         */
        void onVerifyCode(String phone);
    }

    private final ApActivity activity;
    private final PasswordLoginListener listener;
    private final View rootView;
    private final EditText phoneEdit;
    private final EditText passwordEdit;
    /**
     * Sent unchanged as loginType in every password login, and it is 0 until setLoginType is
     * called.
     */
    private int loginType;

    public PasswordLoginView(ApActivity activity, PasswordLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        rootView = activity.findViewById(R.id.passwordLoginLL);
        phoneEdit = (EditText) activity.findViewById(R.id.pwdPhoneET);
        passwordEdit = (EditText) activity.findViewById(R.id.pwdET);
        activity.findViewById(R.id.pwdLoginBtn).setOnClickListener(this);
        activity.findViewById(R.id.forgotPwdTV).setOnClickListener(this);
        activity.findViewById(R.id.codeLoginTV).setOnClickListener(this);
        // Registration lasts until destroy, so the page must call destroy when it goes away to
        // stop receiving events.
        EventBusUtils.register(this);
    }

    /**
     * 登录方式，随登录请求发出
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * 打开登录页时显示
     */
    public void showOnStart() {
        show();
    }

    /**
     * 打开登录页只为修改密码时不显示
     */
    public void hideOnStart() {
        hide();
    }

    public void destroy() {
        EventBusUtils.unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click so that the code-login link can pass along whatever phone was typed,
        // even an invalid one.
        String phone = phoneEdit.getText().toString().trim();
        if (id == R.id.pwdLoginBtn) {
            login(phone, passwordEdit.getText().toString().trim());
        } else if (id == R.id.forgotPwdTV) {
            listener.onForgotPassword();
        } else if (id == R.id.codeLoginTV) {
            listener.onVerifyCode(phone);
        }
    }

    private void login(String phone, String password) {
        // The phone is checked before the password, so an empty form warns only about the phone.
        if (!ValidationUtil.isPhoneNumber(phone)) {
            ToastUtils.showWarn(activity, activity.getString(R.string.user_register_phone));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showWarn(activity, activity.getString(R.string.user_register_pwd_null));
            return;
        }
        // Paired with dismissDialog in onEvent, which runs for every tagged result.
        activity.show();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("loginType", loginType);
        ApiClient.getInstance().passwordLogin(params, this);
    }

    public void onEvent(BeanUserMobileLogin result) {
        if (!result.isEquals(this)) {
            return;
        }
        activity.dismissDialog();
        // Success also needs a non-empty token; a success code without one falls through to the
        // failure toasts.
        if (result.isSuccessCode() && result.data != null && !TextUtils.isEmpty(result.data.xToken)) {
            listener.onLogin(result.data.xToken, result.data.uin);
        } else if (result.isErrorCode() || TextUtils.isEmpty(result.desc)) {
            ToastUtils.showError(activity, activity.getString(R.string.user_setting_login_fail));
        } else {
            ToastUtils.showError(activity, result.desc);
        }
    }
}
