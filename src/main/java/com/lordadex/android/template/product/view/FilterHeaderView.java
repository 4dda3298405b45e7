/*
 * Binds the four tabs of an already inflated header, found by id in the activity, and turns tab
 * clicks into a sort key and an order for the listener. Only one of default, sales and price is
 * selected at a time. The price tab's own selected flag together with priceUp decides the next
 * price direction. The filter tab stays hidden until a filter listener is set, and it only reports
 * that it was tapped.
 */
package com.lordadex.android.template.product.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lordadex.android.R;

/**
 * 商品列表顶部的排序、筛选栏（页面布局里 include 的 layout_filter_header）：
 * 综合、销量、价格（再点一次升降序互换）、筛选。点排序回调 onSortChanged(排序, 顺序)，
 * 点筛选回调 onFilterOpen；没设筛选监听的页面不显示"筛选"
 */
public class FilterHeaderView implements View.OnClickListener {

    /**
     * Sort keys passed to onSortChanged, each paired with an ORDER_ value: default and sales use
     * ALL, price up uses ASC, and price down uses DESC.
     */
    public static final String SORT_DEFAULT = "DEFAULT";
    public static final String SORT_SALES_VOLUME = "SALES_VOLUME";
    public static final String SORT_PRICE_UP = "PRICE_UP";
    public static final String SORT_PRICE_DOWN = "PRICE_DOWN";

    public static final String ORDER_ALL = "ALL";
    public static final String ORDER_ASC = "ASC";
    public static final String ORDER_DESC = "DESC";

    private final TextView defaultView;
    private final TextView salesView;
    private final TextView priceView;
    private final TextView filterView;

    private boolean priceUp;
    private OnSortChangedListener sortChangedListener;
    private OnFilterOpenListener filterOpenListener;

    public FilterHeaderView(Activity activity) {
        defaultView = (TextView) activity.findViewById(R.id.sortDefaultTV);
        salesView = (TextView) activity.findViewById(R.id.sortSalesTV);
        priceView = (TextView) activity.findViewById(R.id.sortPriceTV);
        filterView = (TextView) activity.findViewById(R.id.sortFilterTV);
        defaultView.setOnClickListener(this);
        salesView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        // Hidden by default, so a page that never calls setOnFilterOpenListener shows no filter
        // tab.
        filterView.setVisibility(View.GONE);
        resetSort();
    }

    public void setOnSortChangedListener(OnSortChangedListener listener) {
        this.sortChangedListener = listener;
    }

    public void setOnFilterOpenListener(OnFilterOpenListener listener) {
        this.filterOpenListener = listener;
        // Passing null hides the tab again.
        filterView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /**
     * 有筛选条件时"筛选"高亮
     */
    public void setFilterActive(boolean active) {
        filterView.setSelected(active);
    }

    /**
     * 回到"综合"，不回调
     */
    public void resetSort() {
        priceUp = false;
        select(defaultView);
        // The price label also drops its direction text when sorting goes back to default.
        priceView.setText(R.string.product_sort_price);
    }

    private void select(TextView tab) {
        defaultView.setSelected(tab == defaultView);
        salesView.setSelected(tab == salesView);
        priceView.setSelected(tab == priceView);
    }

    @Override
    public void onClick(View v) {
        // The filter tab returns early, so it never changes the selected sort tab.
        if (v == filterView) {
            if (filterOpenListener != null) {
                filterOpenListener.onFilterOpen();
            }
            return;
        }
        String sort;
        String order;
        if (v == salesView) {
            sort = SORT_SALES_VOLUME;
            order = ORDER_ALL;
            priceView.setText(R.string.product_sort_price);
        } else if (v == priceView) {
            // 第一次点价格为升序，之后每点一次升降序互换
            priceUp = !priceView.isSelected() || !priceUp;
            // The priceUp line above reads isSelected before select runs below, so it tells
            // whether price was already the current tab. Trace: coming from sales, the tab is not
            // selected and priceUp becomes true (PRICE_UP, ASC). The next tap sees it selected
            // with priceUp true and gives false (PRICE_DOWN, DESC). The tap after that gives true
            // again.
            sort = priceUp ? SORT_PRICE_UP : SORT_PRICE_DOWN;
            order = priceUp ? ORDER_ASC : ORDER_DESC;
            priceView.setText(priceUp ? R.string.product_sort_price_up : R.string.product_sort_price_down);
        } else {
            sort = SORT_DEFAULT;
            order = ORDER_ALL;
            priceView.setText(R.string.product_sort_price);
        }
        // Any clicked view other than sales or price ends up here treated as the default tab.
        select((TextView) v);
        if (sortChangedListener != null) {
            sortChangedListener.onSortChanged(sort, order);
        }
    }

    public interface OnSortChangedListener {
        void onSortChanged(String sort, String order);
    }

    public interface OnFilterOpenListener {
        void onFilterOpen();
    }
}
