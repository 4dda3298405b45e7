/*
 * Shows the comments already written for one product, requested with comment status 1 through
 * OrderService and filled from BeanCommentList events on the EventBus. The product comes from the
 * "extra" argument parsed as JSON into a CommentItem, and its code, when present, narrows every
 * request. Requests start from onCreateView, from pull-to-refresh and from the load-more footer;
 * onEvent alone fills CommentAdapter, advances pageNo and switches load-more and the empty view.
 * Each comment row binds avatar, nickname, time and text, and builds a fresh three-column
 * ImageAdapter grid for the comment's images.
 */
package com.lordadex.android.template.order.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanCommentList;
import com.lordadex.android.template.bean.param.ParamCommentList;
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
 * 我的订单-点评
 */
public class OrderShowCommentListFragment extends ApFragment {
    /**
     * Rows asked for in each request; a reply with fewer rows than its pageSize ends paging.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private CommentAdapter commentAdapter;
    private List<CommentDetail> comments;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private TextView noDataView;
    /**
     * Page sent by the next load-more request; loadComments resets it to 0 and onEvent sets it to
     * the reply's pageNo plus one while pages may remain.
     */
    private int pageNo = 0;
    /**
     * Set to 1 in onCreateView; sent with each request and compared with each reply's extra.
     */
    private int commentStatus;
    /**
     * When this or its productInfo is null, requests go out without a product code.
     */
    private CommentItem product;
    /**
     * Refers only to the adapter made by the latest row bind; every row keeps its own instance
     * through its nested RecyclerView.
     */
    private ImageAdapter imageAdapter;

    public OrderShowCommentListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_show_comment_list_fragment, container, false);
        // getArguments() must be non-null; the JSON string under "extra" is parsed with fastjson
        // into a CommentItem.
        product = JSON.parseObject(getArguments().getString("extra"), CommentItem.class);
        commentStatus = 1;
        initViews();

        // The guard avoids a second registration when the view is recreated, because unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadComments();
        return rootView;
    }

    private void loadComments() {
        // Starts over from page 0; onEvent replaces the rows only when the reply reports pageNo 1.
        pageNo = 0;
        ParamCommentList paramCommentList = new ParamCommentList();
        if (product != null && product.productInfo != null) {
            paramCommentList.productCode = product.productInfo.productCode;
        }
        paramCommentList.isComment = commentStatus;
        paramCommentList.pageNo = pageNo;
        paramCommentList.pageSize = PAGE_SIZE;
        LogUtil.log("JSON :" + JSON.toJSONString(paramCommentList));
        // The reply arrives asynchronously as a BeanCommentList event handled in onEvent.
        OrderService.getInstance().getCommentList(paramCommentList, commentStatus);
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.noDataTV);
        initPtrFrame();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        commentAdapter = new CommentAdapter(activity, R.layout.order_comment_item, new ArrayList<CommentDetail>());
        wrapperAdapter = new LoadMoreWrapperAdapter(commentAdapter);
        wrapperAdapter.setContext(activity);
        // Asks for the page in pageNo with the same product filter and status, so the reply is
        // appended to the current rows.
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ParamCommentList paramCommentList = new ParamCommentList();
                if (product != null && product.productInfo != null) {
                    paramCommentList.productCode = product.productInfo.productCode;
                }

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
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The top-of-list check uses recyclerView, so a pull only starts when the list
                // cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadComments();
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // Refresh starts on release of the pull, and the header stays during the request.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView: the subscription lasts as long as the
        // fragment, not its view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Replies whose extra is not an Integer equal to commentStatus (1) are dropped, so replies
     * tagged with status 0 are ignored here.
     */
    public void onEvent(BeanCommentList event) {
        LogUtil.log("onEvent BeanCommentList");
        if (event != null && Integer.valueOf(commentStatus).equals(event.extra)) {
            LogUtil.log("onEvent status:" + commentStatus);
            // Ends the refresh header for every matching reply, with or without data.
            ptrFrameLayout.refreshComplete();
            if (event.data != null) {
                // A first page replaces the comments; any other page is appended.
                if (event.data.pageNo == 1) {
                    commentAdapter.clear();
                }
                comments = convertComments(event.data);

                int size = 0;
                if (comments != null && comments.size() != 0) {
                    size = comments.size();
                    commentAdapter.addAll(comments);
                    LogUtil.log("size :" + size);
                }

                wrapperAdapter.notifyDataSetChanged();
                // Example: 3 rows against pageSize 10 turn the footer off; 10 rows for pageNo 1
                // keep it on and make the next request ask for page 2.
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

            // Uses the adapter's total count, so an empty later page keeps the earlier comments
            // visible.
            if (commentAdapter != null && commentAdapter.getItemCount() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies avatar, nickname, time and text from each comment, plus image URLs when there are
     * any; images stays null for a comment without images. Returns null for missing or empty data,
     * which onEvent counts as 0 rows.
     */
    public ArrayList<CommentDetail> convertComments(BeanCommentList.Data data) {
        if (data == null || data.list == null || data.list.size() == 0) {
            return null;
        }
        ArrayList<CommentDetail> productItems = new ArrayList<>();
        for (BeanCommentList.Comment orderItemProduct : data.list) {
            CommentDetail productItem = new CommentDetail();
            productItem.headImageUrl = orderItemProduct.headImageUrl;
            productItem.nickName = orderItemProduct.nickName;
            productItem.createTime = orderItemProduct.createTime;
            productItem.commentContent = orderItemProduct.commentContent;
            if (orderItemProduct.imageList != null && orderItemProduct.imageList.size() != 0) {
                List<CommentImage> imageList = new ArrayList<>();
                for (int i = 0; i < orderItemProduct.imageList.size(); i++) {
                    CommentImage imageInfo = new CommentImage();
                    imageInfo.imageUrl = orderItemProduct.imageList.get(i).imageUrl;
                    imageList.add(imageInfo);
                }
                productItem.images = imageList;
            }
            productItems.add(productItem);
        }
        return productItems;
    }


    /**
     * Binds CommentDetail into order_comment_item, including a nested grid of the comment's
     * images.
     */
    class CommentAdapter extends CommonAdapter<CommentDetail> {
        CommentAdapter(Context context, int layoutId, List<CommentDetail> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final CommentDetail item, int position) {
            ((SimpleDraweeView) holder.getView(R.id.item_image)).setImageURI(item.headImageUrl);
            ((TextView) holder.getView(R.id.tv_nick)).setText(item.nickName);
            ((TextView) holder.getView(R.id.tv_time)).setText(item.createTime);
            ((TextView) holder.getView(R.id.tv_comment)).setText(item.commentContent);
            // The empty listener makes the row clickable without any action.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A new layout manager and ImageAdapter are made on every bind, so a recycled row
            // never keeps the images of the comment it showed before.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            imageAdapter = new ImageAdapter();
            imageAdapter.setImages(item.images);
            imageAdapter.notifyDataSetChanged();
            // The 3 here is the spacing in pixels; the column count of 3 is set in the layout
            // manager and repeated in the decoration's modulo.
            GridSpacingDecoration gridSpacingItemDecoration = new GridSpacingDecoration(3);
            ((RecyclerView) holder.getView(R.id.rv_image)).setLayoutManager(layoutManager);
            ((RecyclerView) holder.getView(R.id.rv_image)).setAdapter(imageAdapter);
            // The count check adds the decoration once per nested RecyclerView; without it each
            // rebind of a recycled row would stack another offset.
            if (((RecyclerView) holder.getView(R.id.rv_image)).getItemDecorationCount() == 0) {
                ((RecyclerView) holder.getView(R.id.rv_image)).addItemDecoration(gridSpacingItemDecoration);
            }
        }
    }

    /**
     * Gives every image cell spacing pixels below and to its left, with the left spacing dropped
     * for cells in the first of three columns.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            super();
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with spacing 3: position 4 gets left 3 and bottom 3, while positions 0, 3
            // and 6 get left 0 and bottom 3.
            outRect.left = spacing;
            outRect.bottom = spacing;
            // first column has no left spacing
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * Display copy of one comment; convertComments never fills title or remark, and leaves images
     * null when the comment has none.
     */
    public static class CommentDetail {
        public String createTime;
        public String title;
        public String headImageUrl;
        public String nickName;
        public String remark;
        public String commentContent;
        public List<CommentImage> images;
    }

    public static class CommentImage {
        public String imageUrl;
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        /**
         * Starts empty, so getItemCount returns 0 until setImages gets a non-empty list.
         */
        private ArrayList<CommentImage> images = new ArrayList<>();

        @Override
        public int getItemCount() {
            return (images != null && images.size() > 0) ? images.size() : 0;
        }

        /**
         * A null or empty argument keeps the current list; otherwise the elements are copied into
         * a new list, so later changes to the caller's list do not show here.
         */
        public void setImages(List<CommentImage> mImageList) {
            if (mImageList != null && mImageList.size() > 0) {
                images = new ArrayList<>();
                images.addAll(mImageList);
            }
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdw_image);
            }
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            // A null entry skips loading and leaves the holder's image view as it was.
            if (images.get(position) != null && images.size() > 0) {
                ImageLoadUtils.loadImage(holder.imageView, images.get(position).imageUrl);
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates order_comment_image_item, whose sdw_image view the holder looks up once on
            // creation.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_comment_image_item, parent, false);
            ImageViewHolder holder = new ImageViewHolder(view);
            holder.setIsRecyclable(true);
            return holder;
        }
    }
}
