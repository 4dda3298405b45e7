package com.lordadex.android.template.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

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

    public ProductAdapter(Context context, int layoutId, List<ProductItem> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final ProductItem item, int position) {
        holder.setText(R.id.itemNameTV, item.productName);
        holder.setText(R.id.itemOriginTV, item.country);
        // 限时购商品显示限时购价格
        String price = item.isLimitedBuy() ? String.valueOf(item.promotionPrice) : item.salePrice;
        holder.setText(R.id.itemPriceTV, MoneyUtils.format(price));
        SimpleDraweeView imageView = holder.getView(R.id.itemImageIV);
        imageView.setAspectRatio(1f);
        ImageLoadUtils.loadImage(imageView, item.productImg);
        holder.setVisible(R.id.sellerOutTV, item.availableStock <= 0);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, item.productCode);
                context.startActivity(intent);
            }
        });
    }
}
