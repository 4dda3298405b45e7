/*
 * Shows two order lists in a NoScrollViewPager that a SegmentTabLayout switches between: a
 * CustomOrderListFragment, and a CardCouponOrderListFragment given the tag "ALL". onCreate
 * inflates the layout and initView wires the back button, the tab selection and the pager adapter.
 * The adapter serves the fragments list by index, with titles from tabTitles.
 */
package com.lordadex.android.template.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;
import com.lordadex.android.template.order.view.CardCouponOrderListFragment;
import com.lordadex.android.template.order.view.CustomOrderListFragment;
import com.lordadex.android.template.user.widget.NoScrollViewPager;
import com.lordadex.android.template.user.widget.OnSegmentTabSelectListener;
import com.lordadex.android.template.user.widget.SegmentTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AllMyOrderActivity extends ApActivity  {

    private NoScrollViewPager viewPager;
    private SegmentTabLayout segmentTabLayout;
    private RelativeLayout backButton;
    /**
     * Title order must match the order fragments are added in initView: index 0 is the custom
     * list, index 1 the card coupon list.
     */
    private String[] tabTitles = new String[]{"示例商城", "卡券"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private OrderPagerAdapter pagerAdapter;
    private int selectedTab;
    private Toolbar toolbar;

    private void initData() {
    }

    private void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        segmentTabLayout = (SegmentTabLayout) findViewById(R.id.custom_segment);
        //设置SegmentTabLayout数据源
        segmentTabLayout.setTabData(tabTitles);
        segmentTabLayout.setOnTabSelectListener(new OnSegmentTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Tab index is used directly as the pager page index.
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
        if (selectedTab != 0 && selectedTab < 2) {
            viewPager.setCurrentItem(selectedTab);
        }
        CustomOrderListFragment customOrderListFragment=new CustomOrderListFragment();
        Bundle bundle = new Bundle();
        // Only the card coupon fragment receives this bundle; the custom list fragment is created
        // without arguments.
        bundle.putString("ORDER_TAG","ALL");
        CardCouponOrderListFragment cardCouponOrderListFragment = new CardCouponOrderListFragment();
        cardCouponOrderListFragment.setArguments(bundle);
        fragments.add(customOrderListFragment);
        fragments.add(cardCouponOrderListFragment);
        // Created after both fragments are in the list, since getCount reads the list size.
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_my_order);
        initView();
    }

    /**
     * Reads the activity's fragments and tabTitles by the same position, so both must hold the
     * same number of entries, or getPageTitle indexes past the end.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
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

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
