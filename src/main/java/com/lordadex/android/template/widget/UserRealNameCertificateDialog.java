/*
 * Asks for a real name and ID number in one of two modes, chosen by the TYPE_ADD or TYPE_UPDATE
 * value passed to newInstance. In add mode the values are uploaded through ApiClient, and the
 * response returns through onEvent tagged with TAG. In update mode they go straight to
 * ResultCallback.onSubmit without any request. Loading state goes to the optional LoadingCallback,
 * while messages and results go to ResultCallback; both are held only in fields set by show. In
 * add mode an info icon opens a cancelable CommonDialog with reason tips.
 */
package com.lordadex.android.template.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.base.utils.DimenUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.base.dialog.BaseDialogFragment;

import api.ApiClient;

import java.util.Map;

public class UserRealNameCertificateDialog extends BaseDialogFragment {
    public static int TYPE_UPDATE = 1;
    public static int TYPE_ADD = 0;

    private static final String TAG = "UserRealNameCertificateDialog";
    private static final String EXTRA_TYPE = "extra_type";

    private ResultCallback callback;
    private LoadingCallback loadingCallback;

    private EditText nameEdit;
    private EditText idNumEdit;
    private TextView tipsText;
    private ImageView tipsIcon;
    private TextView titleText;

    /**
     * Holds the tips dialog from showReasonTips; it is created on first use and reused afterwards.
     */
    private CommonDialog loadingDialog;

    /**
     * Defaults to add mode; initView overwrites it when arguments are present.
     */
    private int certificateType = TYPE_ADD;

    /**
     * Builds the dialog on the first tap only, and later taps show the same instance; it can be
     * closed by its cancel button, by back, or by a touch outside.
     */
    private void showReasonTips() {
        if (loadingDialog == null) {
            loadingDialog = new CommonDialog.CommonDialogBuilder().setContext(context)
                    .setTitle(R.string.tips_certificate_reason_title)
                    .setTitleGravity(Gravity.CENTER)
                    .setContent(R.string.tips_certificate_reason)
                    .setContentGravity(Gravity.LEFT)
                    .setCancelText(R.string.bindwechat_tip_cancel)
                    .setCancelable(Boolean.TRUE)
                    .setCanceledOnTouchOutside(true)
                    .build();
        }

        loadingDialog.show();
    }

    private void showMessage(String message, boolean positive) {
        if (callback != null) {
            callback.onMessage(message, positive);
        }
    }

    private void hideLoading() {
        if (loadingCallback != null) {
            loadingCallback.onHideLoading();
        }
    }

    /**
     * modifyType is 0 because only add mode reaches this upload; the response is matched in
     * onEvent by TAG.
     */
    private void submitNewCertificate(String name, String idNum) {
        showLoading();
        Map<String, Object> map = new ArrayMap<>();
        map.put("realName", name);
        map.put("idCard", idNum);
        map.put("modifyType", 0);

        ApiClient.getInstance().submitRealNameCertificate(map, TAG);
    }

    /**
     * Checks the name before the ID number, each only for emptiness, and the first empty field
     * stops with a negative message.
     */
    private void submit() {

        final String name = nameEdit.getText().toString();
        final String idNum = idNumEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showMessage("请输入您的真实姓名", false);
            return;
        }

        if (TextUtils.isEmpty(idNum)) {
            showMessage("请输入与姓名匹配的身份证号码", false);
            return;
        }

        // Updates are handed back to the caller; new certificates are uploaded here
        if (certificateType == TYPE_UPDATE) {
            // Update mode makes no request here; the caller receives the values and handles them
            // itself.
            onSuccess(name, idNum);
        } else {
            submitNewCertificate(name, idNum);
        }
    }

    /**
     * The type travels in the arguments Bundle, so it survives fragment recreation, while the
     * callbacks set by show do not.
     */
    public static UserRealNameCertificateDialog newInstance(int type) {
        UserRealNameCertificateDialog dialog = new UserRealNameCertificateDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_TYPE, type);
        dialog.setArguments(arguments);
        return dialog;
    }

    private void onConfirmClick(View view) {
        submit();
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onTipsClick(View view) {
        showReasonTips();
    }

    /**
     * Reached by both paths: directly in update mode, and from onEvent after a successful upload.
     * Notifies first, then dismisses.
     */
    private void onSuccess(String name, String idNum) {
        if (callback != null) {
            callback.onSubmit(name, idNum);
        }

        dismissAllowingStateLoss();
    }

    private void showLoading() {
        if (loadingCallback != null) {
            loadingCallback.onShowLoading();
        }
    }

    @Override
    protected void initView(View view) {

        tipsText = view.findViewById(R.id.tvTips);
        titleText = view.findViewById(R.id.tvTitle);
        tipsIcon = view.findViewById(R.id.ivTips);
        nameEdit = view.findViewById(R.id.edtName);
        idNumEdit = view.findViewById(R.id.edtIdNum);

        view.findViewById(R.id.tvConfirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.tvCancel).setOnClickListener(this::onCancelClick);

        if (getArguments() != null) {
            // getInt returns 0, the TYPE_ADD value, when the key is missing from a non-null
            // Bundle.
            certificateType = getArguments().getInt(EXTRA_TYPE);
        }

        // Update mode shows its own title and tips in base_color_BC1 and hides the icon; add mode
        // uses base_color_BC5 and makes the icon open the reason tips.
        if (certificateType == TYPE_UPDATE) {
            tipsText.setText(R.string.real_name_certificate_update_tips);
            titleText.setText(R.string.real_name_certificate_update_title);
            tipsText.setTextColor(getResources().getColor(R.color.base_color_BC1));
            tipsIcon.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.real_name_certificate_add_title);
            tipsText.setText(R.string.real_name_certificate_add_tips);
            tipsText.setTextColor(getResources().getColor(R.color.base_color_BC5));
            tipsIcon.setVisibility(View.VISIBLE);
            tipsIcon.setOnClickListener(this::onTipsClick);
        }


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
        // Registering here is what lets onEvent receive the upload's BaseResponse.
        registerEventBus();
    }

    public void onEvent(BaseResponse response) {
        // Hides loading for every delivered response, then acts only on those tagged with this
        // dialog's TAG.
        hideLoading();

        if (!TAG.equals(response.extra)) {
            return;
        }

        if (response.isSuccessCode()) {
            showMessage("上传成功", true);
            // On success it reads the current field text, not a copy saved at submit time, and
            // then finishes the same way update mode does.
            onSuccess(nameEdit.getText().toString(), idNumEdit.getText().toString());
        } else {
            // On failure the server's desc is shown as a negative message and the dialog stays
            // open for another try.
            showMessage(response.desc, false);
        }
    }

    /**
     * This overload does not set loadingCallback, so on a fresh dialog showLoading and hideLoading
     * do nothing.
     */
    public void show(FragmentActivity activity, ResultCallback callback) {
        this.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public void show(FragmentActivity activity, ResultCallback callback, LoadingCallback loadingCallback) {
        this.callback = callback;
        this.loadingCallback = loadingCallback;
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_real_name_certificate;
    }

    /**
     * onSubmit receives the final name and ID number just before the dialog dismisses; onMessage
     * carries validation and server messages, with positive true for successes.
     */
    public interface ResultCallback {
        void onSubmit(String name, String idNum);

        void onMessage(String message, boolean positive);
    }

    /**
     * Brackets the add-mode upload, from submitNewCertificate to the next BaseResponse that
     * onEvent receives.
     */
    public interface LoadingCallback {
        void onShowLoading();

        void onHideLoading();
    }
}
