/*
 * Response model for the home page product list. It has the same shape as BeanProductList, and its
 * getProductList merges activity data into the products the same way.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.bean.inner.ProductResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品首页列表
 */
public class BeanProductMainList extends BaseResponse {

    public List<ProductResponse> data;

    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }

    /**
     * Returns a fresh list on each call whose elements are the product objects inside data,
     * modified in place: activity type, tags and promotion info are written onto them when
     * activity exists. Null or empty data yields an empty list, and products without activity pass
     * through untouched.
     */
    public List<ProductItem> getProductList() {
        List<ProductItem> list = new ArrayList<ProductItem>();
        if(data != null && !data.isEmpty()) {
            for(ProductResponse response : data) {
                if(response.activity != null) {
                    response.product.activityType = response.activity.activityType;
                    response.product.productTags = response.activity.productTags;
                    response.product.promotionInfoProduct = response.activity.promotionInfoProduct;
                    // The nested activity supplies promotion price, mark picture, deposit and tail
                    // price; when it is absent these product fields are left as they were.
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
