/*
 * Supplies a ViewPager with one image view per page. Each view is created when the pager asks for
 * it and removed when the pager drops it. setData copies the floor's sub-items, and both the page
 * count and the page-to-ad mapping read that copy. getItemPosition makes the pager recreate every
 * page after the data changes.
 */
package com.lordadex.android.afudaojia.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播广告的页：首尾各加一个占位页（首页放最后一张，尾页放第一张），
 * 第i张广告在第i+1页，供AffoAdView做无限滚动
 */
public class HomeAdAdapter extends PagerAdapter {

    private final Context context;
    private final List<AffoBeanHome.HomeSubitem> items = new ArrayList<>();

    public HomeAdAdapter(Context context) {
        this.context = context;
    }

    public void setData(AffoBeanHome.HomeItem homeItem) {
        items.clear();
        if (homeItem != null && homeItem.list != null) {
            items.addAll(homeItem.list);
        }
    }

    @Override
    public int getCount() {
        // Two extra pages wrap around the ends. With no ads the count is 0, so getItem is never
        // called on an empty list. Example: 3 ads give 5 pages.
        return items.isEmpty() ? 0 : items.size() + 2;
    }

    /**
     * 页对应的广告：第0页是最后一张，最后一页是第一张
     */
    private AffoBeanHome.HomeSubitem getItem(int page) {
        // Example with 3 ads: page 0 shows ad 2, pages 1 to 3 show ads 0 to 2, and page 4 shows ad
        // 0.
        if (page == 0) {
            return items.get(items.size() - 1);
        } else if (page == items.size() + 1) {
            return items.get(0);
        }
        return items.get(page - 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoadUtils.loadImage(imageView, getItem(position).bannerImg);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check is enough to match a page
        // to its view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据换了之后重建所有页
        return POSITION_NONE;
    }
}
