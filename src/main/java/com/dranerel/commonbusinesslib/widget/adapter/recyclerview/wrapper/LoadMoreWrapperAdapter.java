/*
 * Adds a trailing load-more row to any RecyclerView adapter and turns the binding of that row into
 * a page request. Two flags drive it: loadMoreEnabled decides whether the row exists, and loading
 * stops further binds from asking again until the caller reports the page done. The caller answers
 * each onLoadMore by adding data to the inner adapter and then calling setLoadMoreEnabled or
 * setLoading(false).
 */
package com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.R;

/**
 * 给任一 RecyclerView 适配器加上"加载更多"的底部行。
 * While load-more is enabled one footer row follows the inner adapter's rows; binding it (the
 * list reached its end) calls the listener once, and no more calls come until the page is done
 * (setLoadMoreEnabled, setLoading(false) or resetLoadMore). Disabled, the footer row is gone, so
 * an empty inner adapter gives a count of 0. T is not used by the wrapper.
 */
public class LoadMoreWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The inner adapter must never return this value as one of its own view types.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private Context context;
    private boolean loadMoreEnabled = true;
    /**
     * Set when the footer row binds, and cleared only through setLoading or setLoadMoreEnabled.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    @SuppressWarnings("rawtypes")
    public LoadMoreWrapperAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        // Changes notified on the inner adapter reach the RecyclerView through the wrapper.
        innerAdapter.registerAdapterDataObserver(new WrapperDataObserver(this));
    }

    /**
     * The context the footer row is inflated with; without it the RecyclerView's own is used.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * true when another page may follow (the footer row shows and asks for it), false when the
     * last page is in. Either way the page in progress is done.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loading = false;
        // Only a real change notifies, because adding or removing the row changes the count, e.g.
        // 10 inner items give 11 rows when enabled and 10 when disabled.
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /**
     * setLoading(false) marks the page in progress done, so the footer may ask again.
     */
    public void setLoading(boolean loading) {
        // Clearing the flag does not bind the row again; a request comes only on the footer's next
        // bind, as after scrolling or a data change.
        this.loading = loading;
    }

    /**
     * 重新开始分页：no page in progress and load-more enabled again, as after a refresh.
     */
    public void resetLoadMore() {
        setLoadMoreEnabled(true);
    }

    private boolean isLoadMorePosition(int position) {
        return loadMoreEnabled && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            Context ctx = context != null ? context : parent.getContext();
            // attachToRoot is false because RecyclerView adds the view itself; the parent only
            // supplies layout params.
            View footer = LayoutInflater.from(ctx).inflate(R.layout.load_more_wrapper_footer, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            // With 10 inner items the footer is position 10; its first bind sets loading and posts
            // one request, and binds while loading do nothing.
            if (!loading && onLoadMoreListener != null) {
                loading = true;
                // Posted: the listener may change the data, which a RecyclerView refuses while
                // it is laying out. A page that arrived meanwhile may have ended the list.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onLoadMoreListener != null && loadMoreEnabled) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                });
            }
            // The footer has no data, so the inner adapter never sees its position.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    /**
     * In a grid the footer row spans all columns; other rows keep the grid's own span sizes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Forwarded so that the inner adapter still gets its own attach callback.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup oldLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // isLoadMorePosition is false while load-more is disabled, so every position
                    // then goes to the old lookup unchanged.
                    if (isLoadMorePosition(position)) {
                        return gridManager.getSpanCount();
                    }
                    return oldLookup.getSpanSize(position);
                }
            });
        }
    }

    /**
     * 滑到底部时调用
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
