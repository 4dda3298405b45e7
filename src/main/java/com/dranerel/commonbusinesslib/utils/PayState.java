/*
 * Collapses a view, such as a list header, so it takes no space while staying in its parent.
 */
package com.dranerel.commonbusinesslib.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表头部提示的显示状态
 */
public class PayState {

    /**
     * 隐藏列表中的头部：内容不可见且高度为0，头部仍留在列表中
     */
    public static void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without layout params only the visibility changes, and the height stays as it was.
        if (params != null) {
            params.height = 0;
            view.setLayoutParams(params);
        }
        view.setVisibility(View.GONE);
    }
}
