/*
 * Shows a paged list of products that can still be commented on, requested with comment status 0
 * through OrderService and filled from BeanCommentList events on the EventBus. onCreateView builds
 * the pull-to-refresh frame and the RecyclerView, registers for events and asks for the first
 * page. Pull-to-refresh repeats that request, and the load-more footer asks for the page held in
 * pageNo. onEvent is the only place that fills the adapter, advances pageNo and switches load-more
 * and the empty view, so every request path ends there. Each row opens OrderAddCommentActivity for
 * its product, and the button above the list opens OrderShowCommentsActivity with the fragment's
 * "extra" argument.
 */
package com.lordadex.android.template.order.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lordadex.android.template.bean.param.ParamCommentList;
import com.lordadex.android.template.order.activity.OrderAddCommentActivity;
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

/**
 * 我的订单
 */
public class OrderCommentSuccessFragment extends ApFragment {
    /**
     * Rows asked for in each request; a reply with fewer rows than its own pageSize ends paging.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private ProductAdapter productAdapter;
    /**
     * Holds only the rows converted from the latest reply; the adapter keeps the accumulated list.
     */
    private List<CommentItem> products;
    /**
     * Wraps productAdapter to add the load-more footer, and is the adapter actually set on the
     * RecyclerView, so change notifications go through it.
     */
    private LoadMoreWrapperAdapter wrapperAdapter;
    private TextView noDataView;
    private Button showCommentButton;
    /**
     * Page sent by the next load-more request; loadComments resets it to 0, and onEvent sets it to
     * the reply's pageNo plus one while more pages may follow.
     */
    private int pageNo = 0;
    /**
     * Raw "extra" string from the arguments, forwarded unchanged to OrderShowCommentsActivity.
     */
    private String extraInfo;
    /**
     * Sent with every request and compared with every reply; this fragment uses 0.
     */
    private int commentStatus;

    public OrderCommentSuccessFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_comment_success_fragment, container, false);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // that carries "extra".
        extraInfo = getArguments().getString("extra");
        // Set before initViews and loadComments because both the request and the event filter read
        // it.
        commentStatus = 0;
        // The views must exist before the first reply, since onEvent touches ptrFrameLayout, both
        // adapters and noDataView.
        initViews();

        // Registered before the first request, so the reply to loadComments cannot arrive unheard.
        // Unregistered in onDestroyView, so a recreated view registers once again.
        EventBus.getDefault().register(this);
        loadComments();
        return rootView;
    }

    private void loadComments() {
        // The list is not cleared here; onEvent clears it only when the reply reports pageNo 1.
        pageNo = 0;
        ParamCommentList paramCommentList = new ParamCommentList();
        paramCommentList.isComment = commentStatus;
        paramCommentList.pageNo = pageNo;
        paramCommentList.pageSize = PAGE_SIZE;
        LogUtil.log("JSON :" + JSON.toJSONString(paramCommentList));
        // Asynchronous: the result arrives later as a BeanCommentList event handled by onEvent,
        // and commentStatus is passed alongside the parameters.
        OrderService.getInstance().getCommentList(paramCommentList, commentStatus);
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);
        showCommentButton = (Button) rootView.findViewById(R.id.btn_show_my_comment);
        showCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("extra", extraInfo);
                intent.setClass(getActivity(), OrderShowCommentsActivity.class);
                startActivity(intent);
            }
        });
        initPtrFrame();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        // activity is a field inherited through ApFragment.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        productAdapter = new ProductAdapter(activity, R.layout.order_comment_product_item, new ArrayList<CommentItem>());
        wrapperAdapter = new LoadMoreWrapperAdapter(productAdapter);
        wrapperAdapter.setContext(activity);
        // Fired when the footer is reached; it sends the current pageNo without resetting it, so
        // the reply is appended after the rows already shown.
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ParamCommentList paramCommentList = new ParamCommentList();
                paramCommentList.isComment = commentStatus;
                paramCommentList.pageNo = pageNo;
                paramCommentList.pageSize = PAGE_SIZE;
                OrderService.getInstance().getCommentList(paramCommentList, commentStatus);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);

    }

    private void initPtrFrame() {
        ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(activity, ptrFrameLayout);
        // The check uses recyclerView instead of the content view passed in, so a pull only starts
        // when the list is scrolled to its top.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from the first page; the header stays visible until onEvent
                // calls refreshComplete.
                loadComments();
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts on release instead of as soon as the pull
        // passes the threshold.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each posted BeanCommentList; replies whose extra is not an Integer
     * equal to commentStatus are dropped, so replies tagged with another status never touch this
     * list.
     */
    public void onEvent(BeanCommentList event) {
        LogUtil.log("onEvent BeanCommentList");
        if (event != null && Integer.valueOf(commentStatus).equals(event.extra)) {
            LogUtil.log("onEvent status:" + commentStatus);
            // Ends the refresh header for every matching reply, including one that has no data
            // block.
            ptrFrameLayout.refreshComplete();
            if (event.data != null) {
                // A first page replaces the rows; any other page is appended.
                if (event.data.pageNo == 1) {
                    productAdapter.clear();
                }
                products = convertProducts(event.data);

                int size = 0;
                if (products != null && products.size() != 0) {
                    size = products.size();
                    productAdapter.addAll(products);
                    LogUtil.log("size :" + size);
                }

                wrapperAdapter.notifyDataSetChanged();
                // Example: pageSize 10 with 7 rows turns the footer off and leaves pageNo alone;
                // 10 rows for pageNo 2 keeps it on and sets pageNo to 3. A null or empty list
                // counts as 0 rows.
                if (size < event.data.pageSize) {
                    wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(true);
                    pageNo = event.data.pageNo + 1;
                }
            } else {
                // A reply with no data block stops further load-more requests.
                wrapperAdapter.setLoadMoreEnabled(false);
            }

            // Visibility follows the adapter's total row count, so an empty later page still
            // leaves earlier rows shown.
            if (productAdapter != null && productAdapter.getItemCount() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps only product code, name and image from each comment, and returns null instead of an
     * empty list when there is nothing, which onEvent counts as 0 rows.
     */
    public ArrayList<CommentItem> convertProducts(BeanCommentList.Data orderInfo) {
        if (orderInfo == null || orderInfo.list == null || orderInfo.list.size() == 0) {
            return null;
        }
        ArrayList<CommentItem> commentItems = new ArrayList<>();
        for (BeanCommentList.Comment orderItemProduct : orderInfo.list) {
            CommentItem productItem = new CommentItem();
            ProductCommentItem item = new ProductCommentItem();
            item.productCode = orderItemProduct.productCode;
            item.productName = orderItemProduct.product.productName;
            item.productImage = orderItemProduct.product.productImg;
            productItem.productInfo = item;
            commentItems.add(productItem);
        }

        return commentItems;
    }

    /**
     * Binds each CommentItem into order_comment_product_item, showing its image and name and a
     * visible comment button.
     */
    class ProductAdapter extends CommonAdapter<CommentItem> {
        ProductAdapter(Context context, int layoutId, List<CommentItem> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final CommentItem item, int position) {
            ((SimpleDraweeView) holder.getView(R.id.item_image)).setImageURI(item.productInfo.productImage);
            ((TextView) holder.getView(R.id.product_name)).setText(item.productInfo.productName);
            ((Button) holder.getView(R.id.to_comment)).setVisibility(View.VISIBLE);
            ((Button) holder.getView(R.id.to_comment)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends name, image URL and code in a Bundle stored under "extra_info"; the
                    // item is the one bound to this row, and each rebind replaces the listener.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", item.productInfo.productName);
                    bundle.putString("item_url", item.productInfo.productImage);
                    bundle.putString("item_code", item.productInfo.productCode);
                    intent.putExtra("extra_info", bundle);
                    intent.setClass(getActivity(), OrderAddCommentActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}
