/*
 * Hosts the order list as two pager pages, mall orders first and card/coupon orders second, with a
 * custom tab bar kept in step with the pager in both directions. The launch intent's EXTRA_FROM
 * value becomes the static orderFrom, which picks the title and is passed to both list fragments
 * as their ORDER_TAG argument. EXTRA_TAB picks the starting page. onNewIntent repeats this with
 * fresh fragments when the activity is reused for a new launch. The screen closes itself when any
 * of three payment-result events arrives on the default EventBus.
 */
package com.lordadex.android.template.order.activity;

import android.content.Intent;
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
 * 订单列表页
 *
 */
public class TemplateOrderListNewActivity extends ApActivity implements View.OnClickListener {

    private CustomTabLayout tabLayout;
    private String[] tabTitles;

    private HackyViewPager viewPager;
    /**
     * Page order matters: index 0 is the mall list and index 1 the card/coupon list, matching
     * tabTitles and the values EXTRA_TAB can select.
     */
    private ArrayList<ApFragment> fragments = new ArrayList<>();
    private OrderPagerAdapter adapter;

    private TextView titleText;
    private RelativeLayout backLayout;

    private String orderTag;
    /**
     * Starting page read from EXTRA_TAB, defaulting to 0 when the extra is absent.
     */
    private int tabIndex;

    /**
     * EXTRA_FROM carries the order tag that sets the title and is handed to both fragments;
     * EXTRA_TAB carries the page index.
     */
    public static final String EXTRA_FROM_KEY = "EXTRA_FROM";
    public static final String EXTRA_TAB_KEY = "EXTRA_TAB";
    /**
     * Static, so its value outlives this activity and is shared by every instance; onCreate
     * clears it when a launch carries no EXTRA_FROM.
     */
    public static String orderFrom;

    /**
     * Builds the pages first, then wires the pager and the tab bar to each other: a swipe selects
     * the matching tab, and a tab tap moves the pager. Tab titles are listed in the same order as
     * the fragments built in initAdapter.
     */
    private void initViewPager() {
        initAdapter();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setTabSelect(position);
            }
        });
        tabTitles = new String[]{
                getString(R.string.bdego_mall),
                getString(R.string.user_order_card_coupon)
        };

        tabLayout.setData(tabTitles);
        tabLayout.setTabSelectListener(new CustomTabLayout.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        // Skips 0, which is already the current page, and 2 or more, which has no page. The jump
        // runs after both listeners are set, so the resulting onPageSelected also moves the tab
        // bar.
        if (tabIndex != 0 && tabIndex < 2) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    private void updateTitle() {
        // These three tags have their own title; any other tag, or none, shows the layout's
        // default text.
        if ("WAITPAY".equals(orderFrom)) {
            titleText.setText(getString(R.string.user_order_no_pay));
        } else if ("WAITDELIVER".equals(orderFrom)) {
            titleText.setText(getString(R.string.user_order_no_shipping));
        } else if ("DELIVER".equals(orderFrom)) {
            titleText.setText(getString(R.string.user_order_no_receive));
        } else {
            titleText.setText(getString(R.string.user_order_all));
        }
    }

    /**
     * Creates new fragment instances on every call, each given the current orderFrom as ORDER_TAG,
     * and installs a new adapter. It is called from initViewPager and from onNewIntent, so a new
     * intent yields lists built for the new tag. The list is cleared first so it holds only the
     * two new pages.
     */
    private void initAdapter() {
        //卡券
        Bundle bundle2 = new Bundle();
        bundle2.putString("ORDER_TAG", orderFrom);
        ApFragment cardCouponOrderListFragment = new CardCouponOrderListFragment();
        cardCouponOrderListFragment.setArguments(bundle2);

        //商城
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_TAG", orderFrom);
        ApFragment bdegoOrderListFragment = new TemplateOrderListFragment();
        bdegoOrderListFragment.setArguments(bundle);
        fragments.clear();
        fragments.add(bdegoOrderListFragment);
        fragments.add(cardCouponOrderListFragment);

        // Removes the previous fragments' views so they do not stay inside the pager next to the
        // new pages.
        viewPager.removeAllViews();
        adapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void initView() {

        titleText = (TextView) findViewById(R.id.titleTV);
        updateTitle();
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);
        tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        titleLayout = findViewById(R.id.titleRL);
        tabLayoutRoot = findViewById(R.id.tabRL);

        initViewPager();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_order_list_new_activity);
        // Registration must happen before any payment result can arrive for the onEvent handlers
        // below to close the screen; onDestroy unregisters it before calling super.
        EventBus.getDefault().register(this);

        if (getIntent().hasExtra(EXTRA_FROM_KEY)) {
            orderFrom = getIntent().getStringExtra(EXTRA_FROM_KEY);
        } else {
            orderFrom = null;
        }

        // Both extras must be read before initView, which uses orderFrom and tabIndex to pick the
        // title, the fragments' argument and the starting page.
        tabIndex = getIntent().getIntExtra(EXTRA_TAB_KEY, 0);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this for each posted AffoInnerPayResult; any non-null result closes the list,
     * as do the InnerPayResult and PayDoneEvent handlers below.
     */
    public void onEvent(AffoInnerPayResult event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Pager adapter that adds each fragment to the fragment manager itself, using a tag rather
     * than a container id, and puts the fragment's view into the pager directly. The page object
     * is the fragment's view, which isViewFromObject compares by identity.
     */
    class OrderPagerAdapter extends PagerAdapter {

        private ArrayList<ApFragment> fragments = new ArrayList<>();
        private FragmentManager fragmentManager;

        OrderPagerAdapter(FragmentManager fm, ArrayList<ApFragment> frags) {
            // Keeps the caller's list itself rather than a copy, so addFragments also grows the
            // activity's fragments list.
            this.fragments = frags;
            this.fragmentManager = fm;
        }

        /**
         * Appends the fragments and notifies the pager; because getItemPosition returns
         * POSITION_NONE, the pager then rebuilds every page. A null argument does nothing.
         */
        public void addFragments(ArrayList<ApFragment> frags) {
            if (frags == null) {
                return;
            }
            this.fragments.addAll(frags);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; the fragment stays added to the manager, so instantiateItem
            // later just re-attaches its existing view. Positions outside the list are ignored.
            if (fragments.size() > 0 && position < fragments.size()) {
                container.removeView((fragments.get(position).getView()));
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fragments.size() > 0 && position < fragments.size()) {
                ApFragment fragment = (ApFragment) fragments.get(position);
                if (!fragment.isAdded()) { // 如果Fragment还没有Added
                    // Executes the add at once so the fragment's view exists before it is read
                    // below; commitAllowingStateLoss lets this run even after the activity state
                    // has been saved.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
                // Adds the view only when it has no parent, since ViewGroup.addView throws for a
                // child that already has one.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView()); // 为viewpager增加布局
                }
                return fragment.getView();
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on each data change, forcing destroyItem and
            // instantiateItem for all positions.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    public void onEvent(InnerPayResult event) {
        if (event != null) {
            finish();
        }

    }

    public void onEvent(AffoPayActivity.PayDoneEvent event) {
        if (event != null) {
            finish();
        }
    }

    private View titleLayout;
    private View tabLayoutRoot;

    /**
     * Only one listener is kept; each setKeyDownListener call replaces the previous one.
     */
    public interface KeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public void setKeyDownListener(KeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    private KeyDownListener keyDownListener;

    /**
     * Runs when the activity is reused for a new launch. setIntent must come first because the tag
     * below is read through getIntent. The title and both list fragments are then rebuilt for the
     * new tag, and the page jump follows the same rule as at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(EXTRA_FROM_KEY)) {
            orderFrom = getIntent().getStringExtra(EXTRA_FROM_KEY);
        } else {
            orderFrom = null;
        }
        this.tabIndex = intent.getIntExtra(EXTRA_TAB_KEY, 0);
        updateTitle();
        initAdapter();
        if (tabIndex != 0 && tabIndex < 2) {
            viewPager.setCurrentItem(tabIndex);
        }
    }
}
