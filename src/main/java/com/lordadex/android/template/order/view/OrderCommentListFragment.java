/*
 * Shows a paged list of products that have already been commented on. The first page is requested
 * when the view is created and again on pull-to-refresh; the load-more footer requests the stored
 * pageNo. Replies arrive on EventBus and are accepted only when their extra equals commentType.
 * They are turned into CommentItem rows by convertComments, and each accepted reply with data also
 * posts the total count as a CommentCountEvent. Tapping a row opens OrderShowCommentsActivity with
 * the row serialized to JSON.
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
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanCommentList;
import com.lordadex.android.template.bean.BeanCommentList.Comment;
import com.lordadex.android.template.bean.param.ParamCommentList;
import com.lordadex.android.template.order.activity.OrderShowCommentsActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import service.OrderService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentListFragment extends ApFragment {
    private View rootView;
    private ProductCommentAdapter adapter;
    private RecyclerView recyclerView;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private PtrClassicFrameLayout ptrFrame;
    private TextView noDataView;
    private FrameLayout emptyLayout;

    /**
     * Holds only the rows converted from the latest reply, not the whole list; it is null when
     * that reply had no items.
     */
    private List<CommentItem> products; // 列表数据

    /**
     * Set to 1 in onCreateView. It is sent as the isComment filter and also as the key echoed back
     * in event.extra.
     */
    private int commentType;

    private static final int PAGE_SIZE = 10;
    private int pageNo = 0;
    private boolean firstLoad = false;

    /**
     * Overwritten by every BeanCommentList event received, including replies with a different
     * extra.
     */
    private BeanCommentList commentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_comment_list_fragment, container, false);

        // Must be set before requestComments, which sends it as both filter and key.
        commentType = 1;
        initViews();

        // Registration comes before the request, so the asynchronous reply has a subscriber to
        // reach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestComments();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 功能描述：进来发起评论列表请求
     */
    private void requestComments() {
        // A fresh load always asks for page 1, and onEvent clears the list when page 1 comes back.
        pageNo = 1;
        ParamCommentList paramCommentList = new ParamCommentList();
        paramCommentList.isComment = commentType;
        paramCommentList.pageNo = pageNo;
        paramCommentList.pageSize = PAGE_SIZE;
        LogUtil.debug("JSON :" + JSON.toJSONString(paramCommentList));
        // commentType is passed as the reply key that onEvent matches against.
        OrderService.getInstance().getCommentList(paramCommentList, commentType);

    }

    /**
     * 功能描述：初始化控件
     */
    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);
        noDataView.setText("暂无已评价的商品");
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.fl_empty);
        emptyLayout.setVisibility(View.GONE);
        initPtrFrame();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new ProductCommentAdapter(activity, R.layout.order_comment_product_item,
                new ArrayList<CommentItem>());
        wrapperAdapter = new LoadMoreWrapperAdapter(adapter);
        wrapperAdapter.setContext(activity);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Uses the pageNo set by onEvent after the last full page, with the same filter
                // and size as a fresh load.
                ParamCommentList paramCommentList = new ParamCommentList();
                paramCommentList.isComment = commentType;
                paramCommentList.pageNo = pageNo;
                paramCommentList.pageSize = PAGE_SIZE;

                OrderService.getInstance().getCommentList(paramCommentList, commentType);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    // 下拉刷新
    private void initPtrFrame() {
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        PtrHeaderHolder holder = PtrHandlerFactory.create(activity, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestComments();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(holder.getView());
        ptrFrame.addPtrUIHandler(holder.getPtrUIHandler());
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    // 异步接收数据
    public void onEvent(BeanCommentList event) {
        LogUtil.debug("onEvent BeanCommentList");
        commentList = event;
        // Compares a boxed Integer with event.extra, so only a reply whose extra is an Integer
        // equal to commentType is handled.
        if (event != null && Integer.valueOf(commentType).equals(event.extra)) {
            if (ptrFrame != null)
                ptrFrame.refreshComplete();
            LogUtil.debug("onEvent status:" + commentType);
            // A reply without data turns load-more off and leaves the current rows unchanged.
            if (event.data != null) {
                if (event.data.pageNo == 1) {
                    adapter.clear();
                }
                // convertComments returns null for an empty page, which gives itemCount 0 below.
                products = convertComments(event.data);

                int itemCount = 0;
                if (products != null && products.size() != 0) {
                    itemCount = products.size();
                    adapter.addAll(products);
                    LogUtil.debug("size :" + itemCount);
                }

                wrapperAdapter.notifyDataSetChanged();
                // Example: 10 rows with pageSize 10 keep load-more on and set pageNo to 2; 7 rows
                // turn it off and leave pageNo where it was.
                if (itemCount < event.data.pageSize) {// 如果服务器返回的数据不足一页
                    wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(true);
                    pageNo = event.data.pageNo + 1;
                }
                // Posted for every accepted reply with data, later pages included, carrying the
                // server's totalNum and the fixed type 1.
                EventBus.getDefault().post(new CommentCountEvent(event.data.totalNum, 1));
            } else {
                wrapperAdapter.setLoadMoreEnabled(false);
            }

            // The empty layout appears whenever the adapter ends up with no rows, whether the
            // reply was empty or had no data.
            if (adapter != null && adapter.getItemCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies orderNo, productCode, and the product name and image of each comment into a new
     * CommentItem. comment.product must be non-null, and a null or empty input returns null rather
     * than an empty list.
     */
    public ArrayList<CommentItem> convertComments(BeanCommentList.Data commentData) {
        if (commentData != null && commentData.list != null && commentData.list.size() != 0) {
            ArrayList<CommentItem> commentItems = new ArrayList<>();

            for (Comment comment : commentData.list) {
                CommentItem item = new CommentItem();
                item.orderNo = comment.orderNo;
                ProductCommentItem productItem = new ProductCommentItem();
                productItem.productCode = comment.productCode;
                productItem.productName = comment.product.productName;
                productItem.productImage = comment.product.productImg;
                item.productInfo = productItem;

                commentItems.add(item);
            }
            return commentItems;
        }
        return null;
    }

    // 适配器
    class ProductCommentAdapter extends CommonAdapter<CommentItem> {

        ProductCommentAdapter(Context activity, int layoutId, List<CommentItem> datas) {
            super(activity, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final CommentItem item, final int position) {
            SimpleDraweeView sDView = (SimpleDraweeView) holder.getView(R.id.item_image);
            // The product image string is passed straight to the view as its URI.
            sDView.setImageURI(item.productInfo.productImage);

            TextView productNameView = (TextView) holder.getView(R.id.product_name);
            productNameView.setText(item.productInfo.productName);

            Button comment = (Button) holder.getView(R.id.to_comment);
            // INVISIBLE rather than GONE, so the button's space in the row layout is kept.
            comment.setVisibility(View.INVISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The whole CommentItem is serialized to JSON and handed to the next screen
                    // under the "extra" key.
                    String jsonStr = JSON.toJSONString(item);
                    intent.putExtra("extra", jsonStr);
                    intent.setClass(getActivity(), OrderShowCommentsActivity.class);
                    startActivity(intent);
                }
            });

        }
    }

}
