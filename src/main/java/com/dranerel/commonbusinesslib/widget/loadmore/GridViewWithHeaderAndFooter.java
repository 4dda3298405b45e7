/*
 * Adds only constructors, each passing its arguments unchanged to the cube-sdk grid, so all header
 * and footer handling is inherited.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可加头部、底部 view 的 GridView（头部、底部占满一行），used inside LoadMoreGridViewContainer.
 * All of it is the served cube-sdk grid.
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this constructor when the grid is declared in XML.
     */
    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
