/*
 * A settings screen that opens contact-us, help and about pages and logs the user out. Clicks are
 * routed by view id. Logout shows the loading state and sends the request through DistApiManager.
 * The DistBeanExitLogin bus event, delivered only between onResume and onPause, then either logs
 * out through DistNavigator and closes the screen or shows the server's error text.
 */
package com.dranerel.distribution.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.user.activity.AboutActivity;
import com.dranerel.commonbusinesslib.user.activity.UserContactUsActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanExitLogin;
import com.dranerel.distribution.utils.DistNavigator;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

public class DistSettingActivity extends ApActivity implements View.OnClickListener {
    private RelativeLayout backButton;
    private View contactUsView;
    private View aboutView;
    private TextView logoutView;
    private View useHelpView;
    /**
     * Used as both the extra key and its value when opening the contact-us screen.
     */
    private  String fromDistFlag ="isFromDist";

    private void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        contactUsView = findViewById(R.id.contactUsView);
        aboutView = findViewById(R.id.aboutView);
        useHelpView = findViewById(R.id.useHelpView);
        logoutView = (TextView) findViewById(R.id.logoutView);
        contactUsView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        useHelpView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matching on ids rather than on view references means any clicked view with one of these
        // ids is handled the same way.
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.contactUsView) {
            Intent intent = new Intent(context, UserContactUsActivity.class);
            intent.putExtra(fromDistFlag, "isFromDist");
            this.startActivity(intent);
        }else if (id == R.id.useHelpView) {
            Intent intent = new Intent(context, DistWebActivity.class);
            intent.putExtra("url", AppConstants.URL_HELP);
            intent.putExtra("EXTRA_TITLE", context.getString(R.string.dist_text_my_help));
            // Started through context rather than this, with extras carrying the help URL and a
            // title string.
            context.startActivity(intent);
        }  else if (id == R.id.aboutView) {
            this.startActivity(new Intent(context, AboutActivity.class));
        } else if (id == R.id.logoutView) {
            // Starts the loading state, which onEvent ends with dismissDialog before it checks
            // anything else.
            show();
            DistApiManager.getInstance().logout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dist_user_setting_activity);
        initView();
    }

    /**
     * A null event only closes the dialog. Success logs out locally through DistNavigator and
     * finishes this screen; failure shows desc as an error toast.
     */
    public void onEvent(DistBeanExitLogin bean) {
        dismissDialog();
        if (bean == null) {
            return;
        }
        if (bean.isSuccessCode()) {
            DistNavigator.getInstance().logout();
            this.finish();
        } else {
            ToastUtils.showErrorToast(this, bean.desc);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
