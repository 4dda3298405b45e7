/*
 * Binds product grid cells for a list adapter. It reuses ProductItemAdapter.bindProduct for the
 * image, name, price, sold-out badge and tap-to-detail, and passes add-to-cart taps to an optional
 * listener.
 */
package com.lordadex.android.afudaojia.home.adapter;

import android.content.Context;
import android.view.View;

import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;

/**
 * 商品格子列表（GridView）：点击商品进入商品详情，点击加购按钮交给OnItemClickListener
 */
public class ProductAdapter extends SimpleListAdapter<AffoBeanProductItem> {

    public interface OnItemClickListener {
        void onItemClick(View v, AffoBeanProductItem bean);
    }

    private OnItemClickListener onItemClickListener;

    public ProductAdapter(Context context) {
        super(context, R.layout.affo_product_common_grid_item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, final AffoBeanProductItem item) {
        ProductItemAdapter.bindProduct(context, holder.getConvertView(), item);
        // The add button is always visible here. The listener is read when the button is tapped,
        // so one set after binding still works, and a tap does nothing if no listener is set.
        holder.getView(R.id.addToCartIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, item);
                }
            }
        });
    }
}
