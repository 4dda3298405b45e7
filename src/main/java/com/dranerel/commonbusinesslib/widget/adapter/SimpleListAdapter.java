/*
 * Backs a ListView or GridView with an internal ArrayList that the subclass draws one row at a
 * time. getView gets a recycled or new ViewHolder for layoutId, passes it with the item to
 * convert, and returns the row view. The mutators change the list and then call
 * notifyDataSetChanged so the list redraws.
 */
package com.dranerel.commonbusinesslib.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * ListView/GridView 的通用适配器：一种行布局，子类只在 convert 里填一行。
 * Every change of the items notifies the list itself.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    /** public: screens read it from outside the adapter too */
    public Context context;
    protected final int layoutId;
    /**
     * The list is never replaced, so the one from getData stays live; edits made through it show
     * only after notifyDataSetChanged.
     */
    protected final List<T> datas = new ArrayList<>();

    public SimpleListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 填充一行
     */
    protected abstract void convert(ViewHolder holder, T item);

    public List<T> getData() {
        return datas;
    }

    /**
     * Replaces all items; null leaves the list empty.
     */
    public void setData(Collection<? extends T> items) {
        // The items are copied, so later changes to the passed collection do not reach the
        // adapter.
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

    @SafeVarargs
    public final void addAll(T... items) {
        Collections.addAll(datas, items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes the first element equal to item; for an Integer-typed adapter an int argument
        // picks remove(int) instead.
        datas.remove(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
}
