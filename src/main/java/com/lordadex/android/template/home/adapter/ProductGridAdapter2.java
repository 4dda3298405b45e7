/*
 * Adapts a list of ProductItem to grid cells inflated from common_product_grid_item. Each cell is
 * filled by the shared ProductAdapter.bindProduct routine, and the adapter sets no click listener
 * of its own.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.product.adapter.ProductAdapter;

/**
 * 分类、活动的商品网格（GridView）：图片、名称、产地、价格、售罄；点击由页面处理
 */
public class ProductGridAdapter2 extends SimpleListAdapter<ProductItem> {

    public ProductGridAdapter2(Context context) {
        super(context, R.layout.common_product_grid_item);
    }

    @Override
    protected void convert(ViewHolder holder, ProductItem item) {
        // The whole cell view goes to the shared binder, so this grid shows the same fields and
        // sold-out state as other screens that use bindProduct.
        ProductAdapter.bindProduct(holder.getConvertView(), item);
    }
}
