/*
 * Callback the container invokes to fetch the next page.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

/**
 * 列表滑到底部、还有下一页时被调用，由它去请求下一页；结果到了以后调用容器的 loadMoreFinish。
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer container);
}
