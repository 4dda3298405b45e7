/*
 * Same screen as the duty-free one but with a ModuleView built with 2. It shows the EXTRA_TITLE
 * extra as the title, or the oversea search-scope string when the extra is absent, and passes each
 * lifecycle step on to the module.
 */
package com.lordadex.android.template.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.home.fragment.ModuleView;

public class OverseasActivity extends ApActivity {
    public final static String EXTRA_TITLE_KEY = "EXTRA_TITLE";
    private ModuleView moduleView;

    private FrameLayout containerView;

    private void initModuleView() {
        containerView = (FrameLayout) findViewById(R.id.containView);
        moduleView = new ModuleView(context, 2);
        containerView.addView(moduleView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_activity);
        initModuleView();
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LogUtil.info("OverseasActivity channelTitle:" + getIntent().getStringExtra(EXTRA_TITLE_KEY));
        // Only the key's presence decides, so a present extra holding null still takes the place
        // of the default title.
        if (getIntent().hasExtra(EXTRA_TITLE_KEY)) {
            setTitleText(getIntent().getStringExtra(EXTRA_TITLE_KEY));
        } else {
            setTitleText(getString(R.string.product_search_scope_oversea));
        }
    }

    /**
     * The module is paused and stopped together on every pause of the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        moduleView.onPause();
        moduleView.onStop();
    }

    /**
     * The module's onCreate runs before its onResume on every resume, including each return after
     * a pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        moduleView.onCreate();
        moduleView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the module registered itself for its answers when it was built
        moduleView.onDestroy();
    }
}
