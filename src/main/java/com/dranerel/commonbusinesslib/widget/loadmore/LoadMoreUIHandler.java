/*
 * State callbacks for the load-more footer; each one is given the container that raised it.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

/**
 * 加载更多的底部 view 的各状态。
 */
public interface LoadMoreUIHandler {

    /**
     * 正在加载下一页
     */
    void onLoading(LoadMoreContainer container);

    /**
     * A page is in.
     *
     * @param isEmpty the page was empty
     * @param hasMore another page may follow
     */
    void onLoadFinished(LoadMoreContainer container, boolean isEmpty, boolean hasMore);

    /**
     * A page request failed; errorCode and errorMessage carry the details of the failure to show.
     */
    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);

    /**
     * The end of the list is reached, more pages remain, but automatic loading is off: the user
     * clicks the footer to load.
     */
    void onIdle(LoadMoreContainer container);
}
