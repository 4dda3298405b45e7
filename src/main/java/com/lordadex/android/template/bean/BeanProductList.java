/*
 * Response model for a product list in which each ProductResponse pairs a product with optional
 * activity data. getProductList flattens these into plain ProductItem objects carrying the
 * activity fields.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.bean.inner.ProductResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class BeanProductList extends BaseResponse {

    public List<ProductResponse> data;

    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }

    /**
     * Builds a new list on each call, but writes activity type, tags and promotion info onto each
     * response's own product object, so the returned items are the very objects held in data. With
     * data null or empty it returns an empty list, and entries without activity are added
     * unchanged.
     */
    public List<ProductItem> getProductList() {
        List<ProductItem> list = new ArrayList<ProductItem>();
        if(data != null && !data.isEmpty()) {
            for(ProductResponse response : data) {
                if(response.activity != null) {
                    response.product.activityType = response.activity.activityType;
                    response.product.productTags = response.activity.productTags;
                    response.product.promotionInfoProduct = response.activity.promotionInfoProduct;
                    // Promotion price, mark picture, deposit and tail price are copied only when
                    // the nested activity exists; otherwise the product keeps its own values for
                    // them.
                    if(response.activity.activity != null) {
                        response.product.promotionPrice = response.activity.activity.promotionPrice;
                        //活动图片、金额立减、预售相关
                        response.product.markPicture = response.activity.activity.markPicture;
                        response.product.depositPrice = response.activity.activity.depositPrice;
                        response.product.tailPrice = response.activity.activity.tailPrice;
                    }
                }
                list.add(response.product);
            }
        }
        return list;
    }
}
