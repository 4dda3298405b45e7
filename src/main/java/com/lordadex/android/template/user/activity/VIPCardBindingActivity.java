/*
 * Runs a VIP card binding form protected by an image captcha and an SMS code. Each onResume
 * fetches a captcha, and its BeanImageCode reply stores imageCodeId and loads the image. The
 * get-code button checks the fields and requests an SMS code with that id; success starts a
 * countdown on the button. The bind button checks all five fields and calls bindVIPCard. All
 * replies come back through EventBus to the onEvent overloads, chosen by bean type.
 */
package com.lordadex.android.template.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.SmsCountDownTimer;
import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanImageCode;
import com.lordadex.android.template.bean.BeanUserVIPCardBinding;
import com.lordadex.android.template.bean.BeanUserVIPCardBindingVCode;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ApiClient;

/**
 * vip卡绑定页
 */
public class VIPCardBindingActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView bindingBtn;
    private TextView getVCodeTV;
    private EditText userEdit;
    private EditText cardNoEdit;
    private EditText phoneEdit;
    private EditText imageCodeEdit;
    private EditText vcodeEdit;
    private SmsCountDownTimer countDownTimer;
    private SimpleDraweeView vcodeImage;
    /**
     * Captcha id from the latest successful BeanImageCode reply, sent with the typed captcha text
     * in sendBindingVCode.
     */
    private String imageCodeId;

    public void initView() {
        backLayout = (RelativeLayout) this.findViewById(R.id.backBtn);
        bindingBtn = (TextView) this.findViewById(R.id.bindingBtnTV);
        userEdit = (EditText) this.findViewById(R.id.userET);
        cardNoEdit = (EditText) this.findViewById(R.id.cardNOET);
        phoneEdit = (EditText) this.findViewById(R.id.phoneTV);
        vcodeEdit = (EditText) this.findViewById(R.id.vcodeET);
        imageCodeEdit = (EditText) this.findViewById(R.id.imageCodeET);
        getVCodeTV = (TextView) this.findViewById(R.id.userGetVCodeTV);
        vcodeImage = (SimpleDraweeView) this.findViewById(R.id.vcodeSV);

        // The edit fields also get this listener, but onClick has no branch for them, so their
        // clicks do nothing extra.
        backLayout.setOnClickListener(this);
        userEdit.setOnClickListener(this);
        cardNoEdit.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        vcodeEdit.setOnClickListener(this);
        imageCodeEdit.setOnClickListener(this);
        getVCodeTV.setOnClickListener(this);
        bindingBtn.setOnClickListener(this);
        vcodeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Picks the action by comparing the clicked view with the stored references.
        if (v == backLayout) {
            finish();
        } else if (v == bindingBtn) {
            // Fields are trimmed, so whitespace-only input counts as empty. The checks below stop
            // at the first empty field and show its toast.
            String userName = userEdit.getText().toString().trim();
            String cardNo = cardNoEdit.getText().toString().trim();
            String phoneNo = phoneEdit.getText().toString().trim();
            String imageCode = imageCodeEdit.getText().toString().trim();
            String vcode = vcodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showToast(context, getString(R.string.vipcard_binding_tip_user));
                return;
            }
            if (TextUtils.isEmpty(cardNo)) {
                ToastUtils.showToast(context, getString(R.string.vipcard_binding_tip_card_no));
                return;
            }

            if (TextUtils.isEmpty(phoneNo)) {
                ToastUtils.showToast(context, getString(R.string.vipcard_binding_tip_hint_phone));
                return;
            }

            if (TextUtils.isEmpty(imageCode)) {
                ToastUtils.showToast(context, getString(R.string.user_register_vcode));
                return;
            }

            if (TextUtils.isEmpty(vcode)) {
                ToastUtils.showToast(context, getString(R.string.vipcard_binding_tip_vcode));
                return;
            }

            // The bind request carries the phone, SMS code, user name and card number; the outcome
            // arrives in onEvent as BeanUserVIPCardBinding.
            ApiClient.getInstance().bindVIPCard(phoneNo, vcode, userName, cardNo);
        } else if (v == getVCodeTV) {
            // Same checks as binding, without the SMS code field.
            String userName = userEdit.getText().toString().trim();
            String cardNo = cardNoEdit.getText().toString().trim();
            String phoneNo = phoneEdit.getText().toString().trim();
            String imageCode = imageCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showToast(context, getString(R.string.vipcard_binding_tip_user));
                return;
            }
            if (TextUtils.isEmpty(cardNo)) {
                ToastUtils.showToast(context, getString(R.string.vipcard_binding_tip_card_no));
                return;
            }

            if (TextUtils.isEmpty(phoneNo)) {
                ToastUtils.showToast(context, getString(R.string.vipcard_binding_tip_hint_phone));
                return;
            }

            if (TextUtils.isEmpty(imageCode)) {
                ToastUtils.showToast(context, getString(R.string.user_register_vcode));
                return;
            }
            // Uses imageCodeId from the last captcha reply; it is still null if no successful
            // reply with an id has come.
            ApiClient.getInstance().sendBindingVCode(phoneNo, imageCodeId, imageCode);
        } else if (v == vcodeImage) {
            // Tapping the image fetches a new captcha without showing the dialog.
            ApiClient.getInstance().getImageCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_vipcard_binding_activity);

        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * A success code closes the screen whether data is true or false; false shows desc instead of
     * the success toast. A failure code keeps the form open.
     */
    public void onEvent(BeanUserVIPCardBinding bind) {
        if (bind.isSuccessCode()) {
            if (bind.data) {
                ToastUtils.showSuccessToast(context, getString(R.string.vipcard_binding_tip_success));
            } else {
                if (!TextUtils.isEmpty(bind.desc)) ToastUtils.showToast(context, bind.desc);
            }
            finish();
        } else {
            if (!TextUtils.isEmpty(bind.desc)) ToastUtils.showToast(context, bind.desc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen loads a fresh captcha; the dialog is
        // dismissed at the end of the BeanImageCode handler.
        show();
        ApiClient.getInstance().getImageCode();
    }

    public void onEvent(BeanUserVIPCardBindingVCode code) {
        if (code.isSuccessCode()) {
            // A new timer is made on each successful send; the field keeps only the latest one,
            // which onDestroy cancels.
            countDownTimer = new SmsCountDownTimer(context, getVCodeTV, 60000, 1000);
            countDownTimer.start();
            ToastUtils.showSuccessToast(context, getString(R.string.user_register_send_vcode_success));
        } else {
            if (!TextUtils.isEmpty(code.desc)) ToastUtils.showToast(context, code.desc);
        }
    }

    public void onEvent(BeanImageCode code) {
        LogUtil.log("---------------------------->>>onEvent" + code.toString());
        // An error code gives a network toast. On success with an empty id, the previous
        // imageCodeId and image stay. dismissDialog runs in every case.
        if (code.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        } else if (code.isSuccessCode()) {
            if (!TextUtils.isEmpty(code.data.imageCodeId)) {
                imageCodeId = code.data.imageCodeId;
                String imageCodeUri = ShareUrlBuilder.buildImageCodeUrl(imageCodeId);
                LogUtil.log("------------->>" + imageCodeUri);
                ImageLoadUtils.loadImage(vcodeImage, imageCodeUri);
            }
        }
        dismissDialog();
    }
}
