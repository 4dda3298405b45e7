/*
 * Shows the user's orders in two swipeable tabs, a TemplateOrderListFragment and a
 * CardCouponOrderListFragment, with an optional banner ad above them. onCreate reads the launch
 * extras, registers with EventBus and builds the views, then requests an ad whose reply comes back
 * as an AdInfo event. The pager and the custom tab bar drive each other through listeners. The
 * inner adapter adds each fragment to the FragmentManager itself before placing that fragment's
 * view in the pager. Other EventBus events close the screen after a payment, or let a web page
 * hide or restore the title and tab bars.
 */
package com.lordadex.android.template.order.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.utils.AdFrequencyUtil;
import com.dranerel.commonbusinesslib.widget.view.HackyViewPager;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoInnerPayResult;
import com.lordadex.android.afudaojia.order.activity.AffoPayActivity;
import com.lordadex.android.appjson.AFuWebJsonBean;
import com.lordadex.android.template.api.AdService;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.inner.InnerPayResult;
import com.lordadex.android.template.bean.param.ParamAds;
import com.lordadex.android.template.order.view.CardCouponOrderListFragment;
import com.lordadex.android.template.order.view.TemplateOrderListFragment;
import com.lordadex.android.template.order.widget.CustomTabLayout;
import com.lordadex.android.template.widget.AdView;

import de.greenrobot.event.EventBus;

import service.AdManager;

import java.util.ArrayList;

public class TemplateOrderMyNewActivity extends ApActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any one instance: onCreate overwrites it only when the intent carries
     * EXTRA_FROM, otherwise the value from an earlier launch stays. "ALL" switches the title, and
     * the value is handed to both list fragments as ORDER_TAG.
     */
    public static String from;
    public static final String EXTRA_FROM = "EXTRA_FROM";

    private TextView titleView;
    private RelativeLayout backView;
    private HackyViewPager viewPager;
    private CustomTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private View titleLayout;
    private View tabContainer;

    private AdView adView;
    /**
     * Sent with the ad request and compared with AdInfo.extra, so ad replies posted for other
     * requests are ignored.
     */
    private final String adTag = "ALL_ORDER_GET_AD";

    private void initView() {
        titleView = (TextView) findViewById(R.id.titleTV);
        if ("ALL".equals(from)) {
            titleView.setText(getString(R.string.user_order_all));
        }
        backView = (RelativeLayout) findViewById(R.id.backBtn);
        backView.setOnClickListener(TemplateOrderMyNewActivity.this);

        tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        // setupPages reads tabIndex, which onCreate sets before it calls initView.
        setupPages();

        titleLayout = findViewById(R.id.titleRL);
        tabContainer = findViewById(R.id.tabRL);

        adView = (AdView) findViewById(R.id.adView);
    }

    /**
     * Shared by reference with TabPagerAdapter, so addFragments on the adapter also grows this
     * list; its index order must match tabTitles.
     */
    private ArrayList<ApFragment> fragments = new ArrayList<ApFragment>();

    private void setupPages() {
        tabTitles = new String[]{getString(R.string.bdego_mall), getString(R.string.user_order_card_coupon)};
        Bundle arg = new Bundle();
        arg.putString("ORDER_TAG", from);
        CardCouponOrderListFragment ccolf = new CardCouponOrderListFragment();
        ccolf.setArguments(arg);

        Bundle arg2 = new Bundle();
        arg2.putString("ORDER_TAG", from);
        TemplateOrderListFragment tolf = new TemplateOrderListFragment();
        tolf.setArguments(arg2);

        // This order puts the order list at page 0 and the card coupon list at page 1, matching
        // the titles at indexes 0 and 1.
        fragments.add(tolf);
        fragments.add(ccolf);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Pager and tab bar keep each other in sync: a swipe selects the tab, and a tab tap moves
        // the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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

        // Only index 1 switches the page here; 0 is already the start page and values of 2 or more
        // are ignored. For example, EXTRA_TAB=1 opens the card coupon list.
        if (tabIndex != 0 && tabIndex < 2) {
            viewPager.setCurrentItem(tabIndex);
        }


    }

    /**
     * Pager adapter that hosts fragments by hand: each fragment is added to the FragmentManager
     * without a container, and its root view is then placed in the pager, where that view also
     * serves as the page key.
     */
    class TabPagerAdapter extends PagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<ApFragment> fragments = new ArrayList<ApFragment>();

        TabPagerAdapter(FragmentManager fm, ArrayList<ApFragment> f) {
            fragments = f;
            fragmentManager = fm;
        }

        public void addFragments(final ArrayList<ApFragment> data) {
            if (data == null) {
                return;
            }
            fragments.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays added, so instantiateItem can attach
            // the same view again later.
            if (fragments.size() > 0 && position < fragments.size()) {
                container.removeView(fragments.get(position).getView());
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fragments.size() > 0 && position < fragments.size()) {
                ApFragment cardFragment = fragments.get(position);
                if (!cardFragment.isAdded()) { // 如果fragment还没有added
                    // The tag is the class's simple name, so the two pages get distinct tags only
                    // while their classes differ.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(cardFragment, cardFragment.getClass().getSimpleName());
                    ft.commit();
                    // Runs the add at once so the fragment's view exists before getView is used
                    // below.
                    fragmentManager.executePendingTransactions();
                }

                // A view that already has a parent is not added a second time.
                if (cardFragment.getView().getParent() == null) {
                    container.addView(cardFragment.getView());
                }

                return cardFragment.getView();
            }

            // Positions outside the list yield null.
            return null;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the fragment's root view, which instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so after notifyDataSetChanged the pager destroys and
            // rebuilds all pages.
            return POSITION_NONE;
        }
    }

    private int tabIndex;

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v == backView) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_FROM)) {
            from = getIntent().getStringExtra(EXTRA_FROM);
        }
        tabIndex = getIntent().getIntExtra("EXTRA_TAB", 0);
        setContentView(R.layout.template_order_my_new_activity);
        // Registered before the ad request below so that the AdInfo reply can reach onEvent.
        EventBus.getDefault().register(this);
        initView();

        ParamAds paramAds = new ParamAds();
        paramAds.adPosition = AdService.AdLocation.MY_ORDER.getValue();
        paramAds.adType = "3";
        // onEvent(AdInfo) accepts only replies whose extra equals adTag.
        AdManager.getInstance().requestAds(paramAds, adTag);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEvent(AdInfo event) {
        // The ad is shown only when the reply succeeded, carries data, belongs to this screen's
        // request and AdFrequencyUtil allows it for the MY_ORDER location; otherwise adView keeps
        // its layout visibility.
        if (event.isSuccessCode() && event.isAdNotNull() && adTag.equals(event.extra)) {
            boolean show = AdFrequencyUtil.shouldShow(event.getData().getFrequency(), AdService.AdLocation.MY_ORDER.name());
            if (show) {
                adView.setVisibility(View.VISIBLE);
                adView.setAdUrlAndTargetUrl(event.getData().getImageUrl(), event.getData().getHrefUrl(), AdService.AdLocation.MY_ORDER.name());
            }
        }
    }

    /**
     * Each of the three payment result events closes this screen.
     */
    @SuppressWarnings("unused")
    public void onEvent(AffoInnerPayResult event) {
        if (event != null) {
            finish();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(InnerPayResult event) {
        if (event != null) {
            finish();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(final AffoPayActivity.PayDoneEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Posted by AFuWebFragment for special links. ORDER_DES hides the title and tab bars, and
     * NORMAL_SHOW restores them. FINISH, sent when the web view has no history left, closes the
     * activity. Other types are ignored.
     */
    @SuppressWarnings("unused")
    public void onEvent(final AFuWebJsonBean event) {
        if (event == null)
            return;
        int type = event.type;
        if (type == AFuWebJsonBean.TYPE_ORDER_DES) {
            tabContainer.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else if (type == AFuWebJsonBean.TYPE_NORMAL_SHOW) {
            tabContainer.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        } else if (type == AFuWebJsonBean.TYPE_FINISH) {
            finish();
        }
    }
}
