/*
 * Sizes a spacer floor. The floor's margin string is trimmed, parsed as whole dp and applied as
 * the spacer view's height in pixels, and a blank or unparsable value falls back to
 * DEFAULT_HEIGHT_DP.
 */
package com.lordadex.android.afudaojia.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.lib.base.utils.DensityUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;

/**
 * 首页楼层：间隔（styleCode为space），高度为margin（dp），默认10dp
 */
public class SpaceAdapter implements MultiItemAdapter.ItemDelegate<Object> {

    public static final String STYLE_CODE = "space";

    private static final int DEFAULT_HEIGHT_DP = 10;

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_space;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AffoBeanHome.HomeItem && STYLE_CODE.equals(((AffoBeanHome.HomeItem) item).styleCode);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Object item, int position) {
        AffoBeanHome.HomeItem homeItem = (AffoBeanHome.HomeItem) item;
        int heightDp = DEFAULT_HEIGHT_DP;
        // Examples: " 20 " gives 20 dp, while "abc" or "1.5" fail to parse and give 10 dp.
        if (!TextUtils.isEmpty(homeItem.margin)) {
            try {
                heightDp = Integer.parseInt(homeItem.margin.trim());
            } catch (NumberFormatException e) {
                heightDp = DEFAULT_HEIGHT_DP;
            }
        }
        View view = holder.getView(R.id.spaceView);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The height is set on every bind because holders are reused, and dip2px converts dp to
        // pixels for the screen density.
        params.height = DensityUtil.dip2px(view.getContext(), heightDp);
        view.setLayoutParams(params);
    }
}
