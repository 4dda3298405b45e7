// Stand-in for PullZoomRecyclerView's PullZoomRecyclerView: only what this app calls.
package com.dinuscxj.pullzoom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A pull-to-zoom frame around a RecyclerView. */
public class PullZoomRecyclerView extends PullZoomBaseView<RecyclerView> {
    public PullZoomRecyclerView(Context context) {
        super(context);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createWrapperView(Context context, AttributeSet attrs) {
        RecyclerView view = new RecyclerView(context);
        view.setOverScrollMode(OVER_SCROLL_NEVER);
        return view;
    }

    @Override
    protected boolean isReadyZoom() {
        return mWrapperView.getAdapter() != null && !mWrapperView.canScrollVertically(-1);
    }

    public RecyclerView getRecyclerView() {
        return mWrapperView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mWrapperView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mWrapperView.setLayoutManager(layoutManager);
    }
}
