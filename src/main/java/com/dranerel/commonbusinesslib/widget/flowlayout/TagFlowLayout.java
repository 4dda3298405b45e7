/*
 * Builds one tag per adapter item, in adapter order. setAdapter clears the layout, then addTag
 * asks the adapter for each item's view, wraps it in a TagView with equal margins and adds it.
 * Clicks land on the wrapper and are passed on with the inner view and its position.
 */
package com.dranerel.commonbusinesslib.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dranerel.lib.base.utils.DensityUtil;

/**
 * 按 TagAdapter 排出一组标签的流式布局，点标签时通知 OnTagClickListener
 */
public class TagFlowLayout extends FlowLayout {

    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        // Clearing first means a second setAdapter call replaces the tags instead of appending to
        // them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
    }

    private <T> void addTag(TagAdapter<T> adapter, final int position) {
        TagView tagView = new TagView(getContext());
        final View tag = adapter.getView(tagView, this, position, adapter.getItem(position));
        tagView.addView(tag);
        // 标签之间留 5dp 的间距
        int margin = DensityUtil.dip2px(getContext(), 5);
        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        // The listener field is read at click time, so setOnTagClickListener works whether it is
        // called before or after setAdapter.
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回调的是标签本身的 view，调用方从它的 tag 取数据
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            }
        });
        addView(tagView, params);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
