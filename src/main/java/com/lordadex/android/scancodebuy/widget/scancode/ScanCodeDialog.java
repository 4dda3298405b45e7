/*
 * A two-button dialog. The confirm button closes the dialog and then calls the registered
 * listener. The cancel button, or a touch outside the dialog, only closes it.
 */
package com.lordadex.android.scancodebuy.widget.scancode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lordadex.android.R;

/**
 * 取消已支付的扫码购订单前的确认框：确认后回调OnConfirmListener，取消只关闭
 */
public class ScanCodeDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    public ScanCodeDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scancode_order_cancel);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, so the listener always runs with the dialog already closed.
        // If no listener was set, confirm behaves like cancel.
        dismiss();
        if (v.getId() == R.id.confirmBtn && onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }
}
