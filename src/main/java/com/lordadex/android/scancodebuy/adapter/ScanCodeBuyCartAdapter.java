/*
 * Cart rows for scan-code-buy products. Each row shows the name, the sale price, the row total, an
 * optional discount and the quantity, all money values passed through
 * NumberFormatUtils.formatMoney. The minus and plus buttons only report -1 or 1 with the product
 * to CartItemListener. The adapter never changes buyNum itself, so the listener must update the
 * data and refresh the list. getProducts and setProducts read and replace the adapter's list.
 */
package com.lordadex.android.scancodebuy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dranerel.commonbusinesslib.utils.NumberFormatUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyProduct;

import java.util.List;

/**
 * 扫码购购物车：商品、单价、小计、数量加减；加减交给CartItemListener
 */
public class ScanCodeBuyCartAdapter extends CommonAdapter<ScanCodeBuyProduct> {

    /**
     * 数量加减：type -1减少，1增加
     */
    public interface CartItemListener {
        /**
         * type is -1 for the minus button and 1 for the plus button. No other values are sent.
         */
        void onOperate(int type, ScanCodeBuyProduct product);
    }

    private CartItemListener itemListener;

    /**
     * The given list becomes the adapter's data.
     */
    public ScanCodeBuyCartAdapter(Context context, List<ScanCodeBuyProduct> products) {
        super(context, R.layout.item_scancode_buy_cart, products);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final ScanCodeBuyProduct product, int position) {
        holder.setText(R.id.productTV, product.productName);
        // The unit price comes from salePrice and the row total from totalPrice. Both are shown as
        // provided and never computed here.
        holder.setText(R.id.priceTV, context.getString(R.string.barcode_buy_rmb_format,
                NumberFormatUtils.formatMoney(product.salePrice)));
        holder.setText(R.id.feeTV, context.getString(R.string.barcode_buy_rmb_format,
                NumberFormatUtils.formatMoney(product.totalPrice)));
        // The discount line appears only when discPrice is non-empty. Visibility is reset on every
        // bind so a recycled row cannot keep another product's discount.
        holder.setVisible(R.id.productDiscountTV, !TextUtils.isEmpty(product.discPrice));
        if (!TextUtils.isEmpty(product.discPrice)) {
            holder.setText(R.id.productDiscountTV, context.getString(R.string.barcode_buy_discount_value_format,
                    NumberFormatUtils.formatMoney(product.discPrice)));
        }
        holder.setText(R.id.numberTV, String.valueOf(product.buyNum));
        // The listeners are created again on each bind and capture the product bound to this row.
        // Recycling therefore never reports the wrong product. With no listener set, taps do
        // nothing.
        holder.setOnClickListener(R.id.decreaseTV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onOperate(-1, product);
                }
            }
        });
        holder.setOnClickListener(R.id.increaseTV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onOperate(1, product);
                }
            }
        });
    }

    public void setItemListener(CartItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Returns the adapter's data from getData, so changes to the returned list affect what the
     * rows show after a refresh.
     */
    public List<ScanCodeBuyProduct> getProducts() {
        return getData();
    }

    /**
     * 换成新的商品列表；null时清空
     */
    public void setProducts(List<ScanCodeBuyProduct> products) {
        setData(products);
    }
}
