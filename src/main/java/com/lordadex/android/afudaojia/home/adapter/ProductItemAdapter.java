/*
 * Provides product cells for the RecyclerView lists in the home floors. Each bind can force a
 * fixed cell width, fills the shared cell layout through bindProduct, and connects the add-to-cart
 * button to the listener given at construction. bindProduct is static and visible within the
 * package, so ProductAdapter fills the same layout in the same way.
 */
package com.lordadex.android.afudaojia.home.adapter;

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
import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;
import com.lordadex.android.afudaojia.product.activity.AffoProductDetailActivity;

import java.util.ArrayList;

/**
 * 首页楼层里的商品格子：点击商品进入商品详情，点击加购按钮交给listener；没有listener时不显示加购按钮
 */
class ProductItemAdapter extends CommonAdapter<AffoBeanProductItem> {

    /**
     * Fixed at construction; when it is null, every cell hides its add button.
     */
    private final ProductListeners.OnProductClickListener listener;
    private final int itemWidth;

    /**
     * @param itemWidth 格子宽度（px），0时按布局
     */
    ProductItemAdapter(Context context, ProductListeners.OnProductClickListener listener, int itemWidth) {
        // Starts with an empty list, which callers fill through setData.
        super(context, R.layout.affo_product_common_grid_item, new ArrayList<AffoBeanProductItem>());
        this.listener = listener;
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final AffoBeanProductItem item, int position) {
        // Only a positive width overrides the layout: HotAdapter passes a third of the screen
        // width, and CategoryAdapter passes 0.
        if (itemWidth > 0) {
            holder.getConvertView().getLayoutParams().width = itemWidth;
        }
        bindProduct(context, holder.getConvertView(), item);
        View addView = holder.getView(R.id.addToCartIV);
        // Visibility is set on every bind because holders are reused.
        addView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProductClick(v, item);
                }
            }
        });
    }

    /**
     * 填一个商品格子（affo_product_common_grid_item）：图片、名称、价格、售罄，点击进入商品详情
     */
    static void bindProduct(final Context context, View itemView, final AffoBeanProductItem item) {
        ((TextView) itemView.findViewById(R.id.itemNameTV)).setText(item.title);
        ((TextView) itemView.findViewById(R.id.itemPriceTV)).setText(MoneyUtils.format(item.price));
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.itemImageIV);
        // A 1:1 ratio keeps product images square whatever width the cell was given.
        imageView.setAspectRatio(1.0f);
        // Only a stock count of exactly 0 shows the sold-out badge; any other value hides it.
        ImageLoadUtils.loadImage(imageView, item.mainUri);
        // 库存为0时显示售罄
        itemView.findViewById(R.id.sellerOutTV).setVisibility(item.stockCount == 0 ? View.VISIBLE : View.GONE);
        // Only itemLL opens the detail screen, passing the item code under the detail activity's
        // extra key.
        itemView.findViewById(R.id.itemLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AffoProductDetailActivity.class);
                intent.putExtra(AffoProductDetailActivity.itemCodeExtraKey, item.itemCode);
                context.startActivity(intent);
            }
        });
    }
}
