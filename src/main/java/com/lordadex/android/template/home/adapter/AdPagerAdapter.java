/*
 * Serves the carousel pages. Each page is a new image view built for a position, and getItem maps
 * that position back to a data item. Destroyed pages are removed from the container.
 * getItemPosition returning POSITION_NONE makes the pager discard and rebuild every page after a
 * data change.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的页面：n 张图时共 n+2 页 [第n张, 1..n, 第1张]，首尾两页是包装页，
 * 由页面滑到包装页时跳回对应的真实页，看起来无限循环。点击图片打开它的链接。
 */
public class AdPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<HomeMainBodyInfoBean> items = new ArrayList<>();

    public AdPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * This method does not notify the pager. The caller has to call notifyDataSetChanged
     * afterwards for the new items to appear.
     */
    public void setData(HomeMainBodyBean body) {
        items.clear();
        if (body != null && body.item != null) {
            items.addAll(body.item);
        }
    }

    @Override
    public int getCount() {
        // An empty list gives 0 pages, not 2, so getItem is never reached with size 0, where the
        // modulo would divide by zero.
        return items.isEmpty() ? 0 : items.size() + 2;
    }

    /**
     * 第 position 页显示的图：0 是最后一张，n+1 是第一张
     */
    private HomeMainBodyInfoBean getItem(int position) {
        int size = items.size();
        // With 3 items, there are 5 pages. Position 0 maps to (0-1+3)%3=2, the last item. Position
        // 1 maps to 0, position 3 maps to 2, and position 4 maps to (4-1+3)%3=0, the first item.
        // Adding size keeps the value non-negative at position 0.
        return items.get((position - 1 + size) % size);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final HomeMainBodyInfoBean item = getItem(position);
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        // CENTER_CROP fills the whole page and crops whatever overflows.
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        ImageLoadUtils.loadImage(imageView, item.imageUrl);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppJsonHandler.openLink(v.getContext(), item.activityName, item.activityLink);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object removed is the view returned by instantiateItem, which is also why
        // isViewFromObject can compare by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 换了数据后重建所有页
     */
    @Override
    public int getItemPosition(Object object) {
        // Without this, the pager would keep its cached pages showing the old images, since the
        // mapping from position to item changes with the data.
        return POSITION_NONE;
    }
}
