/*
 * Claims items whose styleCode is title and copies the floor's title and titleEn fields into the
 * two text views of its layout.
 */
package com.lordadex.android.afudaojia.home.adapter;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;

/**
 * 首页楼层：标题（styleCode为title），中文标题和英文标题
 */
public class TitleAdapter implements MultiItemAdapter.ItemDelegate<Object> {

    public static final String STYLE_CODE = "title";

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_title;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AffoBeanHome.HomeItem && STYLE_CODE.equals(((AffoBeanHome.HomeItem) item).styleCode);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Object item, int position) {
        AffoBeanHome.HomeItem homeItem = (AffoBeanHome.HomeItem) item;
        // Both views are set on every bind, so a reused holder never keeps text from a previous
        // floor.
        holder.setText(R.id.titleTV, homeItem.title);
        holder.setText(R.id.titleEnTV, homeItem.titleEn);
    }
}
