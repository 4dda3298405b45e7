/*
 * Adds no behaviour of its own: both constructors pass straight to the com.zhy FlowLayout, which
 * does all measuring and row wrapping.
 */
package com.dranerel.commonbusinesslib.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子 view 从左到右排，一行放不下就换行（排布沿用 com.zhy 的 FlowLayout）
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
