/*
 * Turns every change reported by an inner adapter into a full refresh of the adapter that wraps
 * it. Range arguments are never passed on, because the wrapper's positions may not match the inner
 * adapter's.
 */
package com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装适配器用：内层适配器的任何变动都让包装它的适配器整体刷新，变动就这样传到RecyclerView
 */
public class WrapperDataObserver extends RecyclerView.AdapterDataObserver {

    /**
     * This adapter is the one refreshed. The observer has to be registered on the inner adapter
     * for any of these callbacks to run.
     */
    private final RecyclerView.Adapter<?> wrapper;

    public WrapperDataObserver(RecyclerView.Adapter<?> wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onChanged() {
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Ranges are dropped. For example, an insert of 2 items at position 5 becomes a full
        // rebind of the wrapper, with no per-item animation.
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        wrapper.notifyDataSetChanged();
    }
}
