/*
 * Shows seckill products as horizontal cards, using the same card layout as the slide product
 * list. setData copies the response's product list without its null entries, and clear empties it;
 * both refresh the whole list. Each bind fills the image, the name and the two formatted prices,
 * and attaches a click that opens ProductDetailActivity keyed by the item's itemCode.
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
import com.lordadex.android.template.bean.BeanHomeSeckillResponse;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.product.activity.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 秒杀会场的商品：横向的商品卡片（图、名称、秒杀价、原价），点击打开商品详情
 */
public class SeckillProductAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context context;
    private final List<BeanHomeSeckillResponse.SeckillProductItem> products = new ArrayList<>();

    public SeckillProductAdapter(Context context, HomeMainBodyBean bean) {
        this.context = context;
    }

    /**
     * data and its product list must not be null. Null entries are skipped, so positions count
     * only real items: for a list [a, null, b], getItemCount returns 2, and position 1 is b.
     */
    public void setData(BeanHomeSeckillResponse data) {
        products.clear();
        for (BeanHomeSeckillResponse.SeckillProductItem item : data.getProductList()) {
            if (item != null) {
                products.add(item);
            }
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
        // The layout is shared with ProductSlideAdapter, so every view ID bound below must exist
        // in home_slide_product_item.
        return RecyclerViewHolder.create(parent.getContext(), parent, R.layout.home_slide_product_item);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final BeanHomeSeckillResponse.SeckillProductItem item = products.get(position);
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.itemImageIV), item.productImg);
        // Only a null shortTitle falls back to productName. An empty shortTitle is still used and
        // shows an empty name.
        holder.setText(R.id.itemNameTV, item.shortTitle != null ? item.shortTitle : item.productName);
        holder.setText(R.id.itemPriceTV, MoneyUtils.format(item.salePrice));
        holder.setText(R.id.itemOriginPriceTV, MoneyUtils.format(item.markingPrice));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductDetailActivity.class);
                // The detail page is opened with itemCode here, whereas ProductSlideAdapter passes
                // productCode.
                intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, item.itemCode);
                v.getContext().startActivity(intent);
            }
        });
    }
}
