/*
 * Drives a ViewPager that holds at most one page. The constructor installs the adapter. showAd
 * stores the ad, makes the pager rebuild its page, and builds one indicator dot. The page is a
 * centre-cropped SimpleDraweeView that loads adPicture and, when tapped, passes adName and adLink
 * to AppJsonHandler.openLink.
 */
package com.lordadex.android.template.home.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.view.HorizontalScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.template.bean.inner.SortAdInfo;

/**
 * 分类页顶部的广告位：一页广告图和它的圆点，点击打开广告链接（app动作或网页）
 */
public class BannerHelper {
    private final Activity activity;
    private final IndicatorView indicatorView;
    /**
     * Null means the pager has no page. The adapter reads this field every time the pager asks for
     * the count or builds a page.
     */
    private SortAdInfo adInfo;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return adInfo == null ? 0 : 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ad is copied to a local variable so the click listener keeps the ad this page
            // was built for, even after showAd replaces the field.
            final SortAdInfo ad = adInfo;
            SimpleDraweeView imageView = new SimpleDraweeView(activity);
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            ImageLoadUtils.loadImage(imageView, ad.adPicture);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppJsonHandler.openLink(activity, ad.adName, ad.adLink);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild the page. Without it,
            // the pager would keep showing the old ad's image after showAd.
            return POSITION_NONE;
        }
    };

    public BannerHelper(Activity activity, HorizontalScrollViewPager pager, IndicatorView indicatorView) {
        this.activity = activity;
        this.indicatorView = indicatorView;
        pager.setAdapter(adapter);
    }

    /**
     * 显示这条广告，换掉之前的
     */
    public void showAd(SortAdInfo adInfo) {
        this.adInfo = adInfo;
        adapter.notifyDataSetChanged();
        // One dot matches the single page the pager can hold.
        indicatorView.buildIndicators(1);
    }
}
