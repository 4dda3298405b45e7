/*
 * Dialog fragment that sets a fixed text and, when it starts, stretches its window across the
 * screen and pins it to the bottom.
 */
package com.lordadex.android.template.order.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranerel.lib.base.utils.DimenUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.dialog.BaseDialogFragment;

public class RewardRuleDialog extends BaseDialogFragment {


    public static RewardRuleDialog newInstance() {
        RewardRuleDialog fragment = new RewardRuleDialog();
        return fragment;
    }

    private TextView contentView;

    @Override
    protected void initView(View view) {
        contentView = (TextView) view.findViewById(R.id.tv_content);
        // The same sentence appears three times in one literal.
        contentView.setText("感谢您的热心晒单，我们将选出优秀的晒单内容进行展示，请收下我们为您准备的晒单福利" +
                "感谢您的热心晒单，我们将选出优秀的晒单内容进行展示，请收下我们为您准备的晒单福利" +
                "感谢您的热心晒单，我们将选出优秀的晒单内容进行展示，请收下我们为您准备的晒单福利");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reward_rule;
    }

    @Override
    protected void onDialogStart() {
        super.onDialogStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp2 = window.getAttributes();
        // The width comes from the first element of DimenUtil.getScreenSize; only the width and
        // gravity change, and the other window attributes keep the values read from getAttributes.
        int[] s = DimenUtil.getScreenSize(context);
        lp2.width = s[0];
        lp2.gravity= Gravity.BOTTOM;
        window.setAttributes(lp2);
    }
}
