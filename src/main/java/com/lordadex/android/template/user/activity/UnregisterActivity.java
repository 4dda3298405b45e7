/*
 * Lets a signed-in user delete the account after re-entering the end of the phone number that
 * start passed in. Asking for a code opens a captcha dialog. A passed captcha sends its ticket and
 * randstr, with the full stored number, to sendUnregisterCode, and a successful BeanMessageCode
 * reply starts a 60-second countdown. Confirming sends the typed code to unregisterAccount, tagged
 * with hashCode(). A successful BaseResponse carrying that tag clears login, cache and push state
 * and closes the screen. Both replies arrive over EventBus, which this activity listens to only
 * between onResume and onPause.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ActivityTagHandler;
import com.dranerel.commonbusinesslib.utils.SmsCountDownTimer;
import com.dranerel.commonbusinesslib.utils.RawResourceUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.Jpush.manager.PushManager;
import com.lordadex.android.template.bean.BeanMessageCode;
import com.lordadex.android.template.utils.CacheManager;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnregisterActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout tipsLayout;
    private TextView introView;
    private TextView getCodeView;
    private TextView countdownView;
    private Button confirmButton;
    private TextView goUnregisterTipsView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private View clearView;

    /**
     * Full phone number from the launching Intent. onCreate finishes when it is empty, so the
     * endsWith checks always have a non-empty number to compare against.
     */
    private String phone;
    /**
     * Non-null only while a countdown runs. onFinish clears it, and onEvent replaces it when a new
     * code is sent.
     */
    private SmsCountDownTimer countDownTimer;
    private TCaptchaDialog captchaDialog;

    /**
     * Hides the get-code button while the timer runs and brings it back when it ends, so no new
     * code can be asked for during the countdown.
     */
    private SmsCountDownTimer.CountDownListener countDownListener = new SmsCountDownTimer.CountDownListener() {
        @Override
        public void onTick(long time) {
            getCodeView.setVisibility(View.GONE);
            countdownView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            getCodeView.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            // Dropping the reference tells onEvent that no countdown is running.
            countDownTimer = null;
        }
    };

    private TCaptchaVerifyListener captchaListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject retJson) {
            handleCaptchaResult(retJson);
        }
    };

    private void submitUnregister() {
        // This local phone is the typed text; this.phone is the stored full number. Typing only
        // the last digits passes: with 5550101234 stored, 1234 is accepted, while 4321 or an empty
        // field is rejected.
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !this.phone.endsWith(phone)) {
            ToastUtils.showError(this, getString(R.string.user_unregister_check));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showError(this, getString(R.string.user_register_authcode));
            return;
        }
        show();
        Map<String, Object> params = new HashMap<>();
        params.put("verify", code);
        // hashCode() tags the request so onEvent(BaseResponse) can pick out the reply to this
        // instance's call.
        ApiClient.getInstance().unregisterAccount(params, hashCode());
    }

    private void handleCaptchaResult(JSONObject json) {
        try {
            String toastStr;
            // ret 0 means the captcha passed. -1001 means it failed to load, so it is shown again.
            // Any other value is only logged. toastStr goes only to the debug log and is never
            // shown.
            int sdkRet = json.getInt("ret");
            if (sdkRet == 0) {
                toastStr = String.format("验证成功:%s", json.toString());
                //ticket和randstr需要发送给后台校验
                verifyCaptcha(json.getString("ticket"), json.getString("randstr"));
            } else if (sdkRet == -1001) {
                // 验证码加载失败时重新弹出
                toastStr = String.format("验证码加载错误:%s", json.toString());
                showCaptcha();
            } else {
                toastStr = String.format("用戶(可能)关闭验证码未验证成功:%s", json.toString());
            }
            LogUtil.debug("TCaptchaDialog callback", toastStr);
        } catch (Exception e) {
            // A missing ret, ticket or randstr key throws here and is only logged, so no code
            // request is sent.
            LogUtil.error(e.toString());
        }
    }

    private void initViews() {
        tipsLayout = (RelativeLayout) findViewById(R.id.rl_tips);
        introView = (TextView) findViewById(R.id.tv_introduction);
        goUnregisterTipsView = (TextView) findViewById(R.id.tv_go_unregister_tips);
        phoneEdit = (EditText) findViewById(R.id.inputPhoneET);
        codeEdit = (EditText) findViewById(R.id.inputCodeET);
        getCodeView = (TextView) findViewById(R.id.getCodeBtn);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        confirmButton = (Button) findViewById(R.id.confirmBtn);
        clearView = findViewById(R.id.clearIV);

        goUnregisterTipsView.setText(Html.fromHtml(getString(R.string.user_unregister_tips)));
        // The declaration is HTML read from a raw resource and drawn with a custom tag handler.
        // The ScrollingMovementMethod below lets this TextView scroll the long text itself.
        introView.setText(Html.fromHtml(RawResourceUtil.readRawText(this, R.raw.unregister_declaration), null, new ActivityTagHandler(this)));
        introView.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Puts the number in as extra_phone. An empty number is left out, which makes onCreate close
     * the screen at once.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, UnregisterActivity.class);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("extra_phone", phone);
        }
        context.startActivity(intent);
    }

    private void verifyCaptcha(String ticket, String randstr) {
        showDialogMessage(getString(R.string.common_progress_title));
        Map<String, Object> params = new HashMap<>();
        // Sends the stored full number, not the digits the user typed.
        params.put("phone", phone);
        params.put("ticket", ticket);
        params.put("randstr", randstr);
        ApiClient.getInstance().sendUnregisterCode(params);
    }

    private void bindListeners() {
        clearView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.tv_go_unregister).setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once clearView is GONE the watcher does nothing. An empty field makes it
                // INVISIBLE rather than GONE, so the toggling still works on the next edit. A
                // non-empty field enables confirm and shows the clear button.
                if (clearView.getVisibility() != View.GONE) {
                    String text = s.toString();
                    if (!TextUtils.isEmpty(text)) {
                        confirmButton.setEnabled(true);
                        clearView.setVisibility(View.VISIBLE);
                    } else {
                        confirmButton.setEnabled(false);
                        clearView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void showCaptcha() {
        String phone = phoneEdit.getText().toString().trim();
        // Same check on the end of the number as submitUnregister, so the captcha opens only for a
        // matching phone.
        if (TextUtils.isEmpty(phone) || !this.phone.endsWith(phone)) {
            ToastUtils.showError(this, getString(R.string.user_unregister_check));
            return;
        }
        try {
            // Any earlier dialog is dismissed first, so only one captcha is on screen, including
            // the one reopened after a load error.
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }
            captchaDialog = new TCaptchaDialog(this, AppConstants.CAPTCHA_DIALOG_APP_ID, captchaListener, null);
            captchaDialog.show();
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

    private void hideTips() {
        tipsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearIV:
                phoneEdit.setText("");
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.getCodeBtn:
                showCaptcha();
                break;
            case R.id.confirmBtn:
                submitUnregister();
                break;
            case R.id.tv_go_unregister:
                hideTips();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_unregister_layout);
        phone = getIntent().getStringExtra("extra_phone");
        // Closes before any view is set up, since the number checks need the stored phone.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }
        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused the activity is unregistered, so replies that arrive in the background are
        // not delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public void onEvent(BeanMessageCode result) {
        dismissDialog();
        if (result.isSuccessCode()) {
            // A running countdown is cancelled before a new one starts, so only one timer updates
            // countdownView.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // 60000 ms in all with a 1000 ms step gives 60 ticks, about one per second.
            countDownTimer = new SmsCountDownTimer(this, countdownView, 60000, 1000);
            countDownTimer.setListener(countDownListener);
            countDownTimer.start();
            ToastUtils.showInfo(this, getString(R.string.user_register_send_vcode_success));

        } else {
            if (!TextUtils.isEmpty(result.desc)) {
                ToastUtils.showError(this, result.desc);
            } else {
                ToastUtils.showError(this, getString(R.string.text_network_error));
            }
        }
    }

    public void onEvent(BaseResponse result) {
        dismissDialog();
        // Only a successful reply that carries this activity's hashCode counts as the result of
        // the unregister call.
        if (result != null && result.isSuccessCode() && result.isEquals(hashCode())) {
            // Login info, both caches and the push registration are cleared before the screen
            // closes.
            AppInfoUtil.clearLoginInfo();
            // logout 清除缓存
            CacheManager.getInstance(getApplicationContext()).clear();
            CacheManager.getInstance(getApplicationContext()).clearUserData();
            PushManager.getInstance(this).unregister();
            ToastUtils.showInfo(this, getString(R.string.user_unregister_succeed));
            finish();
        } else {
            ToastUtils.showError(this, getString(R.string.text_network_error));
        }
    }
}
