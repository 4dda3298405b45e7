/*
 * Supplies the footer row layout for the home floor list and fills in nothing, so each footer row
 * shows only what its layout holds.
 */
package com.lordadex.android.afudaojia.home.adapter;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;

/**
 * 首页楼层：页脚（styleCode为footer）。最后加入，也接住前面的楼层都不认的数据，只显示页脚
 */
public class FooterAdapter implements MultiItemAdapter.ItemDelegate<Object> {

    public static final String STYLE_CODE = "footer";

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_footer;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Matches every item and position, including null items, without looking at them.
        return true;
    }

    /**
     * Left empty because the footer has no per-item data to bind.
     */
    @Override
    public void convert(RecyclerViewHolder holder, Object item, int position) {
    }
}
