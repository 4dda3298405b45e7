/*
 * Shows the user's real-name certificate state and leads to the edit screen. onCreate registers
 * with EventBus and requests the record. onEvent stores result.data in certificateInfo, and
 * updateViews switches between an empty state and a masked name and ID number. handleConfirm and
 * openModify open UserCertificateModifyActivity with a different mode number for each state.
 * Editing an existing record through the modify link first passes through
 * UserCertificateVerifyDialog. Any RESULT_OK coming back reloads the record.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanCertificateInfo;
import com.lordadex.android.template.utils.UserInfoMasker;
import com.lordadex.android.template.widget.UserCertificateVerifyDialog;

import de.greenrobot.event.EventBus;

import api.ApiClient;

/**
 * 实名认证首页
 */
public class UserCertificateActivity extends ApActivity implements View.OnClickListener {

    private TextView emptyTipsView;
    private TextView modifyView;
    private TextView nameView;
    private TextView idNumView;
    private Button confirmButton;
    private ImageView statusImage;

    private View infoLayout;
    private View tipsLayout;

    /**
     * Null until loaded, and whenever a successful reply has no record. updateViews and
     * handleConfirm both branch on it.
     */
    private BeanCertificateInfo.CertificateInfo certificateInfo;

    /**
     * Built on first use by showReasonDialog and reused after that.
     */
    private CommonDialog reasonDialog;

    private void initViews() {
        emptyTipsView = (TextView) findViewById(R.id.tvEmptyTips);
        modifyView = (TextView) findViewById(R.id.tvModify);
        nameView = (TextView) findViewById(R.id.tvName);
        idNumView = (TextView) findViewById(R.id.tvIdNum);
        infoLayout = findViewById(R.id.infoView);
        tipsLayout = findViewById(R.id.dialogTipsLayout);
        statusImage = (ImageView) findViewById(R.id.ivStatus);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
    }

    private void openModify() {
        UserCertificateModifyActivity.launchWithCertificate(this, certificateInfo, 2);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserCertificateActivity.class);
        context.startActivity(intent);
    }

    private void handleConfirm() {
        // With no record yet, the edit screen opens with nothing to fill in. Otherwise isComplete
        // picks mode 3 or mode 1.
        if (certificateInfo == null) {
            UserCertificateModifyActivity.launch(this);
        } else {
            if (certificateInfo.isComplete) {
                UserCertificateModifyActivity.launchWithCertificate(this, certificateInfo, 3);
            } else {
                UserCertificateModifyActivity.launchWithCertificate(this, certificateInfo, 1);
            }
        }
    }

    private void loadCertificateInfo() {
        show();
        ApiClient.getInstance().getCertificateInfo();
    }

    private void updateViews() {
        confirmButton.setVisibility(View.VISIBLE);
        // Null shows the add prompt and the reason link and hides the info block. A record hides
        // those and shows masked fields, and isComplete picks the button label and the status
        // icon.
        if (certificateInfo == null) {
            confirmButton.setText("添加实名信息");
            statusImage.setImageResource(R.mipmap.ic_certificate_status_empty);
            emptyTipsView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            modifyView.setVisibility(View.GONE);
        } else {
            emptyTipsView.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            modifyView.setVisibility(View.VISIBLE);

            // Name and ID number go through UserInfoMasker before display instead of being shown
            // raw.
            nameView.setText(String.format("姓名：%s", UserInfoMasker.maskName(certificateInfo.realName)));
            idNumView.setText(String.format("身份证号码：%s", UserInfoMasker.maskIdCard(certificateInfo.idCard)));

            if (certificateInfo.isComplete) {
                confirmButton.setText("查看详情");
                statusImage.setImageResource(R.mipmap.ic_certificate_status_complete);
            } else {
                confirmButton.setText("完善信息");
                statusImage.setImageResource(R.mipmap.ic_certificate_status_incomplete);
            }
        }
    }

    private void bindListeners() {
        tipsLayout.setOnClickListener(this);
        modifyView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // this::onClick sends the back button through the same switch as the other views.
        findViewById(R.id.backBtn).setOnClickListener(this::onClick);
    }

    private void showVerifyDialog() {
        UserCertificateVerifyDialog dialog = new UserCertificateVerifyDialog();
        // The callback ties the dialog's events to this screen. A code request shows progress, a
        // hide request dismisses it, and messages appear as info or error toasts by the success
        // flag. Once verification passes, openModify runs.
        dialog.show(this, new UserCertificateVerifyDialog.VerifyCallback() {
            @Override
            public void onRequestCode() {
                show();
            }

            @Override
            public void onMessage(String msg, boolean success) {
                if (success) {
                    ToastUtils.showInfo(context, msg);
                } else {
                    ToastUtils.showError(context, msg);
                }
            }

            @Override
            public void onHideLoading() {
                dismissDialog();
            }

            @Override
            public void onVerified() {
                openModify();
            }
        });
    }

    private void showReasonDialog() {
        if(reasonDialog == null) {
            reasonDialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(context)
                    .setTitle(R.string.tips_certificate_reason_title)
                    .setTitleGravity(Gravity.CENTER)
                    .setMessage(R.string.tips_certificate_reason)
                    .setMessageGravity(Gravity.LEFT)
                    .setCancelText(R.string.bindwechat_tip_cancel)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .build();
        }
        reasonDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads, whatever its requestCode.
        if(resultCode == RESULT_OK) {
            loadCertificateInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvModify:
                showVerifyDialog();
                break;
            case R.id.btnConfirm:
                handleConfirm();
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.dialogTipsLayout:
                showReasonDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_real_name_certificate);

        // Registered here and released in onDestroy, so a reply that arrives while the screen is
        // paused is still received.
        EventBus.getDefault().register(this);

        initViews();
        bindListeners();
        loadCertificateInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BeanCertificateInfo result) {
        dismissDialog();

        // A null event is ignored, leaving the views and certificateInfo as they were.
        if(result == null) {
            return;
        }

        if (result.isSuccessCode()) {
            // A successful reply with null data clears any earlier record and switches the screen
            // to the empty state.
            certificateInfo = result.data;
            updateViews();
        } else {
            ToastUtils.showInfo(this, result.desc);
        }
    }
}
