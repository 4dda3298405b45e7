package com.dranerel.commonbusinesslib.widget.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 的通用适配器：一种行布局，子类只在 convert 里填一行。
 * The list given to the constructor is the adapter's own list: changes made to it by the caller
 * show after notifyDataSetChanged. setData, addAll and clear notify by themselves.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected final int layoutId;
    protected List<T> datas;
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = RecyclerViewHolder.create(context, parent, layoutId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    position -= holder.positionOffset;
                    onItemClickListener.onItemClick(v, holder, datas.get(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    position -= holder.positionOffset;
                    return onItemClickListener.onItemLongClick(v, holder, datas.get(position), position);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // A header wrapper binds with its own position less its headers; clicks take off the same.
        holder.positionOffset = holder.getAdapterPosition() - position;
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 填充一行
     */
    protected abstract void convert(RecyclerViewHolder holder, T item, int position);

    public List<T> getData() {
        return datas;
    }

    /**
     * Replaces all items; null leaves the list empty.
     */
    public void setData(Collection<? extends T> items) {
        datas.clear();
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the present ones.
     */
    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * A click on a whole row; the listener is shared by all rows.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 行点击、长按
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position);
    }
}
