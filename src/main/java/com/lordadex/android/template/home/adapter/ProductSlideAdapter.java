/*
 * Shows horizontal product cards from the adapter's own copy of a ProductItem list. setList and
 * clear replace that copy and then ask the RecyclerView to redraw every card. Each bind loads the
 * image, sets the name and the two prices formatted by MoneyUtils, and attaches a click that opens
 * ProductDetailActivity with the item's productCode.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.product.activity.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑商品：横向的商品卡片（图、名称、售价、原价），点击打开商品详情
 */
public class ProductSlideAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context context;
    /**
     * setList copies the items into this list. Adding or removing items in the caller's list later
     * has no effect until setList is called again.
     */
    private final List<ProductItem> products = new ArrayList<>();

    public ProductSlideAdapter(Context context) {
        this.context = context;
    }

    /**
     * 所在的楼层
     */
    public void setBean(HomeMainBodyBean bean) {
    }

    /**
     * A null list is treated as empty: the old cards are cleared either way, and one full refresh
     * follows.
     */
    public void setList(List<ProductItem> list) {
        products.clear();
        if (list != null) {
            products.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(parent.getContext(), parent, R.layout.home_slide_product_item);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The item is captured as final for the click listener below. The listener is set again on
        // every bind, so a recycled card never opens the product it showed before.
        final ProductItem item = products.get(position);
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.itemImageIV), item.productImg);
        holder.setText(R.id.itemNameTV, item.productName);
        holder.setText(R.id.itemPriceTV, MoneyUtils.format(item.salePrice));
        holder.setText(R.id.itemOriginPriceTV, MoneyUtils.format(item.markingPrice));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built and started from the clicked view's context, not from the
                // context the adapter was created with.
                Intent intent = new Intent(v.getContext(), ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, item.productCode);
                v.getContext().startActivity(intent);
            }
        });
    }
}
