/*
 * Shows a fixed layout whose ok button dismisses it. Nothing here records that it was shown, so
 * the caller decides when to show it.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dranerel.commonbusinesslib.R;

/**
 * 第一次打开拼团列表时的玩法说明，点“我知道了”关闭。
 */
public class FirstLaunchDialog extends Dialog {

    public FirstLaunchDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.first_launch_dialog_layout);
        findViewById(R.id.first_launch_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
