/*
 * Builds one dialog lazily on the first showDialog and reuses it afterwards. Each show overwrites
 * the stored aid and both fields. Submit requires both fields to be non-empty after trimming, then
 * hands aid, ID card and receiver to the listener without closing. The caller closes the dialog
 * through dismissDialog, which the cancel button also uses, and onDismiss fires only when the
 * dialog was actually showing.
 */
package com.lordadex.android.template.order.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;

/**
 * 下单时补填收货人身份证号：提交时交给OnSubmitListener，由调用方请求更新后关闭
 */
public class AddressEditDialog {

    public interface OnSubmitListener {
        void onSubmit(long aid, String idCard, String receiver);

        void onDismiss();
    }

    private final Context context;
    private Dialog dialog;
    private EditText receiverEdit;
    private EditText idCardEdit;
    private OnSubmitListener listener;
    /**
     * The aid from the latest showDialog call; submit always reports this value.
     */
    private long aid;

    public AddressEditDialog(Context context) {
        this.context = context;
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * 显示收货地址aid的收货人和已填的身份证号
     */
    public void showDialog(long aid, String idCard, String receiver) {
        this.aid = aid;
        // The views are built only once, so the edit fields exist only after the first showDialog.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_order_address_edit);
            receiverEdit = (EditText) dialog.findViewById(R.id.et_receiver);
            idCardEdit = (EditText) dialog.findViewById(R.id.et_receiver_idcard);
            dialog.findViewById(R.id.tv_address_edit_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            dialog.findViewById(R.id.tv_address_edit_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
        // Both fields are reset on every show, so a reused dialog does not keep text from an
        // earlier address.
        receiverEdit.setText(receiver);
        idCardEdit.setText(idCard);
        dialog.show();
    }

    private void submit() {
        String receiver = receiverEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // Input is trimmed first, so text made only of spaces counts as empty. In that case a
        // warning is shown and the dialog stays open.
        if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(idCard)) {
            ToastUtils.showWarning(context, context.getString(R.string.order_address_edit_empty));
            return;
        }
        if (listener != null) {
            // The dialog stays open; the caller must call dismissDialog once its update is done.
            listener.onSubmit(aid, idCard, receiver);
        }
    }

    public void dismissDialog() {
        // A second call, or a call before the dialog exists, does nothing and does not fire
        // onDismiss. onDismiss fires only through this method, not when the Dialog closes by other
        // means.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }
}
