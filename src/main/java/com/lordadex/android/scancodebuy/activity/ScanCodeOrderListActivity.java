/*
 * Hosts ScanCodeBuyOrderListFragment in R.id.container with the argument ORDER_TAG set to "ALL",
 * under the barcode_main_page_title title, with a back button that finishes the activity.
 */
package com.lordadex.android.scancodebuy.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.fragment.ScanCodeBuyOrderListFragment;

public class ScanCodeOrderListActivity extends ApActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scancode_order_list);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindText(R.id.titleTV, getString(R.string.barcode_main_page_title));
        Bundle args = new Bundle();
        args.putString("ORDER_TAG", "ALL");
        Fragment fragment = new ScanCodeBuyOrderListFragment();
        fragment.setArguments(args);
        // Adds the fragment only on first creation. After recreation the FragmentManager restores
        // the earlier fragment, and adding another would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }
}
