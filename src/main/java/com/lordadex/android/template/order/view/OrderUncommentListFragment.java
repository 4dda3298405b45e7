/*
 * Shows a paged list of products that have not been commented on yet, with pull-to-refresh and
 * load-more, and opens the add-comment screen for a chosen product. Requests go out through
 * OrderCommentService, and the results come back asynchronously as BeanUncommentList events on
 * EventBus, handled in onEvent. The fragment must be registered on EventBus before the first
 * refresh call, so onCreateView builds the views, registers, then refreshes. The shared field
 * pageNo links the two paths: refresh resets it, onEvent advances it after a full page, and the
 * load-more listener sends it.
 */
package com.lordadex.android.template.order.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUncommentList;
import com.lordadex.android.template.bean.param.ParamCommentList;
import com.lordadex.android.template.order.activity.OrderAddCommentActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import service.OrderCommentService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class OrderUncommentListFragment extends ApFragment {

    /**
     * Sent as pageSize on every request; a returned page with fewer items than the response's own
     * pageSize turns load-more off.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private TextView noDataTV;
    private FrameLayout emptyView;
    private PtrClassicFrameLayout ptrFrameView;
    private RecyclerView dataRV;
    private LoadMoreWrapperAdapter loadMoreWrapper;
    private ProductAdapter adapter;

    /**
     * Page index for the next load-more request. refresh sets it to 0, and onEvent moves it to the
     * response's pageNo plus one only after a full page.
     */
    private int pageNo = 0;
    /**
     * Comment-type filter sent in each request and passed separately to the service; onEvent
     * ignores responses whose extra tag differs. onCreateView fixes it at 0 before anything reads
     * it.
     */
    private int isComment;
    /**
     * Last page converted by toCommentItems; null when that page was empty.
     */
    private List<CommentOrderItem> items;
    private boolean isLoading = false;

    /**
     * Only sends the request; the adapter is cleared later, when a response with pageNo 1 arrives
     * in onEvent.
     */
    private void refresh() {
        pageNo = 0;
        ParamCommentList param = new ParamCommentList();
        param.isComment = isComment;
        param.pageNo = pageNo;
        param.pageSize = PAGE_SIZE;

        LogUtil.log("JSON :" + JSON.toJSONString(param));
        OrderCommentService.getInstance().queryCommentList(param, isComment);
    }

    private void initRecyclerView() {
        dataRV = rootView.findViewById(R.id.dataRV);
        dataRV.setLayoutManager(new LinearLayoutManager(activity));
        dataRV.setItemAnimator(new DefaultItemAnimator());
        dataRV.setHasFixedSize(true);

        adapter = new ProductAdapter(activity, R.layout.order_comment_product_item, new ArrayList<CommentOrderItem>());
        loadMoreWrapper = new LoadMoreWrapperAdapter(adapter);
        loadMoreWrapper.setContext(activity);
        // Requests the page stored in pageNo, which onEvent set from the previous full page, and
        // goes through loadMoreCommentList rather than queryCommentList.
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ParamCommentList param = new ParamCommentList();
                param.isComment = isComment;
                param.pageNo = pageNo;
                param.pageSize = PAGE_SIZE;
                OrderCommentService.getInstance().loadMoreCommentList(param, isComment);
            }
        });
        dataRV.setAdapter(loadMoreWrapper);
    }

    private void initPtrFrame() {
        ptrFrameView = rootView.findViewById(R.id.ptrFrameView);
        // The holder supplies both the header view and the UI handler attached to the frame below.
        PtrHeaderHolder header = PtrHandlerFactory.create(activity, ptrFrameView);
        ptrFrameView.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when dataRV is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, dataRV, header);
            }
        });
        ptrFrameView.disableWhenHorizontalMove(true);
        ptrFrameView.setHeaderView(header.getView());
        ptrFrameView.addPtrUIHandler(header.getPtrUIHandler());
        // With pull-to-refresh off, the refresh begins on release rather than as soon as the pull
        // distance is reached.
        ptrFrameView.setPullToRefresh(false);
        ptrFrameView.setKeepHeaderWhenRefresh(true);
    }

    private void initViews() {
        noDataTV = rootView.findViewById(R.id.noDataTV);
        noDataTV.setText("\u6682\u65e0\u672a\u8bc4\u4ef7\u7684\u5546\u54c1");
        emptyView = rootView.findViewById(R.id.fl_empty);
        // Stays hidden until the first response decides whether the list is empty.
        emptyView.setVisibility(View.GONE);

        initPtrFrame();
        initRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_comment_list_fragment, container, false);
        isComment = 0;

        initViews();
        // onCreateView can run again on the same instance while the registration from the earlier
        // call lasts until onDestroy; the check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events keep arriving until the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles a loaded page of the list; only results tagged with this fragment's comment type are used.
     */
    public void onEvent(BeanUncommentList bean) {
        LogUtil.log("onEvent BeanUncommentList");
        // The tag is compared as a boxed Integer, so a response with a null extra is ignored too.
        if (bean == null || !Integer.valueOf(isComment).equals(bean.extra)) {
            return;
        }
        // Ends the refresh indicator for both refresh and load-more responses.
        ptrFrameView.refreshComplete();

        if (bean.data != null) {
            // Page 1 replaces the list; any other page is appended to it.
            if (bean.data.pageNo == 1) {
                adapter.clear();
            }

            items = toCommentItems(bean.data);
            int size = 0;
            if (items != null && items.size() != 0) {
                size = items.size();
                adapter.addAll(items);
                LogUtil.log("size :" + size);
            }
            loadMoreWrapper.notifyDataSetChanged();
            // Example: with pageSize 10, a page of 7 items disables load-more and leaves pageNo as
            // it was; a full page of 10 with pageNo 2 enables load-more and sets pageNo to 3.
            if (size < bean.data.pageSize) {
                loadMoreWrapper.setLoadMoreEnabled(false);
            } else {
                loadMoreWrapper.setLoadMoreEnabled(true);
                pageNo = bean.data.pageNo + 1;
            }

            // Broadcasts the server's total count for this list, with 0 as the second value.
            EventBus.getDefault().post(new CommentCountEvent(bean.data.totalNum, 0));
        } else {
            // A response without data ends paging, but the current items stay.
            loadMoreWrapper.setLoadMoreEnabled(false);
        }

        // Visibility is decided from what the adapter now holds, not from the last page alone.
        if (adapter != null && adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each returned comment to one CommentOrderItem with a single CommentProduct. Returns
     * null, not an empty list, when data or its list is null or empty, and onEvent checks for
     * that.
     */
    public ArrayList<CommentOrderItem> toCommentItems(BeanUncommentList.Data beanData) {
        if (beanData == null || beanData.list == null || beanData.list.size() == 0) {
            return null;
        }
        ArrayList<CommentOrderItem> list = new ArrayList<>();
        for (BeanUncommentList.Comment item : beanData.list) {
            CommentOrderItem comment = new CommentOrderItem();
            comment.orderNo = item.orderNo;
            CommentProduct product = new CommentProduct();
            product.itemCode = item.itemCode;
            product.itemTitle = item.itemTitle;
            product.itemImg = item.itemImg;
            comment.product = product;
            list.add(comment);
        }
        return list;
    }

    /**
     * Binds each item's image and title and a to-comment button that is always shown.
     */
    class ProductAdapter extends CommonAdapter<CommentOrderItem> {
        ProductAdapter(Context context, int layoutId, List<CommentOrderItem> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, CommentOrderItem item, int position) {
            ((SimpleDraweeView) holder.getView(R.id.item_image)).setImageURI(item.product.itemImg);
            ((TextView) holder.getView(R.id.product_name)).setText(item.product.itemTitle);

            Button toComment = (Button) holder.getView(R.id.to_comment);
            toComment.setVisibility(View.VISIBLE);
            toComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The whole item is passed as a JSON string under the key "extra" for
                    // OrderAddCommentActivity to read.
                    intent.putExtra("extra", JSON.toJSONString(item));
                    intent.setClass(getActivity(), OrderAddCommentActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

}
