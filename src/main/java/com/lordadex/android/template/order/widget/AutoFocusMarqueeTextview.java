/*
 * A TextView that always reports itself focused and ignores focus changes, so marquee scrolling
 * keeps running even when the view never holds real focus.
 */
package com.lordadex.android.template.order.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoFocusMarqueeTextview extends TextView {
    public AutoFocusMarqueeTextview(Context context) {
        super(context);
    }

    public AutoFocusMarqueeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFocusMarqueeTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // TextView runs its marquee only while focused, so always returning true keeps the text
        // scrolling.
        return true;
    }

    /**
     * The super call is skipped, so TextView never learns that focus was lost.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 不管外层如何控制focusable, 始终确保此view可获得焦点以滚动字幕
    }
}
