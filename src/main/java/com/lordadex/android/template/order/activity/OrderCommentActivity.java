/*
 * Shows the comment centre as two tabs, pending and done, each backed by its own list fragment in
 * a NoScrollViewPager that is driven by a CustomTabLayout. Tapping a tab moves the pager to the
 * same index. CommentCountEvent messages from EventBus rewrite the matching tab title to include a
 * count. The activity registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.lordadex.android.template.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.order.view.CommentCountEvent;
import com.lordadex.android.template.order.view.OrderCommentListFragment;
import com.lordadex.android.template.order.view.OrderUncommentListFragment;
import com.lordadex.android.template.order.widget.CustomTabLayout;
import com.lordadex.android.template.user.widget.NoScrollViewPager;
import com.lordadex.android.template.user.widget.SegmentTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderCommentActivity extends ApActivity {
    private Toolbar toolbar;
    private RelativeLayout backLayout;
    private SegmentTabLayout segmentTab;

    private CustomTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private CommentPagerAdapter pagerAdapter;

    /**
     * Order matters: index 0 holds the uncommented list and index 1 the commented list, matching
     * tabTitles and the event types.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private int currentTab;
    private String pendingTitle = "待评价";
    private String doneTitle = "已评价";
    /**
     * The array is built once from the initial strings, so later reassignments of pendingTitle or
     * doneTitle do not change it and getPageTitle keeps returning the plain titles.
     */
    private String[] tabTitles = {pendingTitle, doneTitle};

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText("评价中心");

        tabLayout = (CustomTabLayout) findViewById(R.id.custom_tab);
        tabLayout.setData(tabTitles);
        // Tab taps are the only thing here that changes the pager page.
        tabLayout.setTabSelectListener(new CustomTabLayout.TabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        OrderUncommentListFragment uncommentFragment = new OrderUncommentListFragment();
        OrderCommentListFragment commentFragment = new OrderCommentListFragment();

        fragments.add(uncommentFragment);
        fragments.add(commentFragment);

        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager());
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_comment_activity);

        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Type 0 updates tab 0 and type 1 updates tab 1; for example type 0 with count 3 gives
     * "待评价(3)". Other types, a null event, or an event arriving before initView are ignored.
     */
    public void onEvent(CommentCountEvent event) {
        if (event == null || tabLayout == null) {
            return;
        }

        LogUtil.info("num:" + event.count);

        if (event.type == 0) {
            pendingTitle = "待评价" + "(" + event.count + ")";
            tabLayout.setTitles(0, pendingTitle);
        }

        if (event.type == 1) {
            doneTitle = "已评价" + "(" + event.count + ")";
            tabLayout.setTitles(1, doneTitle);
        }
    }

    /**
     * Serves the prebuilt fragments by position, so the page count is always the size of
     * fragments.
     */
    private class CommentPagerAdapter extends FragmentPagerAdapter {
        public CommentPagerAdapter(FragmentManager fm) {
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
            return tabTitles[position];
        }
    }
}
