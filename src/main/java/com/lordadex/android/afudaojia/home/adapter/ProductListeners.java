/*
 * Holds the callback that home product floors call when the add-to-cart button of a cell is
 * tapped.
 */
package com.lordadex.android.afudaojia.home.adapter;

import android.view.View;

import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;

/**
 * 首页商品楼层的点击回调
 */
public class ProductListeners {

    /**
     * 点击商品的加购按钮
     */
    public interface OnProductClickListener {
        void onProductClick(View view, AffoBeanProductItem item);
    }
}
