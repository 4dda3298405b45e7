/*
 * Collects a name, sex and ID-card number, either to register a membership or to complete an
 * existing member's details, depending on the "TYPE" extra read in onCreate. Each resume registers
 * with EventBus and requests the user profile, whose reply fills in the phone field; each pause
 * unregisters. The finish button checks the fields in a fixed order, stops at the first failure
 * with a toast, and sends one options map to one of two ApiClient calls. Their replies arrive as
 * BeanRegisterVip or BeanCompleteVipInfo events; on success these set RESULT_OK and close the
 * screen.
 */
package com.lordadex.android.template.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.CustomDialog;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanCompleteVipInfo;
import com.lordadex.android.template.bean.BeanRegisterVip;
import com.lordadex.android.template.bean.BeanUserInfo;
import com.lordadex.android.template.bean.inner.UserInfo;
import com.lordadex.android.template.user.view.UserVipSexPicker;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善会员信息，注册会员信息
 */
public class RegisterMemberActivity extends ApActivity implements View.OnClickListener {
    /**
     * Values of the "TYPE" extra. Any other value shows the register title, but finish then sends
     * no request.
     */
    public static final int TYPE_REGISTER = 1; //注册VIP
    public static final int TYPE_COMPLETE = 2; //完善信息

    /**
     * Stays -1 only until onCreate reads the extra, which defaults to TYPE_REGISTER when the extra
     * is absent.
     */
    private int type = -1;
    private TextView phoneET, titleTV;
    private EditText nameET, idCardET;
    private TextView sexET;


    /**
     * Must run after type is set, because the title choice reads it.
     */
    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.finishBtn).setOnClickListener(this);

        titleTV = (TextView) findViewById(R.id.tvTitle);
        if (type == TYPE_COMPLETE) {
            titleTV.setText(R.string.complete_member_title);
        } else {
            titleTV.setText(R.string.register_member_title);
        }

        phoneET = (TextView) findViewById(R.id.phoneET);
        nameET = (EditText) findViewById(R.id.nameET);
        sexET = (TextView) findViewById(R.id.sexET);
        idCardET = (EditText) findViewById(R.id.idCardET);

        sexET.setOnClickListener(this);
    }

    private void showSexPicker() {
        // A full-screen dialog inflated from its own layout; the picker and both click targets are
        // looked up inside the dialog, not the activity.
        final CustomDialog dialog = new CustomDialog(this, R.style.dialog_with_fullscreen, R.layout.user_vip_sex_selector);
        dialog.show();

        final UserVipSexPicker sexPicker = (UserVipSexPicker) dialog.findViewById(R.id.sexPicker);

        // Tapping sexRL closes the picker and leaves the sex field as it was.
        dialog.findViewById(R.id.sexRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.sexConfirmTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The picker's current text goes straight into sexET, and onClick later maps it to
                // 0 or 1 by comparing it with the user_male string.
                String sex = sexPicker.getCurrentInfo();
                sexET.setText(sex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.backBtn){
            finish();
        }else if(id == R.id.finishBtn){
            //完成按钮被点击
            String name = nameET.getText().toString();
            String sexStr = sexET.getText().toString();
            String idCard = idCardET.getText().toString();
            // Checks run in field order: name, then sex, then ID card. The first empty field shows
            // its own hint as the toast and stops the submit.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showHintToast(this, nameET.getHint());
                return;
            }
            if (TextUtils.isEmpty(sexStr)) {
                ToastUtils.showHintToast(this, sexET.getHint());
                return;
            }
            // Only an exact match with the user_male string gives 0; any other non-empty text, for
            // example the female label, is sent as 1.
            int sex = 0;//男
            if (!sexStr.equals(getString(R.string.user_male))) {
                sex = 1; //女
            }

            if (TextUtils.isEmpty(idCard)) {
                ToastUtils.showHintToast(this, idCardET.getHint());
                return;
            }
            // The four ProductUrlParser checks run in this order, each with its own message
            // string, and only a number that passes all of them reaches the request.
            if (!ProductUrlParser.isValidIdCardFormat(idCard)) {
                ToastUtils.showLongToast(getApplicationContext(), getString(R.string.address_idcare));
                return;
            }
            if (!ProductUrlParser.isValidIdCardArea(idCard)) {
                ToastUtils.showLongToast(getApplicationContext(), getString(R.string.address_id));
                return;
            }
            if (!ProductUrlParser.isValidIdCardCheck(idCard)) {
                ToastUtils.showLongToast(getApplicationContext(), getString(R.string.address_idcard));
                return;
            }
            if (!ProductUrlParser.isValidIdCardBirthday(idCard)) {
                ToastUtils.showLongToast(getApplicationContext(), getString(R.string.address_idcard_day));
                return;
            }

            // Both endpoints receive the same keys; sex is sent as an int and name and idcard as
            // strings.
            Map<String, Object> options = new HashMap<>();
            options.put("name", name);
            options.put("sex", sex);
            options.put("idcard", idCard);
            // If type matches neither constant, nothing is sent and the screen stays open.
            if (type == TYPE_REGISTER) { //注册vip
                ApiClient.getInstance().registerVip(options);
            } else if (type == TYPE_COMPLETE) { //完成vip信息
                ApiClient.getInstance().completeVipInfo(options);
            }
        }else if(id == R.id.sexET){
            showSexPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_member_activity);

        // Falls back to TYPE_REGISTER when the caller passes no "TYPE" extra.
        type = getIntent().getIntExtra("TYPE", 1);
        initView();
    }

    /**
     * 获取用户信息回调传递
     */
    public void onEvent(BeanUserInfo userInfo) {
        // The progress dialog closes on any reply, but only a success with non-null data fills the
        // phone field; a failed reply leaves it unchanged.
        dismissDialog();
        if (userInfo.isSuccessCode()) {
            UserInfo data = userInfo.data;
            if (data != null) {
                phoneET.setText(data.phone);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, replies are not delivered to this screen; onResume registers again and
        // asks for the profile again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Runs on every resume, so the phone field is refreshed each time the screen comes back to
        // the front.
        show();
        ApiClient.getInstance().getUserInfo(false);
    }

    /**
     * 注册会员的回调
     */
    public void onEvent(BeanRegisterVip bean) {
        if (bean == null) {
            return;
        }
        // On success the caller gets RESULT_OK and the screen closes. An error code shows the
        // generic network message; otherwise the server's desc is shown only when it is not empty.
        dismissDialog();
        if (bean.isSuccessCode()) {
            ToastUtils.showToast(context, getString(R.string.register_vip_suc));
            setResult(RESULT_OK);
            finish();
        } else if (bean.isErrorCode()) {
            ToastUtils.showErrorToast(context, getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastUtils.showLongToast(context, bean.desc);
        }
    }

    /**
     * 完成会员个人信息的回调
     */
    public void onEvent(BeanCompleteVipInfo bean) {
        if (bean == null) {
            return;
        }
        dismissDialog();
        // Success also needs the data flag to be true. A success code with data false falls
        // through to the error-code and desc branches instead of closing.
        if (bean.isSuccessCode() && bean.data) {
            ToastUtils.showToast(context, getString(R.string.idcard_tip_success));
            setResult(RESULT_OK);
            finish();
        } else if (bean.isErrorCode()) {
            ToastUtils.showErrorToast(context, getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastUtils.showLongToast(context, bean.desc);
        }

    }
}
