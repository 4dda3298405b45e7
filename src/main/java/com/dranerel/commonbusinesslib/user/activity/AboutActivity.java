/*
 * Shows the about screen. It inflates the layout, makes the back button close the activity, and
 * fills the version label with the app's version name through a formatted string resource.
 */
package com.dranerel.commonbusinesslib.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.commonbusinesslib.R;

/**
 * 关于我们
 *
 */
public class AboutActivity extends ApActivity {
    private TextView versionTextView;

    private TextView filingTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionTextView = (TextView) findViewById(R.id.versionTV);
        filingTextView = (TextView) findViewById(R.id.filingTV);
        // The version name is passed as the format argument of about_cur_version, so that resource
        // must hold a placeholder for it.
        versionTextView.setText(getString(R.string.about_cur_version, AppInfoUtils.getVersionName(this)));
    }
}
