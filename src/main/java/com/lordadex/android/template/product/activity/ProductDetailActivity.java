/*
 * Detail screen that adds nothing to ProductDetailActivityBase except registering each instance
 * with the ProductActivityManager entry named by this class, from onCreate until onDestroy, apart
 * from the entry that ProductDetailActivityOther uses.
 */
package com.lordadex.android.template.product.activity;

import android.os.Bundle;

import com.lordadex.android.template.product.manager.ProductActivityManager;

public class ProductDetailActivity extends ProductDetailActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductActivityManager.get(ProductDetailActivity.class.getName()).register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProductActivityManager.get(ProductDetailActivity.class.getName()).unregister(this);
    }
}
