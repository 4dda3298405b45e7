/*
 * Builds a row of equal-width TextView tabs from a title array, highlights the tab at currentTab
 * and reports taps to an OnSegmentTabSelectListener. setTabData rebuilds the row and resets the
 * selection. Each tap goes through selectTab, which updates currentTab and restyles every tab with
 * updateTabs before notifying the listener.
 */
package com.lordadex.android.template.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordadex.android.R;

/**
 * 分段标签：一排等宽的文字标签，选中的一个高亮；点击时回调OnSegmentTabSelectListener
 */
public class SegmentTabLayout extends LinearLayout {

    private OnSegmentTabSelectListener listener;
    private int currentTab;

    /**
     * Only the inflation constructor exists, so the view can only be created from a layout or with
     * an explicit AttributeSet.
     */
    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.user_segment_bg);
    }

    /**
     * 按titles建标签，选中第一个
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        // Selecting tab 0 here does not call the listener; only taps do. With an empty array no
        // tab exists, yet currentTab still reads 0.
        currentTab = 0;
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, e.g. three tabs on a 300px row get
            // 100px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnSegmentTabSelectListener listener) {
        this.listener = listener;
    }

    private void selectTab(int position) {
        // Tapping the tab that is already selected only reports a reselect, and the styles stay as
        // they are.
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        currentTab = position;
        updateTabs();
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so children must only come from setTabData.
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            // Passing 0 removes any background from unselected tabs.
            tab.setBackgroundResource(selected ? R.drawable.user_segment_selected_bg : 0);
            tab.setTextColor(getResources().getColor(selected ? R.color.user_segment_selected_text : R.color.user_segment_text));
        }
    }
}
