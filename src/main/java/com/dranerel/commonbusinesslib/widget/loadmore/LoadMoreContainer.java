/*
 * Extends the cube-sdk container contract with setters that take this package's handler types, and
 * adds access to the footer.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.view.View;

/**
 * 加载更多的容器，即列表外面那一层：它在列表滑到底时找 LoadMoreHandler 要下一页，并让底部
 * view 显示各状态。 The served cube-sdk container does the paging; this adds the app's own handler
 * and footer types.
 */
public interface LoadMoreContainer extends in.srain.cube.views.loadmore.LoadMoreContainer {

    /**
     * Puts a LoadMoreDefaultFooterView under the list as its footer and state view.
     */
    void useDefaultFooter();

    /**
     * The handler is given this container when the next page is wanted.
     */
    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * The UI handler is told of the loading, finished and idle states, with this container as the
     * argument.
     */
    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    /**
     * The footer view last set, or null.
     */
    View getFooterView();
}
