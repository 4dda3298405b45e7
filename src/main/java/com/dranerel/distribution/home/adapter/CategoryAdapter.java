/*
 * Renders a horizontal strip of category tabs from a list and tracks one selected index. Binding
 * colours the selected tab and shows its underline. A tap moves the index, redraws every tab and
 * then reports the new position and item to the listener. The index survives a list replacement
 * unless it falls outside the new list.
 */
package com.dranerel.distribution.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.DistCategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销首页的分类标签（横向）：选中的标签变色并显示下划线，点击时通知OnCateChangedListener。
 * 同一个adapter可同时给列表头里的和顶部悬浮的两个标签栏用，选中状态一致。
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CateHolder> {

    private final Context context;
    /**
     * Never null: setList swaps in an empty list for null, so getItemCount and binding need no
     * null check.
     */
    private List<DistCategoryItem> list = new ArrayList<>();
    /**
     * Index into list of the highlighted tab; it starts at 0, so the first tab is selected before
     * any tap.
     */
    private int selectedPosition = 0;
    private OnCateChangedListener onCateChangedListener;

    /**
     * 选中的分类变了
     */
    public interface OnCateChangedListener {
        void onCateChanged(int position, DistCategoryItem category);
    }

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<DistCategoryItem> list) {
        this.list = list == null ? new ArrayList<DistCategoryItem>() : list;
        // Keeps the old selection when it still fits; e.g. selected 5 with a new list of 3 items
        // falls back to 0. No notify happens here, so the caller refreshes the view.
        if (selectedPosition >= this.list.size()) {
            selectedPosition = 0;
        }
    }

    public void setOnCateChangedListener(OnCateChangedListener listener) {
        this.onCateChangedListener = listener;
    }

    @Override
    public CateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dist_home_cate_item, parent, false);
        return new CateHolder(view);
    }

    @Override
    public void onBindViewHolder(final CateHolder holder, int position) {
        final DistCategoryItem item = list.get(position);
        holder.nameView.setText(item.categName);
        boolean selected = position == selectedPosition;
        holder.nameView.setTextColor(context.getResources().getColor(selected ? R.color.dranerel_c3 : R.color.text_black));
        holder.lineView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position rather than the bound position, which can be
                // stale after the list changes; NO_POSITION means the row is mid-layout, and the
                // tap is dropped.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = clicked;
                // A full redraw, so the previously selected tab loses its colour and underline as
                // well.
                notifyDataSetChanged();
                if (onCateChangedListener != null) {
                    onCateChangedListener.onCateChanged(clicked, list.get(clicked));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class CateHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final View lineView;

        CateHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.cateNameTV);
            lineView = itemView.findViewById(R.id.cateLineV);
        }
    }
}
