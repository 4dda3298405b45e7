/*
 * Drives the home list. The base HomeTemplateAdapter shows the template floors, and a
 * ProductRowsAdapter passed to it shows the recommended products after them. This class keeps the
 * accumulated product list and pushes the whole list to the ProductRowsAdapter on every change.
 * loadMore starts the request, and the result has to come back through setProducts.
 */
package com.lordadex.android.template.home.adapter;

import android.text.TextUtils;

import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.home.view.adapter.HomeTemplateAdapter;
import com.lordadex.android.template.home.view.adapter.ProductRowsAdapter;

import java.util.ArrayList;
import java.util.List;

import request.ProductRequestManager;

/**
 * 首页列表（MainView）：模块楼层，之后是推荐商品。推荐商品取自"双行商品"（product_list_rows）
 * 楼层的活动，只有一页：列表滑到底且还没有商品时请求（BeanProductList，extra 为 0），
 * 结果由页面交给 setProducts。
 */
public class HomeMainAdapter extends HomeTemplateAdapter {
    private static final String PRODUCT_ROWS_CODE = "product_list_rows";

    private final ProductRowsAdapter productAdapter;
    private final List<ProductItem> products = new ArrayList<>();

    public HomeMainAdapter() {
        // The private constructor lets the same ProductRowsAdapter instance go both to super and
        // to this field. Java does not allow naming a local variable before the super call, so
        // this(...) chaining is used instead.
        this(new ProductRowsAdapter(null));
    }

    private HomeMainAdapter(ProductRowsAdapter productAdapter) {
        super(productAdapter, null);
        this.productAdapter = productAdapter;
    }

    public void setTemplate(List<HomeMainBodyBean> template) {
        setTemplateList(template);
    }

    /**
     * @param pageNo 0 换掉已有的商品，其他页接在后面
     */
    public void setProducts(List<ProductItem> list, int pageNo) {
        // For example, pageNo 0 with 10 items leaves 10 products, and a following call with pageNo
        // 1 and 10 items leaves 20.
        if (pageNo == 0) {
            products.clear();
        }
        if (list != null) {
            products.addAll(list);
        }
        // The whole accumulated list is passed each time, not only the new page.
        productAdapter.setProductList(products);
    }

    /**
     * 列表里的楼层（HomeMainBodyBean）和商品（ProductItem），按显示的顺序
     */
    public List<Object> getItems() {
        // Floors come first, then products. A new list is built on every call, so changing it does
        // not touch the adapter.
        List<Object> items = new ArrayList<Object>(getTemplateList());
        items.addAll(products);
        return items;
    }

    /**
     * 还没有推荐商品时请求它们
     */
    public void loadMore() {
        // Once any product is present, no further request is made, so only the first page is ever
        // requested here.
        if (!products.isEmpty()) {
            return;
        }
        for (HomeMainBodyBean body : getTemplateList()) {
            // Only the first floor whose channelCode matches is used. If its first item has no
            // activityId, the method still returns without looking at later floors. The request is
            // always for page 0.
            if (PRODUCT_ROWS_CODE.equals(body.channelCode) && body.item != null && !body.item.isEmpty()) {
                HomeMainBodyInfoBean first = body.item.get(0);
                if (!TextUtils.isEmpty(first.activityId)) {
                    ProductRequestManager.getInstance().requestProductList(first.activityId, 0);
                }
                return;
            }
        }
    }
}
