/*
 * Same detail screen as ProductDetailActivityBase, but each instance is registered, from onCreate
 * until onDestroy, under the ProductActivityManager entry named by this class rather than the one
 * ProductDetailActivity uses.
 */
package com.lordadex.android.template.product.activity;

import android.os.Bundle;

import com.lordadex.android.template.product.manager.ProductActivityManager;

public class ProductDetailActivityOther extends ProductDetailActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductActivityManager.get(ProductDetailActivityOther.class.getName()).register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProductActivityManager.get(ProductDetailActivityOther.class.getName()).unregister(this);
    }
}
