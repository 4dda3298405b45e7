package com.dranerel.commonbusinesslib.widget.nextlayout;

import android.view.View;

/**
 * PullToNextLayout 翻页的回调
 */
public interface OnItemSelectListener {

    /**
     * 翻页动画结束后调用
     *
     * @param hasNext true 为翻到了后一页，false 为回到了前一页
     * @param page    现在显示的页
     */
    void onPageChanged(boolean hasNext, int page);

    /**
     * 一页翻出来显示时调用
     */
    void onPageShow(int page, View view);
}
