/*
 * Forwards row count, view types, holder creation and binding to an inner adapter, and adds only a
 * load-more trigger when the last row is bound. A loading flag gates the trigger. Binding the last
 * row sets the flag and posts the listener calls, and the caller must clear the flag with
 * setLoading(false) when new data arrives before another request can fire.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.WrapperDataObserver;

/**
 * 包一层 RecyclerView 适配器，滑到最后一行时请求加载更多：
 * 显示最后一行且没在加载时调用 onLoadMoreRequested，随后 onAfterLoadMoreRequested；
 * 数据回来后调用方 setLoading(false)，才会再次请求。行本身全部交给内层适配器
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private final OnLoadMoreListener loadMoreListener;
    private boolean loading;

    @SuppressWarnings("rawtypes")
    public WrapperAdapter(Context context, RecyclerView.Adapter adapter, OnLoadMoreListener listener) {
        this.innerAdapter = adapter;
        this.loadMoreListener = listener;
        innerAdapter.registerAdapterDataObserver(new WrapperDataObserver(this));
    }

    /**
     * Nothing in the adapter clears this flag on its own, so the caller has to pass false once
     * loading finishes.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // View types are the inner adapter's own, so holders from onCreateViewHolder match that
        // adapter's binding.
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        innerAdapter.onBindViewHolder(holder, position);
        // With 10 rows, the trigger fires when position 9 is bound. An empty list binds nothing
        // and never triggers.
        if (position == getItemCount() - 1 && !loading && loadMoreListener != null) {
            // The flag is set before posting, so rebinding the last row before the post runs does
            // not queue a second request.
            loading = true;
            // 请求可能改动数据，RecyclerView 布局时不允许，所以放到之后
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                    // This runs right after the request, in the same main-thread message.
                    loadMoreListener.onAfterLoadMoreRequested();
                }
            });
        }
    }

    /**
     * 滑到最后一行时调用
     */
    public interface OnLoadMoreListener {
        void onLoadMoreRequested();

        void onAfterLoadMoreRequested();
    }
}
