/*
 * Lets several row kinds share one RecyclerView by routing each item to an ItemDelegate.
 * getItemViewType returns the delegate's index, onCreateViewHolder inflates that delegate's
 * layout, and onBindViewHolder sends the holder back to the same delegate's convert. Every
 * delegate the data needs must be added before rows are laid out, or getItemViewType throws.
 */
package com.dranerel.commonbusinesslib.widget.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 多种行布局的适配器：每种行由一个 ItemDelegate 负责。
 * An item is drawn by the first delegate, in the order they were added, that takes it; the
 * delegate's index is the view type.
 */
public class MultiItemAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected List<T> datas;
    private final List<ItemDelegate<T>> delegates = new ArrayList<>();

    public MultiItemAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public void addDelegate(ItemDelegate<T> delegate) {
        // Delegates are only appended, so indices already given out as view types stay valid; this
        // method does not notify.
        delegates.add(delegate);
    }

    /**
     * Replaces all items; null leaves the list empty.
     */
    public void replaceAll(Collection<? extends T> items) {
        datas.clear();
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        T item = datas.get(position);
        // Linear scan in insertion order; when two delegates accept an item, e.g. a catch-all
        // added first, the later one never gets that row.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No ItemDelegate for the item at position " + position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(context, parent, delegates.get(viewType).getLayoutId());
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Reading the holder's view type avoids a second scan and always matches the delegate
        // whose layout was inflated.
        delegates.get(holder.getItemViewType()).convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 一种行：它的布局、它认哪些数据、怎样填一行
     */
    public interface ItemDelegate<T> {
        int getLayoutId();

        boolean isForViewType(T item, int position);

        void convert(RecyclerViewHolder holder, T item, int position);
    }
}
