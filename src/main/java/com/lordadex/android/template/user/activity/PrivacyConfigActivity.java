/*
 * Privacy-settings menu with three entries: back, recommendation settings and privacy recall.
 * onClick dispatches on the view id, and each entry either finishes this screen or opens the
 * matching activity through its static launch method.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;

/**
 * 隐私设置
 *
 */
public class PrivacyConfigActivity extends ApActivity implements View.OnClickListener {


    /**
     * Starts the screen without FLAG_ACTIVITY_NEW_TASK, so callers need to pass an Activity
     * context; Android requires that flag when starting from other contexts.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, PrivacyConfigActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_config_activity);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.recommendSettingView).setOnClickListener(this);
        findViewById(R.id.privacyRecallView).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three registered ones do nothing.
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.recommendSettingView:
                openRecommendSetting();
                break;
            case R.id.privacyRecallView:
                openPrivacyRecall();
                break;
            default:
                break;
        }
    }


    private void openRecommendSetting() {
        RecommendSettingActivity.launch(this);
    }

    private void openPrivacyRecall() {
        PrivacyRecallActivity.launch(this);
    }
}
