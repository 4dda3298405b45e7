/*
 * Shows a looping banner of ad items in a pager whose height is 0.64 of the screen width, with a
 * "position of total" indicator. The code treats the pager as holding one extra page at each end,
 * so real items sit at positions 1 to n. onPageSelected jumps from those edge pages to the
 * matching real page without animation, so swiping and auto-scrolling wrap around. setList must
 * run before any page change, because onPageSelected reads adItems.
 */
package com.lordadex.android.template.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.HorizontalScrollViewPager;
import com.dranerel.distribution.home.widget.AutoScroller;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.home.adapter.AdPagerAdapter;

import java.util.List;

public class AdView extends ApView implements ViewPager.OnPageChangeListener {

    private HorizontalScrollViewPager viewPager;
    private AdPagerAdapter adapter;
    private AutoScroller autoScroller;
    private TextView indicatorTV;
    private List<HomeMainBodyInfoBean> adItems;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.ad_view);
        this.context = context;
        autoScroller = new AutoScroller(getActivity());
        initViews();
    }

    private void initViews() {

        viewPager = (HorizontalScrollViewPager) findViewById(R.id.adVP);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Example: a 1080 px wide screen gives a pager 691 px high after the cast truncates 691.2.
        layoutParams.height = (int) (AppInfoUtils.getScreenWidth(context) * 0.64f);
        viewPager.setLayoutParams(layoutParams);

        indicatorTV = (TextView) findViewById(R.id.tv_indicator);
        adapter = new AdPagerAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(10);
        viewPager.setOnMoveListener(new HorizontalScrollViewPager.TouchMoveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTouchRelease() {
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Example: 3 ads give size 5 and pages 0 to 4; selecting 0 jumps to 3, selecting 4 jumps
        // to 1, and pages 1 to 3 show "1 of 3" through "3 of 3".
        int size = adItems.size() + 2;
        if (position == 0) {
            viewPager.setCurrentItem(size - 2, false);
        } else if (position == size - 1) {
            viewPager.setCurrentItem(1, false);
        }
        if (position > 0 && position < size - 1) {
            indicatorTV.setText(String.format(context.getString(R.string.ad_indicator_container), Integer.valueOf(position), adItems.size()));

        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Starts the auto scroller on every call and opens on page 1, the first real item, with the
     * indicator primed to match.
     */
    public void setList(HomeMainBodyBean body) {
        this.adItems = body.item;
        adapter.setData(body);
        adapter.notifyDataSetChanged();
        autoScroller.setViewPager(viewPager);
        autoScroller.start();
        viewPager.setCurrentItem(1);
        indicatorTV.setText(String.format(context.getString(R.string.ad_indicator_container), Integer.valueOf(1), adItems.size()));
    }

    /**
     * Keeps the width:height ratio against the screen width using integer math, so width must be
     * non-zero; e.g. 750 by 300 on a 1080 px screen gives 1080 * 300 / 750 = 432.
     */
    public void setSize(int width, int height) {
        if (viewPager == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        int screenWidth = AppInfoUtils.getScreenWidth(context);

        layoutParams.height = screenWidth * height / width;
        viewPager.setLayoutParams(layoutParams);

    }

}
