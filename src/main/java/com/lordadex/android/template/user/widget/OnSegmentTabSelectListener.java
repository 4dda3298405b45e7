package com.lordadex.android.template.user.widget;

/**
 * SegmentTabLayout的标签点击
 */
public interface OnSegmentTabSelectListener {

    /**
     * 点了另一个标签，position从0开始
     */
    void onTabSelect(int position);

    /**
     * 又点了当前的标签
     */
    void onTabReselect(int position);
}
