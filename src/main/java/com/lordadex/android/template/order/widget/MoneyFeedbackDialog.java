/*
 * A dialog that shows a money amount passed in through its arguments, formatted by MoneyUtils,
 * with a close icon and an acknowledge button that both simply dismiss it. newInstance stores the
 * amount. initView binds the views and clicks, and onViewReady fills in the text, which needs
 * moneyTextView to be set by initView first.
 */
package com.lordadex.android.template.order.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.lordadex.android.R;
import com.lordadex.android.base.dialog.BaseDialogFragment;

public class MoneyFeedbackDialog extends BaseDialogFragment {
    /**
     * The argument key is the class's simple name.
     */
    private static final String ARG_MESSAGE = MoneyFeedbackDialog.class.getSimpleName();

    private ImageView closeIcon;
    private TextView moneyTextView;
    private TextView knowButton;

    /**
     * Create instances through this method so the amount reaches onViewReady through the
     * arguments.
     */
    public static MoneyFeedbackDialog newInstance(String amount) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, amount);

        MoneyFeedbackDialog dialog = new MoneyFeedbackDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onKnowClick(View v) {
        dismiss();
    }

    @Override
    protected void initView(View v) {
        closeIcon = (ImageView) v.findViewById(R.id.ic_close);
        closeIcon.setOnClickListener(v1 -> onCloseClick(v1));

        moneyTextView = (TextView) v.findViewById(R.id.tv_money);

        knowButton = (TextView) v.findViewById(R.id.tv_iknow);
        knowButton.setOnClickListener(v1 -> onKnowClick(v1));
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        Bundle args = getArguments();
        // A missing amount falls back to an empty string, which leaves the text as the layout
        // defines it.
        String amount = args.getString(ARG_MESSAGE, "");
        if (!TextUtils.isEmpty(amount)) {
            moneyTextView.setText(MoneyUtils.format(amount));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_money_feedback;
    }
}
