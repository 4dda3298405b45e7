/*
 * Holds its own copy of a ProductItem list and draws each item as a grid card through
 * ProductAdapter.bindProduct. A tap can record a click event and then opens ProductDetailActivity
 * with the productCode. HomeTemplateAdapter calls this adapter's getItemViewType,
 * onCreateViewHolder and onBindViewHolder with positions already shifted past the modules, and
 * relies on setProductList sending a whole-list change.
 */
package com.lordadex.android.template.home.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.main_moudle.adapter.MainAdapterHelper;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.product.adapter.ProductAdapter;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;
import tracking.PprdUtils;

/**
 * 双行商品：两列的商品卡片（common_product_grid_item：图、名称、产地、价格、售罄），点击打开商品详情。
 * 首页把它交给 HomeTemplateAdapter，排在各楼层之后。
 */
public class ProductRowsAdapter extends RecyclerView.Adapter<RecyclerViewHolder> implements MainAdapterHelper {
    private final Context context;
    private final List<ProductItem> products = new ArrayList<>();
    /**
     * Null or empty turns click tracking off; any other value is read again on each click.
     */
    private String pprd;

    public ProductRowsAdapter(Context context) {
        this.context = context;
    }

    /**
     * 点击统计的前缀，后接商品位置（从1起）
     */
    public void setPprd(String pprd) {
        this.pprd = pprd;
    }

    /**
     * A null list clears all products. The full refresh is what HomeTemplateAdapter's observer
     * forwards.
     */
    public void setProductList(List<ProductItem> list) {
        products.clear();
        if (list != null) {
            products.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(parent.getContext(), parent, R.layout.common_product_grid_item);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final ProductItem item = products.get(position);
        // Fixed when the card is bound, counted from 1. For example, the card at position 0 tracks
        // as the formatted prefix followed by 1.
        final int index = position + 1;
        ProductAdapter.bindProduct(holder.itemView, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pprd is read when the click happens, so a setPprd call after binding still
                // applies to cards already on screen.
                if (!TextUtils.isEmpty(pprd)) {
                    AnalyticsTracker.getInstance().trackClick(PprdUtils.format(pprd) + index, AppInfoUtil.getUserId());
                }
                Intent intent = new Intent(v.getContext(), ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, item.productCode);
                v.getContext().startActivity(intent);
            }
        });
    }
}
