/*
 * Connects the shared load-more container logic to a plain ListView. findListView caches the
 * container's first child, and both footer methods act on that cached list, so findListView must
 * run before either footer call.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    private ListView mListView;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View footView) {
        mListView.addFooterView(footView);
    }

    @Override
    protected void removeFooterView(View view) {
        mListView.removeFooterView(view);
    }

    @Override
    protected AbsListView findListView() {
        // The first child is taken to be the list. Any other view type makes this cast throw, and
        // an empty container leaves the field null.
        mListView = (ListView) getChildAt(0);
        return mListView;
    }
}
