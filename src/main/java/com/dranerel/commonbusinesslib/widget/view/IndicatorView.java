/*
 * A horizontal, centred row of dot images, one per page. buildIndicators recreates the dots from a
 * count and highlights the first one, and selectIndicator later swaps images so that only one dot
 * uses the selected resource. The style setter only changes fields, so dots that already exist
 * keep their images until the next selectIndicator call or rebuild.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.lib.base.utils.DensityUtil;

/**
 * 轮播图下方的一排圆点：每页一个点，当前页的点高亮。
 */
public class IndicatorView extends LinearLayout {

    /**
     * These are the default dot images, replaced through setIndicatorStyle.
     */
    private int selectedRes = R.mipmap.ic_carrousel_focus_highlight;
    private int normalRes = R.mipmap.ic_carrousel_focus_normal;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置高亮点和普通点的图片，在 buildIndicators 之前调用
     */
    public void setIndicatorStyle(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
    }

    /**
     * 按页数重建圆点，第一个点高亮
     */
    public void buildIndicators(int count) {
        removeAllViews();
        // A 3dp margin on each side leaves 6dp between neighbouring dots.
        int margin = DensityUtil.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(dot, params);
        }
        // With a count of zero there are no children, and this call does nothing.
        selectIndicator(0);
    }

    /**
     * 高亮第 position 个点，其余恢复普通
     */
    public void selectIndicator(int position) {
        // A position outside 0..count-1 leaves every dot normal. Every child is cast to ImageView
        // because buildIndicators is the only method that adds children.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? selectedRes : normalRes);
        }
    }
}
