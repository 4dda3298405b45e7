/*
 * Hosts two order lists, a TemplateOrderListFragment and a CardCouponOrderListFragment, in a
 * HackyViewPager kept in sync with a CustomTabLayout in both directions. onCreate reads the
 * EXTRA_FROM filter into the static orderFrom and the EXTRA_TAB start page, inflates the layout,
 * registers with EventBus and builds the views. The filter picks the title text and is handed to
 * both fragments. TabPagerAdapter adds each fragment to the FragmentManager on first use and
 * places the fragment's own view into the pager. Any of the three payment-result events it
 * receives closes the screen.
 */
package com.lordadex.android.template.order.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.widget.view.HackyViewPager;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoInnerPayResult;
import com.lordadex.android.afudaojia.order.activity.AffoPayActivity;
import com.lordadex.android.template.bean.inner.InnerPayResult;
import com.lordadex.android.template.order.view.CardCouponOrderListFragment;
import com.lordadex.android.template.order.view.TemplateOrderListFragment;
import com.lordadex.android.template.order.widget.CustomTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 零售订单、卡券订单采用fragment显示
 */
public class BdegoOrderListActivity extends ApActivity implements View.OnClickListener {
    public static final String EXTRA_FROM = "EXTRA_FROM";
    public static final String EXTRA_TAB = "EXTRA_TAB";
    private RelativeLayout backButton;
    /**
     * Static, so it outlives this activity and is shared by every instance; a launch without
     * EXTRA_FROM reuses the value from an earlier launch.
     */
    public static String orderFrom;
    private HackyViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<ApFragment> fragments = new ArrayList<>();
    private CustomTabLayout tabLayout;
    private String[] tabTitles;
    private int initialTab;
    private View tabLayoutContainer;
    private View titleLayout;
    private OnKeyDownListener keyDownListener;
    private TextView titleView;
    private String title;

    private void setupTabs() {
        tabTitles = new String[]{getString(R.string.bdego_mall), getString(R.string.user_order_card_coupon)};
        Bundle bundle = new Bundle();
        // The same filter value reaches both fragments: the card coupon list through its argument
        // bundle under ORDER_TAG, the template list through newInstance.
        bundle.putString("ORDER_TAG", orderFrom);
        CardCouponOrderListFragment cardCouponOrderListFragment = new CardCouponOrderListFragment();
        cardCouponOrderListFragment.setArguments(bundle);
        // Add order must match tabTitles: index 0 is the mall list, index 1 the card coupon list.
        fragments.add(TemplateOrderListFragment.newInstance(orderFrom));
        fragments.add(cardCouponOrderListFragment);
        // The adapter keeps this same list object, so addFragments appends to the activity's list
        // too.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the tab highlight; a tab tap moves the pager in onTabSelected
                // below.
                tabLayout.setTabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setData(tabTitles);
        tabLayout.setTabSelectListener(new CustomTabLayout.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // Only 1 changes the page: EXTRA_TAB=1 opens the card coupon list, while 0 or 2 and above
        // leave the first page showing.
        if (initialTab != 0 && initialTab < 2) {
            viewPager.setCurrentItem(initialTab);
        }
    }

    private void initView() {

        titleView = (TextView) findViewById(R.id.titleTV);
        // Literal-first equals is null-safe; a null or unrecognised filter keeps the title from
        // the layout.
        if ("wait_pay".equals(orderFrom)) {
            titleView.setText(getString(R.string.user_order_no_pay));
        } else if ("wait_shipping".equals(orderFrom)) {
            titleView.setText(getString(R.string.user_order_no_shipping));
        } else if ("wait_receive".equals(orderFrom)) {
            titleView.setText(getString(R.string.user_order_no_receive));
        } else if ("wait_comment".equals(orderFrom)) {
            titleView.setText(getString(R.string.user_order_no_comment));
        }
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        // tabLayout and viewPager must be found before setupTabs, which uses both.
        this.setupTabs();
        titleLayout = findViewById(R.id.titleRL);
        tabLayoutContainer = findViewById(R.id.tabRL);
    }

    public void setOnKeyDownListener(OnKeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static value is overwritten only when the extra is present.
        if (getIntent().hasExtra(EXTRA_FROM)) {
            orderFrom = getIntent().getStringExtra(EXTRA_FROM);
        }

        initialTab = getIntent().getIntExtra(EXTRA_TAB, 0);
        setContentView(R.layout.template_order_list_new_activity);
        // This EventBus version finds subscriber methods named onEvent by parameter type, so the
        // three overloads below receive events from now until onDestroy unregisters.
        EventBus.getDefault().register(this);
        // 初始化View
        this.initView();
    }

    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Pages are the fragments' own views rather than items managed by a FragmentPagerAdapter, so
     * this adapter attaches each fragment itself.
     */
    class TabPagerAdapter extends PagerAdapter {
        private ArrayList<ApFragment> fragments = new ArrayList<>();
        private FragmentManager fragmentManager;

        TabPagerAdapter(FragmentManager fm, ArrayList<ApFragment> fragments) {
            // The passed list replaces the field's initial empty list.
            this.fragments = fragments;
            this.fragmentManager = fm;
        }

        /**
         * Appends, then notifies; since getItemPosition returns POSITION_NONE, every page is
         * rebuilt afterwards.
         */
        public void addFragments(ArrayList<ApFragment> fragments) {
            if (fragments == null) {
                return;
            }
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays added, so a later instantiateItem
            // re-adds the same view.
            if (fragments.size() > 0 && position < fragments.size()) {
                container.removeView(fragments.get(position).getView());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fragments.size() > 0 && position < fragments.size()) {
                Fragment fragment = fragments.get(position);
                if (!fragment.isAdded()) { // 如果fragment还没有added
                    // Added without a container under its simple class name, for example
                    // "CardCouponOrderListFragment"; executePendingTransactions runs the add at
                    // once, so getView is ready below.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
                // A view can have only one parent, so it is added only if it is not still
                // attached.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView()); // 为viewpager增加布局
                }
                return fragment.getView(); // 返回该Fragment布局
            } else {
                return null;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the fragment's view as the page key.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be destroyed and re-instantiated on each notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finishes on any non-null event, whatever the payment outcome.
     */
    public void onEvent(AffoInnerPayResult result) {
        if (result != null) {
            finish();
        }
    }

    /**
     * PayService posts InnerPayResult both on success and on timeout, so either one closes this
     * list.
     */
    public void onEvent(InnerPayResult result) { //支付结果
        if (result != null) {
            finish();
        }
    }

    /**
     * Closes the list whenever a PayDoneEvent arrives, whatever its content.
     */
    public void onEvent(AffoPayActivity.PayDoneEvent result) {
        if (result != null) {
            finish();
        }
    }


}
