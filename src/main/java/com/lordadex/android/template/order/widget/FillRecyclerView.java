/*
 * A RecyclerView that always measures its height in AT_MOST mode with a very large limit, so it
 * takes the full height of its content instead of scrolling within a bounded height.
 */
package com.lordadex.android.template.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FillRecyclerView extends RecyclerView {

    public FillRecyclerView(Context context) {
        super(context);
    }

    public FillRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FillRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // 536870911, large enough to act as no limit while still fitting in MeasureSpec's size
        // bits.
        int masureHeight = (1 << 29) - 1;// 2^29 - 1
        int specHeight = View.MeasureSpec.makeMeasureSpec(masureHeight, View.MeasureSpec.AT_MOST);
        // The width spec from the parent is passed through unchanged.
        super.onMeasure(widthSpec, specHeight);
    }
}
