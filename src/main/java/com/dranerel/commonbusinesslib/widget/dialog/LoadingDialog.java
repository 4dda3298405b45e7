/*
 * Wraps a fixed layout that has one optional text line. setMessage updates and toggles that line,
 * and showMessage does the same before showing, so one instance can be reused with different
 * texts.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;

/**
 * 加载中对话框：转圈和一行可选的文字。点外面不关闭，返回键可关闭（setCancelable 可改）。
 */
public class LoadingDialog extends Dialog {

    private final TextView messageText;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.loading_dialog_layout);
        messageText = (TextView) findViewById(R.id.loading_dialog_message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置文字，为空时隐藏
     */
    public void setMessage(String message) {
        messageText.setText(message);
        // Null and empty text both hide the line. Before the first setMessage, the line has
        // whatever visibility the layout gives it.
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示并带上文字
     */
    public void showMessage(String message) {
        setMessage(message);
        show();
    }
}
