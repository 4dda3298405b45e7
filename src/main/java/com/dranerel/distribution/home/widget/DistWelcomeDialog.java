/*
 * Shows the welcome layout in a PostDialog-themed dialog whose one button dismisses it.
 */
package com.dranerel.distribution.home.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.dranerel.distribution.R;

/**
 * 第一次进入分销首页时的欢迎弹窗：介绍分享赚佣金，点按钮关闭
 */
public class DistWelcomeDialog extends Dialog {

    public DistWelcomeDialog(Activity activity) {
        super(activity, R.style.PostDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_welcome_dialog);
        // Outside taps are ignored; the back key still cancels, because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.welcomeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
