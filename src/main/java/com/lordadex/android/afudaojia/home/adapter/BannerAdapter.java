/*
 * Renders the carousel floor of the home list. It claims only items whose styleCode is banner and
 * passes the whole floor to the ad view, hiding that view when the floor carries no ad images.
 */
package com.lordadex.android.afudaojia.home.adapter;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;
import com.lordadex.android.afudaojia.home.widget.AffoAdView;

/**
 * 首页楼层：轮播广告（styleCode为banner）
 */
public class BannerAdapter implements MultiItemAdapter.ItemDelegate<Object> {

    public static final String STYLE_CODE = "banner";

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_banner;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The constant is on the left of equals, so an item with a null styleCode is simply not
        // claimed instead of throwing.
        return item instanceof AffoBeanHome.HomeItem && STYLE_CODE.equals(((AffoBeanHome.HomeItem) item).styleCode);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Object item, int position) {
        AffoBeanHome.HomeItem homeItem = (AffoBeanHome.HomeItem) item;
        // 没有广告图时不显示轮播
        if (homeItem.list == null || homeItem.list.isEmpty()) {
            holder.setVisible(R.id.adView, false);
            return;
        }
        // Visibility is set back to true on every non-empty bind because holders are reused, and a
        // holder last bound to an empty banner floor would otherwise stay hidden.
        holder.setVisible(R.id.adView, true);
        ((AffoAdView) holder.getView(R.id.adView)).setList(homeItem);
    }
}
