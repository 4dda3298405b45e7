/*
 * Asks the user to accept the service terms before entering the app. Agreeing stores consent,
 * enables JPush data collection, opens TemplateActivity and closes this screen. Cancelling shows a
 * second dialog. From there the user can go back to the first dialog or exit the process. The two
 * dialogs can loop any number of times until the user agrees or exits.
 */
package com.lordadex.android;

import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.utils.JCollectionAuth;

import com.dranerel.commonbusinesslib.utils.ActivityHelper;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.base.activity.BaseActivity;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.widget.ServiceConfirmDialog;
import com.lordadex.android.template.widget.ServiceSecondConfirmDialog;

public class ServiceTermsConfirmActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_terms_confirm_layout);
        showServiceConfirm();
    }

    private void showServiceConfirm() {
        new ServiceConfirmDialog().show(this, new ServiceConfirmDialog.ServiceConfirmCallback() {
            @Override
            public void onCancel() {
                showSecondConfirm();
            }

            @Override
            public void onAgree() {
                acceptTerms();
            }
        });
    }

    private void showSecondConfirm() {
        new ServiceSecondConfirmDialog().show(this, new ServiceSecondConfirmDialog.ServiceSecondConfirmCallback() {
            @Override
            public void onCancel() {
                exitApp();
            }

            @Override
            public void onCheckAgain() {
                showServiceConfirm();
            }
        });
    }

    private void exitApp() {
        // Closes the activities tracked by ActivityHelper before ending the process with exit code
        // 0.
        ActivityHelper.finishAll();
        System.exit(0);
    }

    private void acceptTerms() {
        // SplashActivity.jumpToNext checks this flag on later launches to decide whether to route
        // here again or go straight to TemplateActivity.
        AppInfoUtil.setTermsAgreed(true);
        JCollectionAuth.setAuth(this, true);
        startActivity(new Intent(this, TemplateActivity.class));
        // Finishing means Back from TemplateActivity does not return to the terms screen.
        finish();
    }
}
