/*
 * Shows a title-less password dialog built from user_prepay_password_dialog. Confirm reads the
 * field, closes the dialog and then hands the text to the listener, while cancel only closes it.
 * With no listener set, the input is dropped. Because show() clears the field, each opening starts
 * empty.
 */
package com.lordadex.android.template.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lordadex.android.R;

/**
 * 预付卡支付的支付密码输入框：确定时把输入的密码交给PasswordInputListener并关闭，取消时只关闭
 */
public class PrepayPasswordDialog extends Dialog {

    public interface PasswordInputListener {
        void onPasswordInput(String password);
    }

    private PasswordInputListener listener;
    private EditText passwordEdit;

    public PrepayPasswordDialog(Context context) {
        super(context);
    }

    public void setPasswordInputListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_prepay_password_dialog);
        passwordEdit = (EditText) findViewById(R.id.payPwdET);
        findViewById(R.id.payPwdCancelTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.payPwdConfirmTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the dialog closes. Blank or all-space input is still
                // passed on, as an empty string, with no emptiness or length check here.
                String password = passwordEdit.getText().toString().trim();
                dismiss();
                if (listener != null) {
                    listener.onPasswordInput(password);
                }
            }
        });
    }

    /**
     * 每次打开时清空上次输入的密码
     */
    @Override
    public void show() {
        super.show();
        // passwordEdit is only assigned in onCreate, which Dialog runs during the first show(), so
        // clearing after super.show() keeps the first call from touching a null field.
        passwordEdit.setText("");
    }
}
