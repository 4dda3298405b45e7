/*
 * Displays ProductItem rows through CommonAdapter. The two-argument constructor uses the grid
 * layout, and the other accepts any layout. convert fills the row through the static bindProduct,
 * which other code can also call on a matching view. It then sets a click that opens the product
 * detail with that item's productCode.
 */
package com.lordadex.android.template.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.product.activity.ProductDetailActivity;

import java.util.List;

/**
 * 商品列表（搜索结果的网格、推荐商品的横向列表）：图片、名称、产地、价格、售罄，点击打开商品详情
 */
public class ProductAdapter extends CommonAdapter<ProductItem> {

    /**
     * 两列网格，一行一个 common_product_grid_item
     */
    public ProductAdapter(Context context, List<ProductItem> datas) {
        this(context, R.layout.common_product_grid_item, datas);
    }

    /**
     * The layout must contain every view id bindProduct looks up, or findViewById returns null and
     * the setText calls throw.
     */
    public ProductAdapter(Context context, int layoutId, List<ProductItem> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final ProductItem item, int position) {
        bindProduct(holder.getConvertView(), item);
        // The listener is replaced on every bind and captures this bind's final item, so a
        // recycled row opens the right product.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, item.productCode);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 商品格子（common_product_grid_item）：名称、产地、价格（限时购商品为限时购价）、图片、售罄
     */
    public static void bindProduct(View view, ProductItem item) {
        ((TextView) view.findViewById(R.id.itemNameTV)).setText(item.productName);
        ((TextView) view.findViewById(R.id.itemOriginTV)).setText(item.country);
        // A limited-buy item shows promotionPrice converted with String.valueOf; any other item
        // shows salePrice unchanged.
        String price = item.isLimitedBuy() ? String.valueOf(item.promotionPrice) : item.salePrice;
        ((TextView) view.findViewById(R.id.itemPriceTV)).setText(MoneyUtils.format(price));
        SimpleDraweeView imageView = view.findViewById(R.id.itemImageIV);
        // An aspect ratio of 1 makes the image as tall as it is wide.
        imageView.setAspectRatio(1f);
        ImageLoadUtils.loadImage(imageView, item.productImg);
        // A stock of 0 or less shows the sold-out label; any positive stock hides it.
        view.findViewById(R.id.sellerOutTV).setVisibility(item.availableStock <= 0 ? View.VISIBLE : View.GONE);
    }
}
