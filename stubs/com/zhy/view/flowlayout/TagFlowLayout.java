// Stand-in for hongyangAndroid FlowLayout's TagFlowLayout: only what this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A FlowLayout filled from a TagAdapter, reporting which tag was tapped. */
public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) addView(createTag(adapter, i));
    }

    private <T> View createTag(TagAdapter<T> adapter, final int position) {
        View tag = adapter.getView(this, position, adapter.getItem(position));
        // The adapter's view is added and clicked as it is; the library wraps each tag in a
        // checkable TagView, updates the selection first and hands that wrapper to the listener.
        tag.setOnClickListener(v -> {
            if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, this);
        });
        return tag;
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }
}
