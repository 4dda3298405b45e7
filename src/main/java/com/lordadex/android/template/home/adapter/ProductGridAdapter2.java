package com.lordadex.android.template.home.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.ProductItem;

/**
 * 分类、活动的商品网格（GridView）：图片、名称、产地、价格、售罄；点击由页面处理
 */
public class ProductGridAdapter2 extends SimpleListAdapter<ProductItem> {

    public ProductGridAdapter2(Context context) {
        super(context, R.layout.common_product_grid_item);
    }

    @Override
    protected void convert(ViewHolder holder, ProductItem item) {
        holder.setText(R.id.itemNameTV, item.productName);
        holder.setText(R.id.itemOriginTV, item.country);
        // 限时购商品显示限时购价格
        String price = item.isLimitedBuy() ? String.valueOf(item.promotionPrice) : item.salePrice;
        holder.setText(R.id.itemPriceTV, MoneyUtils.format(price));
        SimpleDraweeView imageView = holder.getView(R.id.itemImageIV);
        imageView.setAspectRatio(1f);
        ImageLoadUtils.loadImage(imageView, item.productImg);
        holder.setVisible(R.id.sellerOutTV, item.availableStock <= 0);
    }
}
