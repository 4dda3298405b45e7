/*
 * Hosts a pager of sub-views, filled in initViews with a single SortView, under a search box that
 * opens the product search screen. Lifecycle calls from the parent are forwarded: onCreate resumes
 * every sub-view and then calls onCreate on the selected one and onStop on the others, while
 * onStop pauses every sub-view and stops the selected one. Selecting a page repeats the
 * selected-versus-others split. The pager adapter reads the outer subViews list directly.
 */
package com.lordadex.android.template.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.HackyViewPager;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;

import java.util.ArrayList;
import java.util.List;

public class SortMainView extends ApView {
    /**
     * Serves the outer subViews list as pages; each page object is the view itself, so
     * isViewFromObject is an identity check and destroyItem removes that same view.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private Context context;

        public ViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return null == subViews ? 0 : subViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Assigning an ApView to LinearLayout compiles only because ApView is a LinearLayout
            // subtype; the view is added to the pager when instantiated.
            LinearLayout layout_one = subViews.get(position);
            container.addView(layout_one);
            return layout_one;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private ViewPagerAdapter pagerAdapter;
    private HackyViewPager viewPager;
    /**
     * Set at declaration, so it exists before the constructor body calls initViews.
     */
    private List<ApView> subViews = new ArrayList<ApView>();

    public SortMainView(Context context) {
        super(context);
        setContentView(R.layout.sort_main_view);
        initViews();
    }

    /**
     * Example with three pages and index 1: page 1 gets onCreate, pages 0 and 2 get onStop.
     */
    private void updateViewVisibility(int index) {// 选中的子view执行onShow，其他执行onHide
        for (int i = 0; i < subViews.size(); i++) {
            if (i == index) {
                LogUtil.log(" mViews ," + i + "  onResumeView");
                subViews.get(i).onCreate();
            } else {
                subViews.get(i).onStop();
            }
        }
    }

    private void initViews() {
        // The only page; page indexes from the pager map directly onto this list.
        subViews.add(new SortView(context));

        pagerAdapter = new ViewPagerAdapter(context);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        // The adapter's count comes from subViews, so pages must be added before it is set.
        viewPager.setAdapter(pagerAdapter);

        findViewById(R.id.searchView).setOnClickListener(new OnClickListener() {// 搜索框，跳到搜索界面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductSearchResultActivity.class);
                intent.putExtra("EXTRA_ACTION", "ENTER_FROM_MAIN_VIEW");
                intent.putExtra("EXTRA_PTAG", "13015.2.1");
                context.startActivity(intent);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViewVisibility(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewPager != null) {
            for (ApView view : subViews) {
                view.onPause();
            }
            // Uses the pager's current index into subViews, so at least one sub-view must exist;
            // with the single SortView this is index 0.
            ApView currentView = subViews.get(viewPager.getCurrentItem());
            currentView.onStop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Skips forwarding until the pager and adapter exist and have at least one page.
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            for (ApView view : subViews) {
                view.onResume();
            }
            updateViewVisibility(viewPager.getCurrentItem());// 选中的子view执行onShow
        }
    }
}
