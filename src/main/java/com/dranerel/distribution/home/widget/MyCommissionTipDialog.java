/*
 * Shows the commission rule explanation as a frameless dialog built from its own layout; tapping
 * the single shareBtn view closes it.
 */
package com.dranerel.distribution.home.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dranerel.distribution.R;

/**
 * 关于我的佣金规则说明
 */
public class MyCommissionTipDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    private TextView shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.PostDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.dist_my_commission_tip_dialog, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View root) {
        shareButton = (TextView) root.findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onClick(View v) {
        // The check compares by identity, so only the exact shareBtn view dismisses; any other
        // view routed to this listener is ignored.
        if (v == shareButton) {
            dismiss();
        }
    }
}
