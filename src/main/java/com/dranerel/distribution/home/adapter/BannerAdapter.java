/*
 * A PagerAdapter for a looping banner that puts a copy of the last banner before the first and a
 * copy of the first after the last. getBanner maps each page to a banner. instantiateItem builds
 * an image page that opens the banner's link in DistWebActivity when tapped. getItemPosition
 * forces every page to be rebuilt after notifyDataSetChanged, and jumping from the end copies back
 * to the real pages is left to whatever drives the pager.
 */
package com.dranerel.distribution.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.inner.BannerItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销首页的循环Banner：页数为Banner数+2，第0页是最后一张、最后一页是第一张，用于首尾相接地轮播；
 * 点击打开Banner的活动链接
 */
public class BannerAdapter extends PagerAdapter {

    private final Context context;
    private List<BannerItem> bannerList = new ArrayList<>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setBannerList(List<BannerItem> bannerList) {
        // Null becomes an empty list, which getCount turns into zero pages; the pager still needs
        // notifyDataSetChanged to see the new list.
        this.bannerList = bannerList == null ? new ArrayList<BannerItem>() : bannerList;
    }

    @Override
    public int getCount() {
        // Three banners A, B, C give five pages: C, A, B, C, A. An empty list gives no pages, so
        // getBanner is never called when the size is 0.
        return bannerList.isEmpty() ? 0 : bannerList.size() + 2;
    }

    /**
     * 第position页显示的Banner
     */
    private BannerItem getBanner(int position) {
        int size = bannerList.size();
        // Page 0 is the copy of the last banner, and page size+1 is the copy of the first.
        if (position == 0) {
            return bannerList.get(size - 1);
        } else if (position == size + 1) {
            return bannerList.get(0);
        }
        // Middle pages shift by one: with three banners, page 2 shows the banner at index 1.
        return bannerList.get(position - 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerItem banner = getBanner(position);
        // Every page gets a new view, and nothing is reused between instantiateItem and
        // destroyItem.
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoadUtils.loadImage(imageView, banner.bannerImg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a banner with no link does nothing.
                if (TextUtils.isEmpty(banner.actLink)) {
                    return;
                }
                Intent intent = new Intent(context, DistWebActivity.class);
                intent.putExtra("url", banner.actLink);
                intent.putExtra("EXTRA_TITLE", banner.activityName);
                context.startActivity(intent);
            }
        });
        // The page view itself is returned as the key object, which is why isViewFromObject
        // compares by identity.
        container.addView(imageView);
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
        // 数据换了以后所有页重建
        return POSITION_NONE;
    }
}
