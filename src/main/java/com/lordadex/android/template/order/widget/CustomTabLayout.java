/*
 * A horizontal tab bar that inflates one item per title, each taking an equal share of the screen
 * width. The first tab starts highlighted with its underline shown. A tap reports the index to the
 * listener and moves the highlight. setTabSelect highlights and notifies from code, and setTitles
 * renames one tab. Text and underline views are kept in two SparseArrays keyed by tab index, which
 * the recoloring and renaming loops read.
 */
package com.lordadex.android.template.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.lib.base.utils.AppInfoUtils;
import com.lordadex.android.R;

/**
 * 自定义标签栏
 */
public class CustomTabLayout extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Title TextViews keyed by tab index 0 to n-1; the loops below rely on those keys being
     * contiguous.
     */
    private SparseArray<View> titleViews;
    private SparseArray<View> underlineViews;
    private TabSelectListener tabSelectListener;
    private String[] titles;
    /**
     * Read once at construction and used to size each tab.
     */
    private int screenWidth;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.titleViews = new SparseArray<>();
        this.underlineViews = new SparseArray<>();
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.screenWidth = AppInfoUtils.getScreenWidth(context);
    }

    public void setData(String[] titles) {
        this.titles = titles;
        // Fresh arrays so lookups refer only to the tabs built from the new titles.
        this.titleViews = new SparseArray<>();
        this.underlineViews = new SparseArray<>();
        this.buildTabs();
    }

    private void buildTabs() {
        if (titles == null || titles.length == 0) {
            return;
        }

        for (int i = 0; i < titles.length; i++) {
            View view = inflater.inflate(R.layout.custom_tab_layout_item, this, false);
            TextView text = view.findViewById(R.id.textTV);
            TextView underline = view.findViewById(R.id.underlineTV);
            if (i == 0) {
                text.setTextColor(context.getResources().getColor(R.color.base_color_BC1));
                underline.setVisibility(VISIBLE);
            }
            text.setText(titles[i]);
            ViewGroup.LayoutParams textViewLp = view.getLayoutParams();
            // Integer division: a 1080-pixel screen with 3 titles gives each tab 360 pixels, and
            // any remainder is dropped.
            textViewLp.width = screenWidth / titles.length;
            view.setLayoutParams(textViewLp);
            addView(view);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap changes nothing, not even the highlight.
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelected(position);
                        setTabTitleColor(position);
                    }
                }
            });
            titleViews.put(i, text);
            underlineViews.put(i, underline);
        }
    }

    private void setTabTitleColor(int index) {
        if (titleViews == null || titleViews.size() == 0) {
            return;
        }
        for (int j = 0; j < titleViews.size(); j++) {
            TextView text = (TextView) titleViews.get(j);
            TextView underline = (TextView) underlineViews.get(j);
            // The selected tab gets BC1 and an underline; every other tab gets BC5 and no
            // underline.
            text.setTextColor(context.getResources().getColor(index == j ? R.color.base_color_BC1 : R.color.base_color_BC5));
            underline.setVisibility(index == j ? VISIBLE : GONE);
        }
    }

    /**
     * Unlike a tap, the highlight always moves here; only the callback depends on a listener being
     * set.
     */
    public void setTabSelect(final int index) {
        setTabTitleColor(index);
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(index);
        }
    }

    /**
     * Renames only the tab at position; a position outside the built tabs changes nothing.
     */
    public void setTitles(int position, String title) {
        if (titleViews == null || titleViews.size() == 0) {
            return;
        }
        for (int j = 0; j < titleViews.size(); j++) {
            TextView text = (TextView) titleViews.get(j);
            if (position == j) {
                text.setText(title);
            }
        }
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    public interface TabSelectListener {
        void onTabSelected(int index);
    }
}
