/*
 * Runs the SMS-code step of login. show saves the phone, area code and code purpose, clears the
 * code field and sends a code. The confirm button sends the typed code for login. Answers arrive
 * as EventBus events and are kept only when they match this instance. The pending counter lets
 * sends and logins overlap: the view stays registered until the last outstanding answer returns. A
 * successful send restarts the countdown on the resend text.
 */
package com.lordadex.android.template.user.view.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.SmsCountDownTimer;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanMessageCode;
import com.lordadex.android.template.bean.BeanUserMobileLogin;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;

/**
 * 登录页的验证视图：给手机号发短信验证码，填入验证码后登录；"换个方式登录"交给登录页。
 * 控件在登录页的布局里（verifyLL）；只在有请求未回时注册EventBus，结果的extra为本视图。
 */
public class VerifyView implements View.OnClickListener {

    /**
     * Implemented by the hosting login page: onLogin gets the token and user id from a successful
     * code login, and onBack fires when the back text is tapped.
     */
    public interface VerifyListener {
        void onLogin(String xtoken, String uid);

        void onBack();
    }

    private final ApActivity activity;
    private final VerifyListener listener;
    private final View rootView;
    private final TextView hintText;
    private final EditText codeEdit;
    private final TextView resendView;
    private SmsCountDownTimer countDownTimer;
    /**
     * type, phone and areaCode are set by show and read by every params() call, so a resend or a
     * login after show uses the same number.
     */
    private int type;
    private String phone;
    private String areaCode;
    /** 未回的请求数，全部回来后才注销 */
    private int pending;

    public VerifyView(ApActivity activity, VerifyListener listener) {
        this.activity = activity;
        this.listener = listener;
        // All views are looked up in the activity, so its content view must already contain these
        // ids when the constructor runs; a missing id gives null and the setOnClickListener calls
        // below throw.
        rootView = activity.findViewById(R.id.verifyLL);
        hintText = (TextView) activity.findViewById(R.id.verifyHintTV);
        codeEdit = (EditText) activity.findViewById(R.id.verifyCodeET);
        resendView = (TextView) activity.findViewById(R.id.verifyResendTV);
        resendView.setOnClickListener(this);
        activity.findViewById(R.id.verifyBtn).setOnClickListener(this);
        activity.findViewById(R.id.verifyBackTV).setOnClickListener(this);
    }

    /**
     * 显示并给phone发验证码；type为发码的用途，areaCode为区号
     */
    public void show(int type, String phone, String areaCode) {
        this.type = type;
        this.phone = phone;
        this.areaCode = areaCode;
        // Clears any code typed for an earlier number so it cannot be submitted with the new one.
        codeEdit.setText("");
        hintText.setText(activity.getString(R.string.user_login_verify_hint, areaCode, phone));
        rootView.setVisibility(View.VISIBLE);
        sendCode();
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh map on each call, so the "type" added by sendCode and the "vcode" added by
     * login never end up in the same request.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("areaCode", areaCode);
        return params;
    }

    private void sendCode() {
        Map<String, Object> params = params();
        params.put("type", type);
        pending++;
        EventBusUtils.register(this);
        ApiClient.getInstance().sendLoginCode(params, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verifyResendTV) {
            sendCode();
        } else if (id == R.id.verifyBackTV) {
            listener.onBack();
        } else if (id == R.id.verifyBtn) {
            // The input is trimmed first, so a field holding only spaces counts as empty: a
            // warning shows and no request is sent.
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showWarn(activity, activity.getString(R.string.user_register_authcode));
                return;
            }
            Map<String, Object> params = params();
            params.put("vcode", code);
            // The loading dialog opened here is dismissed in onEvent(BeanUserMobileLogin) on both
            // success and failure.
            activity.show();
            pending++;
            EventBusUtils.register(this);
            ApiClient.getInstance().codeLogin(params, this);
        }
    }

    public void onEvent(BeanMessageCode result) {
        // Answers that belong to other requesters return before pending is touched, so they cannot
        // unregister this view early.
        if (!result.isEquals(this)) {
            return;
        }
        // Example: tapping resend while the first send is still out brings pending to 2; the first
        // answer drops it to 1 and the view stays registered; the second drops it to 0 and the
        // view unregisters.
        if (--pending == 0) {
            EventBusUtils.unregister(this);
        }
        if (result.isSuccessCode()) {
            // Cancels the old timer before starting a new one, so two timers never drive
            // resendView at the same time.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new SmsCountDownTimer(activity, resendView, 60000, 1000);
            countDownTimer.start();
        } else {
            ToastUtils.showError(activity, TextUtils.isEmpty(result.desc) ? activity.getString(R.string.text_network_error) : result.desc);
        }
    }

    public void onEvent(BeanUserMobileLogin result) {
        if (!result.isEquals(this)) {
            return;
        }
        if (--pending == 0) {
            EventBusUtils.unregister(this);
        }
        activity.dismissDialog();
        // Both a success code and non-null data are needed; a success code with null data falls
        // through to the error toast.
        if (result.isSuccessCode() && result.data != null) {
            listener.onLogin(result.data.xToken, result.data.uin);
        } else {
            ToastUtils.showError(activity, TextUtils.isEmpty(result.desc) ? activity.getString(R.string.text_network_error) : result.desc);
        }
    }
}
