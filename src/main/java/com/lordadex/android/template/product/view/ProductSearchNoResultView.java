/*
 * Shows the no-search-result screen: a pull-to-zoom list whose header holds a not-found message,
 * an upload button and recommended category tags, followed by a two-column grid of products. On
 * creation the view registers with the EventBus and asks ProductRequestManager to refresh;
 * BeanProductList and BeanUserChannelInfo events then reach the onEvent methods, which fill or
 * clear the grid or request activity info. A refresh also happens each time the view is set
 * VISIBLE and when the header is released after a pull of more than 150. The adapters are chained
 * as ProductAdapter inside a header adapter inside a load-more adapter, and every change to the
 * inner list notifies both wrappers.
 */
package com.lordadex.android.template.product.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.HeaderFooterWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanUserChannelInfo;
import com.lordadex.android.template.bean.BeanUserProductRecommend;
import com.lordadex.android.template.bean.inner.ProductActivityInfo;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.product.activity.UploadProductInformationActivity;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.template.utils.TagUtils;
import com.dinuscxj.pullzoom.PullZoomBaseView;
import com.dinuscxj.pullzoom.PullZoomRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import request.ProductRequestManager;
import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 没有搜索结果界面
 */
public class ProductSearchNoResultView extends LinearLayout implements View.OnClickListener {

    private PullZoomRecyclerView recyclerView;
    private Context context;
    private ImageView backTopButton;
    /**
     * The middle of the adapter chain; it puts the header view at position 0, ahead of the items
     * of productAdapter.
     */
    private HeaderFooterWrapperAdapter headerAdapter;
    /**
     * The outer adapter set on the recycler; load-more is switched off once a non-empty list
     * arrives.
     */
    private LoadMoreWrapperAdapter wrapperAdapter;
    private ProductAdapter productAdapter;
    private TextView notFoundText;
    private TagFlowLayout tagLayout;
    /**
     * Optional; while it is null, tag taps are still tracked but trigger no callback.
     */
    private OnCategorySelectListener searchListener;
    private View recommendView;
    private View dividerView;

    public ProductSearchNoResultView(Context context) {
        super(context);
        initialize(context);
    }

    public ProductSearchNoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ProductSearchNoResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProductSearchNoResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Fills tagLayout from the second-level categories of the recommendation. A null list returns
     * early and leaves the tags unchanged, while an empty list hides the layout. Tapping the tag
     * at position p sends event id 13006.2.(p+1), so the first tag logs 13006.2.1, and then passes
     * that category to searchListener.
     */
    private void bindRecommend(final BeanUserProductRecommend productRecommend) {
        final List<BeanUserProductRecommend.ItemSecondCate> tags = productRecommend.data.itemSecondCategList;
        if (tags == null) return;
        tagLayout.setVisibility(tags.size() > 0 ? View.VISIBLE : View.GONE);
        tagLayout.setAdapter(new TagAdapter<BeanUserProductRecommend.ItemSecondCate>(productRecommend.data.itemSecondCategList) {
            @Override
            public View getView(FlowLayout parent, int position, BeanUserProductRecommend.ItemSecondCate o) {
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag_category, tagLayout, false);
                view.setText(o.categName);
                return view;
            }
        });
        tagLayout.setOnTagClickListener((view, position, parent) -> {
            AnalyticsTracker.getInstance().trackEvent(String.format("13006.2.%d", position + 1), "", getPAGE(), "", "", AppInfoUtil.getDeviceId());
            if (searchListener != null) {
                searchListener.onCategorySelected(productRecommend.data.itemSecondCategList.get(position));
            }
            return false;
        });
    }

    /**
     * Empties the inner list, notifies both wrappers so the header and footer positions are
     * recomputed, and calls resetLoadMore on the outer adapter.
     */
    private void clearProductList() {
        productAdapter.clear();
        headerAdapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.resetLoadMore();
    }

    /**
     * initViews must finish before any onEvent runs, because the handlers touch recommendView and
     * the adapters. Registration happens before refreshData, so the view is already subscribed
     * when a result for this refresh is posted.
     */
    private void initialize(Context context) {
        this.context = context;
        // Registered from creation until the view leaves its window, and again on each attach; the
        // onEvent methods below receive the product list and channel info.
        EventBus.getDefault().register(this);
        initViews();
        refreshData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initialize already registered before the first attach, and EventBus throws when a
        // subscriber registers twice, so this check only re-registers after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initViews() {
        // Attaches the screen layout to this view. The header is inflated separately with a null
        // parent and is placed in the list through the header adapter.
        LayoutInflater.from(context).inflate(R.layout.layout_product_search_no_result, this, true);
        recyclerView = (PullZoomRecyclerView) findViewById(R.id.recycleView);
        backTopButton = (ImageView) findViewById(R.id.backTopBtn);
        backTopButton.setOnClickListener(this);
        View customDescriptionView = LayoutInflater.from(context)
                .inflate(R.layout.layout_product_search_no_result_header, null);
        customDescriptionView.findViewById(R.id.tv_commit_product)
                .setOnClickListener(this::onUploadClick);
        notFoundText = (TextView) customDescriptionView.findViewById(R.id.tv_name);
        recommendView = customDescriptionView.findViewById(R.id.ll_recommend);
        dividerView = customDescriptionView.findViewById(R.id.view_divider);
        // The list starts empty and mutable; onEvent fills it later.
        productAdapter = new ProductAdapter(context, R.layout.common_product_grid_item, new ArrayList<ProductItem>());
        headerAdapter = new HeaderFooterWrapperAdapter<>(productAdapter);
        wrapperAdapter = new LoadMoreWrapperAdapter<>(headerAdapter);
        wrapperAdapter.setContext(context);
        headerAdapter.addHeaderView(customDescriptionView);
        recyclerView.setAdapter(wrapperAdapter);
        tagLayout = (TagFlowLayout) customDescriptionView.findViewById(R.id.fl_tag);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header, and position itemCount + 1 is the load-more footer
                // just after the last product; both span two columns, while each product takes
                // one. With 6 products, positions 0 and 7 are full width and positions 1 to 6 form
                // three rows of two.
                return position == 0 || position == productAdapter.getItemCount() + 1 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        ImageView imageView = (ImageView) customDescriptionView.findViewById(R.id.zoomIV);
        ViewGroup container = (ViewGroup) customDescriptionView.findViewById(R.id.userPartLayout);
        // The zoom image and its container both come from the header layout, so the pull-to-zoom
        // effect acts on the header.
        recyclerView.setZoomView(imageView);
        recyclerView.setHeaderContainer(container);
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button shows once the scroll offset reaches 2048 and hides below
                // that. Checking the current visibility first skips calls that would change
                // nothing.
                if (recyclerView.computeVerticalScrollOffset() < 2048) {
                    if (backTopButton.getVisibility() == View.VISIBLE) backTopButton.setVisibility(View.GONE);
                } else {
                    if (backTopButton.getVisibility() == View.GONE) backTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setOnPullZoomListener(new PullZoomBaseView.OnPullZoomListener() {
            @Override
            public void onPullStart() {

            }

            @Override
            public void onPullZooming(float scale) {

            }

            @Override
            public void onPullZoomEnd(float height) {
                // A release with a pulled height above 150 in either sign triggers refreshData;
                // smaller pulls do nothing.
                if (Math.abs(height) > 150) {
                    refreshData();
                }
            }
        });
    }

    private void onUploadClick(View view) {
        // Logs event 11006.4.1 with the device id, then opens the upload screen.
        AnalyticsTracker.getInstance().trackEvent("11006.4.1", AppInfoUtil.getDeviceId());
        context.startActivity(new Intent(context, UploadProductInformationActivity.class));
    }

    /**
     * Looks up a string resource named after the simple class name, ProductSearchNoResultView.
     * getIdentifier returns 0 when no such resource exists, and then the class name itself serves
     * as the page name.
     */
    public String getPAGE() {
        int stringResId = context.getResources().getIdentifier(getClass().getSimpleName(), "string", context.getPackageName());
        if (stringResId == 0) return this.getClass().getSimpleName();
        return context.getString(stringResId);
    }

    public void refreshData() {
        ProductRequestManager.getInstance().refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids scroll the list back to position 0, which is the header.
        if (id == R.id.backTopBtn || id == R.id.titleTV) {
            recyclerView.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * Requests activity info only when the channel result has a non-empty template activityId; any
     * other result is ignored.
     */
    public void onEvent(BeanUserChannelInfo result) {
        if (result != null && result.data != null && result.data.template != null
                && !TextUtils.isEmpty(result.data.template.activityId)) {
            ProductRequestManager.getInstance().requestActivityInfo(result.data.template.activityId + "");
        }
    }

    /**
     * A null or empty name shows a fixed prompt; otherwise the not_find_this_product string is
     * formatted with the name.
     */
    public void setProductName(String productName) {
        if (TextUtils.isEmpty(productName)) {
            notFoundText.setText("没有找到相关商品，请更换关键词试试");
        } else {
            notFoundText.setText(context.getString(R.string.not_find_this_product, productName));
        }
    }

    public void setSearchListener(OnCategorySelectListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Every call with VISIBLE issues a new refresh, even when the view is already visible;
     * INVISIBLE and GONE only change the visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            refreshData();
        }
    }

    /**
     * A null result or null data is ignored. On success an empty list makes the recommend section
     * INVISIBLE, keeping its space, and clears the grid, while a non-empty list replaces the grid
     * contents and disables load-more. On failure the grid is cleared only when no network is
     * available; other failures keep the current items.
     */
    public void onEvent(BeanProductList result) {
        if (result == null || result.data == null) {
            return;
        }
        if (result.isSuccessCode()) {
            List<ProductItem> productItemList = result.getProductList();
            recommendView.setVisibility(ListUtils.isEmpty(productItemList) ? View.INVISIBLE : View.VISIBLE);
            if (ListUtils.isEmpty(productItemList)) {
                clearProductList();
            } else {
                productAdapter.clear();
                productAdapter.addAll(productItemList);
                headerAdapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
                wrapperAdapter.setLoadMoreEnabled(false);
            }
        } else if (!AppInfoUtil.isNetworkAvailable()) {
            clearProductList();
        }
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(BeanUserProductRecommend.ItemSecondCate itemSecondCategList);
    }

    /**
     * Binds one ProductItem to each grid cell. Holders are reused, which is why the optional views
     * below get an explicit visibility in each branch.
     */
    public class ProductAdapter extends CommonAdapter<ProductItem> {
        public ProductAdapter(Context context, int layoutId, List<ProductItem> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ProductItem item, int position) {
            holder.setText(R.id.itemOriginTV, item.country);
            holder.setText(R.id.itemNameTV, item.productName);

            /* 当为限时购商品时，显示限时购价格，否则显示原价 */
            String strForSalePrice = item.salePrice;
            // Limited-buy items show promotionPrice converted with String.valueOf, and other items
            // show salePrice as given; either value then goes through MoneyUtils.format.
            String price = (item.isLimitedBuy() ? String.valueOf(item.promotionPrice) : strForSalePrice);
            holder.setText(R.id.itemPriceTV, MoneyUtils.format(price));
            //商品图片
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.itemImageIV);
            // An aspect ratio of 1 makes the image square, with height equal to width.
            simpleDraweeView.setAspectRatio(1f);
            ImageLoadUtils.loadImage(simpleDraweeView, item.productImg);
            ImageLoadUtils.applyStyle(simpleDraweeView);
            SimpleDraweeView simpleDraweeViewForLabel = (SimpleDraweeView) holder.getView(R.id.itemLabelIV);
            ImageLoadUtils.loadImage(simpleDraweeViewForLabel, item.iconUrl);

            TextView itemTag1 = (TextView) holder.getView(R.id.tv_tag_1);
            TextView itemTag2 = (TextView) holder.getView(R.id.tv_tag_2);
            // With an empty tag list both tag views are hidden.
            if (ListUtils.isNotEmpty(item.productTags)) {
                // With one tag only the first view shows; with two or more, only the first two
                // tags are bound.
                if (item.productTags.size() == 1) {
                    TagUtils.bindTag(itemTag1, item.productTags.get(0));
                    itemTag1.setVisibility(View.VISIBLE);
                    itemTag2.setVisibility(View.GONE);
                } else if (item.productTags.size() >= 2) {
                    TagUtils.bindTag(itemTag1, item.productTags.get(0));
                    TagUtils.bindTag(itemTag2, item.productTags.get(1));
                    itemTag1.setVisibility(View.VISIBLE);
                    itemTag2.setVisibility(View.VISIBLE);
                }
            } else {
                itemTag1.setVisibility(View.GONE);
                itemTag2.setVisibility(View.GONE);
            }

            //卖完了
            TextView textView = (TextView) holder.getView(R.id.sellerOutTV);
            // Zero or negative stock shows the sold-out label.
            if (item.availableStock <= 0) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            SimpleDraweeView markImg = (SimpleDraweeView) holder.getView(R.id.iv_mark);
            if (!TextUtils.isEmpty(item.markPicture)) {
                markImg.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImage(markImg, item.markPicture);
            } else {
                markImg.setVisibility(View.GONE);
            }
            // Pre-sell items hide the normal sale info and top label and show deposit, tail and
            // total, each truncated to an int. For example, a deposit of 30.8 and a tail of 69.5
            // display 30, 69 and 100, because the total 100.3 is truncated after adding.
            if (item.isPreSell()) {
                holder.getView(R.id.saleInfo_bottomRL).setVisibility(View.GONE);
                holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.GONE);
                holder.getView(R.id.presell_info_ll).setVisibility(View.VISIBLE);
                holder.getView(R.id.presell_right_tag).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_presell_deposit, "" + (int) item.depositPrice);
                holder.setText(R.id.tv_presell_tail, "" + (int) item.tailPrice);
                holder.setText(R.id.tv_presell_realPay, "" + (int) (item.depositPrice + item.tailPrice));
            } else {
                holder.getView(R.id.presell_info_ll).setVisibility(View.GONE);
                holder.getView(R.id.presell_right_tag).setVisibility(View.GONE);

            }
            ProductActivityInfo.PromotionInfo promotionInfo = item.promotionInfoProduct;
            // Promotion visuals apply only to items that are not pre-sell and have promotion info;
            // for all others every promotion view and the sale info block are hidden.
            if (!item.isPreSell() && promotionInfo != null) {
                if (!TextUtils.isEmpty(promotionInfo.getTopLeftText())) {
                    holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.VISIBLE);
                    holder.setText(R.id.itemUpRightLabelTV, item.promotionInfoProduct.getTopLeftText());
                } else {
                    holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.GONE);
                }
                if (item.promotionInfoProduct.hasSubBottom()) {
                    holder.getView(R.id.tv_bottom_sub).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_bottom_sub, item.promotionInfoProduct.getSubBottomText());
                } else {
                    holder.getView(R.id.tv_bottom_sub).setVisibility(View.GONE);
                }
                if (item.promotionInfoProduct.hasBottom()) {
                    holder.getView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_bottom2).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.promotionInfoProduct.bottomText)) {
                        holder.setText(R.id.tv_bottom1, item.promotionInfoProduct.bottomText);
                        if (!TextUtils.isEmpty(item.promotionInfoProduct.bottomTextColor)) {
                            // An unparsable bottomTextColor makes parseColor throw, and the text
                            // falls back to white. An empty color skips this block and leaves the
                            // color the view already had.
                            try {
                                int colorInt = Color.parseColor(item.promotionInfoProduct.bottomTextColor);
                                holder.setTextColor(R.id.tv_bottom1, colorInt);
                            } catch (Exception e) {
                                holder.setTextColor(R.id.tv_bottom1, Color.WHITE);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(item.promotionInfoProduct.bottomText2)) {
                        holder.setText(R.id.tv_bottom2, item.promotionInfoProduct.bottomText2);
                    }
                } else {
                    holder.getView(R.id.tv_bottom1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_bottom2).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.promotionInfoProduct.backgroundPicture)) {
                    holder.getView(R.id.sv_background).setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.sv_background)
                            , item.promotionInfoProduct.backgroundPicture);
                } else {
                    holder.getView(R.id.sv_background).setVisibility(View.GONE);
                }
                holder.getView(R.id.saleInfo_bottomRL).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.GONE);
                holder.getView(R.id.tv_bottom1).setVisibility(View.GONE);
                holder.getView(R.id.tv_bottom2).setVisibility(View.GONE);
                holder.getView(R.id.tv_bottom_sub).setVisibility(View.GONE);
                holder.getView(R.id.sv_background).setVisibility(View.GONE);
                holder.getView(R.id.saleInfo_bottomRL).setVisibility(View.GONE);
            }

            // The listener captures the productCode of this item and opens the detail screen with
            // it under EXTRA_ITEM_CODE.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProductAdapter.this.context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.productCode);
                    ProductAdapter.this.context.startActivity(intent);
                }

            });

        }
    }
}
