/*
 * Shows the result of a posted comment as one OrderCommentSuccessFragment inside a single-page
 * NoScrollViewPager. It reuses the order_comment_activity layout for its back button, title and
 * pager. The "extra" string that OrderAddCommentActivity passes in is handed to the fragment
 * unchanged as its "extra" argument. The back button only finishes the activity.
 */
package com.lordadex.android.template.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;
import com.lordadex.android.template.order.view.OrderCommentSuccessFragment;
import com.lordadex.android.template.user.widget.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderCommentSuccessActivity extends ApActivity {
    private RelativeLayout backLayout;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private NoScrollViewPager viewPager;
    private SuccessPagerAdapter pagerAdapter;

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText("评价成功");

        // Can be null if the launching intent has no extra; it is passed on as it is either way.
        String extra = getIntent().getStringExtra("extra");

        OrderCommentSuccessFragment successFragment = new OrderCommentSuccessFragment();
        Bundle arguments = new Bundle();
        arguments.putString("extra", extra);
        successFragment.setArguments(arguments);
        fragments.add(successFragment);

        pagerAdapter = new SuccessPagerAdapter(getSupportFragmentManager());
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the comment centre's layout, which provides the backBtn, titleTV and view_pager
        // ids looked up in initView.
        setContentView(R.layout.order_comment_activity);

        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds exactly one page, and its title is empty.
     */
    private class SuccessPagerAdapter extends FragmentPagerAdapter {
        public SuccessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
