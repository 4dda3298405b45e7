/*
 * Response model carrying both a common and a coupon product detail; the isCoupon flag decides
 * which one callers get.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.ProductDetail;

public class BeanProductDetail extends BaseResponse {

    public Data data;

    public boolean isCoupon() {
        return data != null && data.isCoupon == 1;
    }

    /**
     * Returns null when data is missing; with isCoupon equal to 1 it returns couponProduct, and
     * for any other value commonProduct, which may itself be null.
     */
    public ProductDetail getProductDetail() {
        if (data == null) {
            return null;
        }
        if (data.isCoupon ==1) {
            return data.couponProduct;
        }
        return data.commonProduct;
    }

    public static class Data {
        /**
         * Starts at 0, so an unset flag selects the common product.
         */
        public int isCoupon = 0;// 是否优惠券商品 0非优惠商品 1优惠商品
        public ProductDetail commonProduct; // 普通商品
        public ProductDetail couponProduct; // 优惠卷商品
    }
}
