/*
 * Dialog that takes its theme and layout at construction. The layout is set in the constructor, so
 * its views can be looked up as soon as the object exists.
 */
package com.dranerel.lib.base.utils;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

/**
 * 按布局和样式显示的对话框：调用方show()后用findViewById取布局里的控件
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, @StyleRes int theme, @LayoutRes int layoutId) {
        super(context, theme);
        setContentView(layoutId);
    }
}
