/*
 * Shows two favourites lists, products at pager position 0 and brands at position 1, and keeps a
 * swipeable pager and a radio group in step. A tab change from either control updates the static
 * currentTab, moves the other control to match and posts a TabSelectEvent on EventBus so listeners
 * can react. The delete button posts a BrandDeleteEvent carrying isEditMode and the current tab.
 * The pager uses its own adapter, which adds each fragment to the FragmentManager without a
 * container and then places the fragment's view into the pager itself. While isEditMode is set,
 * the back key is turned into a BackPressEvent.
 */
package com.lordadex.android.template.user.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.CustomRadioGroup;
import com.lordadex.android.R;
import com.lordadex.android.template.user.fragment.TemplateFavouriteBrandFragment;
import com.lordadex.android.template.user.fragment.TemplateFavouriteProFragment;
import com.lordadex.android.template.user.view.login.CusLazyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TemplateFavouriteBrandOrProActivity extends ApActivity implements OnClickListener {

    private CusLazyViewPager tabPager;
    private CustomRadioGroup tabGroup;
    private RelativeLayout backLayout;

    private Fragment proFragment;
    private Fragment brandFragment;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private TabPagerAdapter pagerAdapter;

    private TextView deleteButton;
    /**
     * Static so other classes can read it without a reference to the activity; 0 means products
     * and 1 means brands, matching pager positions, and it is reset to 0 in onDestroy because a
     * static outlives the activity.
     */
    public static int currentTab;
    /**
     * Never written in this class; it is read when the back key is pressed and copied into every
     * BrandDeleteEvent at tap time.
     */
    public static boolean isEditMode;

    /**
     * Posted on every tab change from the radio group, with index equal to the pager position just
     * selected.
     */
    public static class TabSelectEvent {
        public int index;

        TabSelectEvent(int index){
            this.index = index;
        }
    }

    /**
     * The add order fixes the pager positions (product 0, brand 1), which the radio ids and
     * currentTab values depend on; a second call would append duplicates.
     */
    private void initFragments() {
        proFragment = new TemplateFavouriteProFragment();
        brandFragment = new TemplateFavouriteBrandFragment();
        fragments.add(proFragment);
        fragments.add(brandFragment);

    }

    /**
     * Runs once from initView and again on every page selection, each time replacing the radio
     * group's listener with an equivalent one.
     */
    private void bindTabListener() {

        tabGroup.setOnCheckedChangeListener(new CustomRadioGroup.RadioGroupCheckListener() {

            @Override
            public void onCheckedChanged2(CustomRadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Brand tab. Setting the pager item leads to onPageSelected, which checks this
                    // same button, so both controls agree whichever one moved first.
                    case R.id.broundRB:
                    currentTab = 1;
                    tabPager.setCurrentItem(1);
                    tabGroup.check(checkedId);
                    EventBus.getDefault().post(new TabSelectEvent(1));
                        // The listener reads isEditMode and currentTab when tapped rather than
                        // when bound, so the event always carries the values current at tap time.
                        deleteButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            EventBus.getDefault().post(new BrandDeleteEvent(isEditMode, currentTab));
                            }
                        });
                    break;
                    case R.id.proRB:
                    currentTab = 0;
                    tabPager.setCurrentItem(0);
                    // Only the product branch changes visibility; the brand branch just rebinds
                    // the click handler.
                    deleteButton.setVisibility(View.GONE);
                    tabGroup.check(checkedId);
                    EventBus.getDefault().post(new TabSelectEvent(0));
                    break;
                }
            }
        });

    }

    private void initView() {

        tabGroup = (CustomRadioGroup) findViewById(R.id.tabRG);
        tabPager = (CusLazyViewPager) findViewById(R.id.tabVP);
        deleteButton = (TextView) findViewById(R.id.deleteFocusBrandTV);
        // Hidden at start because tab 0, the product list, is shown first.
        deleteButton.setVisibility(View.GONE);

        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);

        initFragments();
        // The adapter keeps this same list instance, so changes made through its addFragments also
        // appear in the activity's list.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        tabPager.setAdapter(pagerAdapter);
        tabPager.setCurrentItem(0);
        currentTab = 0;
        tabPager.setOnPageChangeListener(new CusLazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swipe path: mirrors the radio path so a drag updates currentTab, the button and
                // the checked radio.
                currentTab = position;
                bindTabListener();
                if (currentTab == 0){
                    deleteButton.setVisibility(View.GONE);
                } else if (currentTab == 1) {
                    deleteButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        EventBus.getDefault().post(new BrandDeleteEvent(isEditMode, currentTab));
                        }
                    });
                }
                // Checking the radio here is what makes the tab indicator follow a swipe.
                if (currentTab == 0) {
                    tabGroup.check(R.id.proRB);
                } else if (currentTab == 1) {
                    tabGroup.check(R.id.broundRB);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        bindTabListener();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_favourite_bround_pro_activity);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentTab = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pages are fragment views. Each fragment is added to the manager once and stays added; only
     * its view moves in and out of the pager.
     */
    public class TabPagerAdapter extends PagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private FragmentManager fragmentManager;

        TabPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
            this.fragments = fragments;
            this.fragmentManager = fragmentManager;
        }

        public void addFragments(ArrayList<Fragment> fragments) {
            if (fragments == null) {
                return;
            }
            this.fragments.addAll(fragments);
            // Because getItemPosition always returns POSITION_NONE, this notify makes the pager
            // rebuild every page.
            this.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the fragment stays added, so instantiateItem later reuses
            // it without a new transaction.
            if (fragments.size() > 0 && position < fragments.size())
                container.removeView(fragments.get(position).getView());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fragments.size() > 0 && position < fragments.size()) {
                Fragment fragment = fragments.get(position);
                if (!fragment.isAdded()) {
                    // The fragment is added with its simple class name as tag and no container;
                    // executePendingTransactions runs the add now, so getView below is available
                    // instead of waiting for the next frame.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(fragment, fragment.getClass().getSimpleName());
                    ft.commit();
                    fragmentManager.executePendingTransactions();
                }

                // A view that already has a parent cannot be added again, so it is attached only
                // when detached.
                if (fragment.getView().getParent() == null) {
                    container.addView(fragment.getView());
                }
                // The view doubles as the page key, which isViewFromObject compares by identity.
                return fragment.getView();
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }
    }

    /**
     * Posted by the delete button; carries the edit flag and tab index read at tap time.
     */
    public static class BrandDeleteEvent {
        public boolean editMode;
        public int tabIndex;

        BrandDeleteEvent(boolean editMode, int tabIndex) {
            this.editMode = editMode;
            this.tabIndex = tabIndex;
        }
    }

    public static class BackPressEvent {
        public boolean backPressed;

        BackPressEvent(boolean backPressed) {
            this.backPressed = backPressed;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back in edit mode is posted as an event for listeners to handle.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && isEditMode) {
            EventBus.getDefault().post(new BackPressEvent(true));
            // Returning false without calling the superclass skips the activity's default back
            // handling for this press.
            return false;
        } else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
