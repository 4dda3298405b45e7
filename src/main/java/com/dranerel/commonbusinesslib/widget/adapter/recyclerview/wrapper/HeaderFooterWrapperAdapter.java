/*
 * Puts fixed header and footer views around any RecyclerView adapter by shifting positions and
 * reserving view-type ranges. Header rows get type 100000 plus their index and footer rows 200000
 * plus theirs. onCreateViewHolder maps those types back to the stored views, and every other type,
 * with the shifted position, goes to the inner adapter. Inner notifications reach the RecyclerView
 * through WrapperDataObserver, and in a grid the fixed rows take the full width.
 */
package com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 给任一 RecyclerView 适配器加上头部、底部 view。
 * Rows are the headers (in the order added), then the inner adapter's rows, then the footers.
 * T is not used by the wrapper.
 */
public class HeaderFooterWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public HeaderFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        // Changes notified on the inner adapter reach the RecyclerView through the wrapper.
        innerAdapter.registerAdapterDataObserver(new WrapperDataObserver(this));
    }

    public void addHeaderView(View view) {
        // This does not notify, so add headers and footers before the adapter is set or call
        // notifyDataSetChanged afterwards.
        headerViews.add(view);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
    }

    /**
     * 第一个头部 view，没有时为 null
     */
    public View getHeaderView() {
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    private boolean isFooterPosition(int position) {
        return position >= headerViews.size() + getRealItemCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getRealItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return BASE_ITEM_TYPE_HEADER + position;
        }
        if (isFooterPosition(position)) {
            // Example with 2 headers, 5 inner rows and 1 footer: position 7 gives 200000 + 7 - 2 -
            // 5 = 200000, footer 0, while positions 2 to 6 map to inner 0 to 4.
            return BASE_ITEM_TYPE_FOOTER + position - headerViews.size() - getRealItemCount();
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= BASE_ITEM_TYPE_FOOTER && viewType < BASE_ITEM_TYPE_FOOTER + footerViews.size()) {
            // Both ranges are bounded by the present view counts, so any other type, such as the
            // inner adapter's, falls through.
            return new FixedViewHolder(footerViews.get(viewType - BASE_ITEM_TYPE_FOOTER));
        }
        if (viewType >= BASE_ITEM_TYPE_HEADER && viewType < BASE_ITEM_TYPE_HEADER + headerViews.size()) {
            return new FixedViewHolder(headerViews.get(viewType - BASE_ITEM_TYPE_HEADER));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // Fixed views are shown as they were given; nothing is bound into them.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
    }

    /**
     * In a grid headers and footers span all columns; other rows keep the grid's own span sizes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // The layout manager must be set before the adapter attaches; a grid set later keeps
            // its own lookup, and headers then fill a single cell.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return gridManager.getSpanCount();
                    }
                    // The old lookup receives inner positions, so span sizes chosen for the inner
                    // adapter keep matching its items.
                    return oldLookup.getSpanSize(position - headerViews.size());
                }
            });
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
