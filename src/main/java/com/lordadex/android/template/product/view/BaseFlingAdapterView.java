/*
 * Abstract AdapterView base that saves the width and height measure specs from its most recent
 * onMeasure call so subclasses can read them back later. It rejects setSelection by throwing
 * UnsupportedOperationException.
 */
package com.lordadex.android.template.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

/**
 * Base AdapterView that keeps the measure specs passed to its last onMeasure call.
 * Selection is not supported.
 */
abstract class BaseFlingAdapterView extends AdapterView {
    private int heightMeasureSpec;
    private int widthMeasureSpec;

    public BaseFlingAdapterView(Context context) {
        super(context);
    }

    public BaseFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }

    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are stored after the superclass measure runs, so both getters return zero
        // until the first measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }
}
