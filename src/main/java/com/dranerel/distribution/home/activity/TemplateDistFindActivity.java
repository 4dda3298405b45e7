/*
 * Shows a titled screen with a back button that finishes the activity and a single detail view
 * added into a frame container. The activity drives that view's lifecycle itself by forwarding
 * pause, stop, destroy and create calls from its own pause and resume.
 */
package com.dranerel.distribution.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.distribution.R;
import com.dranerel.distribution.home.fragment.TemplateDistFindTextDetailFragment;

public class TemplateDistFindActivity extends ApActivity {

    private FrameLayout container;
    private TemplateDistFindTextDetailFragment textDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_dist_find_activity);
        // This runs in onCreate, which comes before onPause and onResume, so textDetailFragment is
        // already set when those callbacks use it.
        initFragment();
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_find_main);
        findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragment() {
        container = (FrameLayout) findViewById(R.id.containView);
        textDetailFragment = new TemplateDistFindTextDetailFragment(context);
        container.addView(textDetailFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and stop are forwarded in the same order the platform uses for the activity
        // itself.
        textDetailFragment.onPause();
        textDetailFragment.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The destroy-then-create pair runs on every resume, including the first one right after
        // onCreate.
        textDetailFragment.onDestroy();
        textDetailFragment.onCreate();
    }
}
