/*
 * Hosts a set of ApView pages in a ScrollViewPager, with two tab labels and an edit button above
 * it. The pages list is both the adapter's data and the target of lifecycle forwarding. Selecting
 * a page restyles the tabs, calls onCreate on that page and calls onStop on the rest. This view's
 * own onCreate and onStop first fan out to every page. Tapping a tab moves the pager to position 0
 * or 1, which reaches onPageSelected when the item changes.
 */
package com.dranerel.distribution.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ScrollViewPager;
import com.dranerel.distribution.R;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.lib.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class DistFindFragment extends ApView implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ScrollViewPager viewPager;
    private FindPagerAdapter pagerAdapter;
    /**
     * Shared by the adapter (count and views) and the lifecycle loops; index i in this list is
     * pager position i.
     */
    private List<ApView> pages = new ArrayList<ApView>();
    private TextView yesterdayTab;
    private TextView sevenDayTab;
    private ImageView img1;
    private ImageView img2;
    private ImageView editBtnIV;

    /**
     * setContentView must run first so initViews can find the pager, tabs and images.
     */
    public DistFindFragment(Context context) {
        super(context);
        setContentView(R.layout.dist_find_main);
        initViews();
    }

    //当前页执行onCreate，其余页执行onStop
    private void resumePage(int position) {
        // With two pages and position 1, page 0 gets onStop and page 1 gets onCreate.
        for (int i = 0; i < pages.size(); i++) {
            if (i == position) {
                LogUtil.d(" mViews ," + i + "  onResumeView");
                pages.get(i).onCreate();
            } else {
                pages.get(i).onStop();
            }
        }
    }

    private void initViews() {
        // Every page added here must be a LinearLayout, because instantiateItem casts it to one.
        pages.add(new TemplateDistFindTextDetailFragment(context));

        pagerAdapter = new FindPagerAdapter(context);
        viewPager = (ScrollViewPager) findViewById(R.id.bodyView);
        // Keeps up to three pages on each side attached, so page views are not torn down and
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        yesterdayTab = (TextView) findViewById(R.id.yesterdayRB);
        sevenDayTab = (TextView) findViewById(R.id.sevenDayRB);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        editBtnIV = (ImageView) findViewById(R.id.editBtnIV);


        yesterdayTab.setOnClickListener(this);
        sevenDayTab.setOnClickListener(this);
        editBtnIV.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewPager != null) {
            for (int i = 0; i < pages.size(); i++) {
                // Every page is paused before the current one is also stopped; the current item
                // must be a valid index into pages.
                pages.get(i).onPause();
            }
            pages.get(viewPager.getCurrentItem()).onStop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Skips forwarding until the pager and adapter exist and there is at least one page.
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                // All pages are destroyed first, then resumePage recreates only the current one
                // and stops the others.
                pages.get(i).onDestroy();
            }
            resumePage(viewPager.getCurrentItem());
        }
    }

    public void updateTabStyles(int position) {
        // Position 0 highlights the yesterday tab (accent colour, 17sp, first marker shown). Any
        // other position highlights the seven-day tab the same way, and the other tab drops to
        // 14sp in black.
        if (position == 0) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            yesterdayTab.setTextColor(getResources().getColor(R.color.dranerel_c3));
            yesterdayTab.setTextSize(17);

            sevenDayTab.setTextSize(14);
            sevenDayTab.setTextColor(getResources().getColor(R.color.text_black));

        } else {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
            yesterdayTab.setTextSize(14);

            sevenDayTab.setTextSize(17);
            yesterdayTab.setTextColor(getResources().getColor(R.color.text_black));
            sevenDayTab.setTextColor(getResources().getColor(R.color.dranerel_c3));
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTabStyles(position);
        resumePage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
    }

    /**
     * Serves views straight from the outer pages list instead of inflating its own.
     */
    public class FindPagerAdapter extends PagerAdapter {
        private Context context;

        public FindPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object handed back by instantiateItem is the page view itself, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Zero when the list is null, so the pager shows nothing.
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is both the view added and the key returned, which is why isViewFromObject
            // compares by identity.
            android.widget.LinearLayout itemView = (android.widget.LinearLayout) pages.get(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == yesterdayTab) {
            // Changing the item this way also reaches onPageSelected, which restyles the tabs and
            // resumes the page.
            viewPager.setCurrentItem(0);
        } else if (view == sevenDayTab) {
            viewPager.setCurrentItem(1);
        } else if (view == editBtnIV) {
            Intent intent = new Intent(context, DistEditActivity.class);
            context.startActivity(intent);
        }
    }
}
