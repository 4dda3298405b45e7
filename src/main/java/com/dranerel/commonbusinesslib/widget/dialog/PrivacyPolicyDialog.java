/*
 * Blocks until the user chooses: back key and touch outside are both disabled, so only the two
 * buttons close it. Agreeing stores the flag through AppInfoUtil and closes. Disagreeing closes
 * and, when the dialog was built with an Activity, finishes that Activity.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;

/**
 * 服务条款和隐私政策提示。必须选择：同意后记下（AppInfoUtil.setTermsAgreed(true)），
 * 下次不再提示；不同意则关闭所在页面。
 */
public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    /** 构造时传入的 Context（通常是 Activity），不同意时关闭它 */
    private final Context ownerContext;
    private final View agreeButton;
    private final View disagreeButton;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.ownerContext = context;
        setContentView(R.layout.privacy_policy_dialog_layout);
        agreeButton = findViewById(R.id.privacy_dialog_agree);
        disagreeButton = findViewById(R.id.privacy_dialog_disagree);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Any other view is ignored, since only these two buttons register this listener.
        if (v == agreeButton) {
            AppInfoUtil.setTermsAgreed(true);
            dismiss();
        } else if (v == disagreeButton) {
            dismiss();
            // A non-Activity context, such as an application context, only dismisses, and no
            // screen is finished.
            if (ownerContext instanceof Activity) {
                ((Activity) ownerContext).finish();
            }
        }
    }
}
