/*
 * Menu screen offering three account types to bind, each tap opening its own binding activity. The
 * ENTER_FLAG extra received here is passed on unchanged, so the chosen binding screen can decide
 * where to go after a successful bind.
 */
package com.dranerel.distribution.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.distribution.R;

/**
 * 绑定银行卡选择列表界面
 */
public class DistBindingBankListActivity extends ApActivity implements View.OnClickListener {

    /**
     * Same key value that DistBindingBankActivity and DistBindingWXActivity read, so forwarding
     * under it keeps the flag intact.
     */
    public static final String p = "ENTER_FLAG";
    public static final String q = "FROM_MY_FRAGMENT";

    private RelativeLayout backLayout;
    private LinearLayout bankLayout;
    private LinearLayout zfbLayout;
    private LinearLayout wxLayout;
    private TextView titleView;

    private String mEnterFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_binding_bank_list_activity);

        Intent intent = getIntent();
        // May be null when the caller sets no flag; null is forwarded as is, and the bank and WX
        // screens then take their final else branch.
        mEnterFlag = intent.getStringExtra(p);

        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(getString(R.string.dist_text_my_bind_accou_title));
        backLayout = (RelativeLayout) this.findViewById(R.id.backBtn);
        bankLayout = (LinearLayout) this.findViewById(R.id.BindingOfBankView);
        zfbLayout = (LinearLayout) this.findViewById(R.id.BindingOfZFBView);
        wxLayout = (LinearLayout) this.findViewById(R.id.BindingOfWXView);

        bankLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bankLayout) {
            Intent intent = new Intent(context, DistBindingBankActivity.class);
            // Each branch forwards the same flag, so the chosen binding screen picks the same
            // follow-up screen as if opened directly.
            intent.putExtra(p, mEnterFlag);
            startActivity(intent);
        } else if (v == zfbLayout) {
            Intent intent = new Intent(context, DistBindingZfbActivity.class);
            intent.putExtra(p, mEnterFlag);
            startActivity(intent);
        } else if (v == wxLayout) {
            Intent intent = new Intent(context, DistBindingWXActivity.class);
            intent.putExtra(p, mEnterFlag);
            startActivity(intent);
        }
        if (v == backLayout) {
            finish();
        }
    }
}
