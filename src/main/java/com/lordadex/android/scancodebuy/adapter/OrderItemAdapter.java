/*
 * Order goods list that binds an image, a name and a quantity for each item. The detail flag,
 * fixed in the constructor, also shows the barcode and the unit price. setItems replaces the whole
 * list through CommonAdapter.setData.
 */
package com.lordadex.android.scancodebuy.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.api.inner.InnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码购订单的商品：图片、名称、数量；订单详情（detail）里还有条形码和单价
 */
public class OrderItemAdapter extends CommonAdapter<InnerItem> {

    /**
     * Chosen once per adapter, so the summary and detail lists use separate instances.
     */
    private final boolean detail;

    public OrderItemAdapter(Context context, boolean detail) {
        super(context, R.layout.item_scancode_order_goods, new ArrayList<InnerItem>());
        this.detail = detail;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, InnerItem item, int position) {
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.goodsIV), item.image);
        holder.setText(R.id.goodsNameTV, item.name);
        // buyNum is turned into a string and placed in the shared quantity format.
        holder.setText(R.id.goodsNumTV, context.getString(R.string.barcode_buy_qty_format, String.valueOf(item.buyNum)));
        // Visibility is set on every bind so recycled rows match this adapter's mode. The code and
        // price text are filled only when they are shown.
        holder.setVisible(R.id.goodsCodeTV, detail);
        holder.setVisible(R.id.goodsPriceTV, detail);
        if (detail) {
            holder.setText(R.id.goodsCodeTV, item.code);
            holder.setText(R.id.goodsPriceTV, MoneyUtils.format(item.unitPrice));
        }
    }

    /**
     * 换成订单的商品；null时清空
     */
    public void setItems(List<InnerItem> items) {
        setData(items);
    }
}
