/*
 * Connects the shared load-more container logic to a grid that supports header and footer views.
 * findListView caches the container's first child, and both footer methods act on that cached
 * grid, so findListView must run before either footer call.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    private GridViewWithHeaderAndFooter mGridView;

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View footView) {
        mGridView.addFooterView(footView);
    }

    @Override
    protected void removeFooterView(View view) {
        mGridView.removeFooterView(view);
    }

    @Override
    protected AbsListView findListView() {
        // The first child is taken to be the grid. Any other view type makes this cast throw, and
        // an empty container leaves the field null.
        mGridView = (GridViewWithHeaderAndFooter) getChildAt(0);
        return mGridView;
    }
}
