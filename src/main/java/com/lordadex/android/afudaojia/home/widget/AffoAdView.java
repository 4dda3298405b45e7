/*
 * A home-page ad carousel that shows a list of home sub-items in a horizontal pager, with an
 * indicator strip and automatic page turning. Pages 0 and the last one are wrap pages:
 * onPageSelected jumps from them, without animation, to the matching real page, so swiping never
 * reaches an end. setList must run before any page is selected, because the page math reads
 * adItems.
 */
package com.lordadex.android.afudaojia.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.HorizontalScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.distribution.home.widget.AutoScroller;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;
import com.lordadex.android.afudaojia.home.adapter.HomeAdAdapter;

import java.util.List;

/**
 * @function 首页，广告(首页)控件，内建了左右无限滚动和自动轮播功能
 */
public class AffoAdView extends ApView implements ViewPager.OnPageChangeListener {
    private HorizontalScrollViewPager adPager;
    private IndicatorView indicator;
    private List<AffoBeanHome.HomeSubitem> adItems;
    private HomeAdAdapter adAdapter;
    /**
     * Drives automatic page turning once setList hands it the pager and starts it.
     */
    private AutoScroller autoScroller;

    public AffoAdView(Context context) {
        this(context, null);
    }

    public AffoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContentView(R.layout.ad_view);
        this.context = context;
        autoScroller = new AutoScroller(getActivity());
        // The interval unit is defined by AutoScroller; 3000 is the delay between automatic page
        // turns.
        autoScroller.setInterval(3000);
        initViews();
    }

    private void initViews() {
        adPager = (HorizontalScrollViewPager) findViewById(R.id.adVP);
        ViewGroup.LayoutParams params = adPager.getLayoutParams();
        // The pager is kept at a 2:1 width-to-height ratio, so on a 1080-pixel-wide screen it is
        // 540 pixels tall.
        params.height = (int) (AppInfoUtils.getScreenWidth(context) * 500 / 1000f);
        adPager.setLayoutParams(params);
        indicator = (IndicatorView) findViewById(R.id.loopIndicatorView);
        adAdapter = new HomeAdAdapter(context);
        adPager.setAdapter(adAdapter);
        adPager.addOnPageChangeListener(this);
        // Keeps up to ten pages on each side attached, so nearby ad pages are not rebuilt while
        // swiping.
        adPager.setOffscreenPageLimit(10);
        adPager.setOnMoveListener(new HorizontalScrollViewPager.TouchMoveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTouchRelease() {
            }
        });
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page math expects real items plus one wrap page at each end; with 3 items the pages
        // are 0 to 4.
        int pageSize = adItems.size() + 2;
        // 首尾为占位页，无动画跳到对应的真实页
        if (position == 0) {
            // With 3 items, landing on page 0 jumps to page 3 (the last real item), and landing on
            // page 4 jumps to page 1 (the first real item).
            adPager.setCurrentItem(pageSize - 2, false);
        } else if (position == pageSize - 1) {
            adPager.setCurrentItem(1, false);
        }
        // Only real pages move the indicator; page 1 maps to dot 0, because wrap page 0 has no
        // dot.
        if (position > 0 && position < pageSize - 1) {
            indicator.selectIndicator(position - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * The adapter and indicator are filled first, then auto-scroll starts, and then the pager
     * moves to page 1 so the first real ad shows instead of the leading wrap page.
     */
    public void setList(AffoBeanHome.HomeItem homeItem) {
        adItems = homeItem.list;
        adAdapter.setData(homeItem);
        indicator.setIndicatorStyle(R.mipmap.ic_carrousel_focus_highlight, R.mipmap.ic_carrousel_focus_normal);
        indicator.buildIndicators(adItems.size());
        adAdapter.notifyDataSetChanged();
        // 自动轮播开
        autoScroller.setViewPager(adPager);
        autoScroller.start();
        adPager.setCurrentItem(1);
    }
}
