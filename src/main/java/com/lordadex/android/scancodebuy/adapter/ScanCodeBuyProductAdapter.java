/*
 * Read-only rows on the order confirmation screen. Each row shows the goods name, the unit price,
 * the quantity and the amount, taken as given from ScanCodeBuyOrderProduct and formatted through
 * NumberFormatUtils. The adapter handles no clicks. setItems replaces the list through
 * CommonAdapter.setData.
 */
package com.lordadex.android.scancodebuy.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.utils.NumberFormatUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyOrderProduct;

import java.util.List;

/**
 * 确认订单的商品列表：商品名、单价x数量、金额
 */
public class ScanCodeBuyProductAdapter extends CommonAdapter<ScanCodeBuyOrderProduct> {

    public ScanCodeBuyProductAdapter(Context context, List<ScanCodeBuyOrderProduct> items) {
        super(context, R.layout.item_scancode_buy_order_product, items);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ScanCodeBuyOrderProduct item, int position) {
        holder.setText(R.id.productTV, item.goodsName);
        holder.setText(R.id.priceTV, context.getString(R.string.barcode_buy_rmb_format,
                NumberFormatUtils.formatMoney(item.price)));
        // The quantity goes through formatOrDefault with "0" as the fallback, so the row never
        // shows an empty count.
        holder.setText(R.id.productQtyTV, context.getString(R.string.barcode_buy_qty_format,
                NumberFormatUtils.formatOrDefault(item.qty, "0")));
        // The row amount is the item's amount field as provided. It is not computed here from
        // price times quantity.
        holder.setText(R.id.feeTV, context.getString(R.string.barcode_buy_rmb_format,
                NumberFormatUtils.formatMoney(item.amount)));
    }

    /**
     * 换成订单的商品
     */
    public void setItems(List<ScanCodeBuyOrderProduct> items) {
        setData(items);
    }
}
