/*
 * Keeps its own list of strings and shows each one as a padded, full-width TextView. setData
 * replaces the list and addData appends to it.
 */
package com.dranerel.commonbusinesslib.widget.spread;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.lib.base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SpreadDemoActivity 的列表：每行一段文字
 */
public class SpreadAdapter extends RecyclerView.Adapter<SpreadAdapter.TextHolder> {

    private final List<String> datas = new ArrayList<>();

    public void setData(List<String> list) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it.
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<String> list) {
        int start = datas.size();
        datas.addAll(list);
        // Only the new rows are announced: with 10 rows and 5 added, positions 10 to 14 are
        // reported as inserted.
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 16dp is converted into pixels for the current screen density.
        int padding = DensityUtil.dip2px(parent.getContext(), 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextHolder(textView);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        ((TextView) holder.itemView).setText(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(TextView itemView) {
            super(itemView);
        }
    }
}
