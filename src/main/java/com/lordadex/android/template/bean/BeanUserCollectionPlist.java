/*
 * Holds the products a user has collected. Here data is itself an ArrayList of
 * UserCollectionPlistInfo entries, not a wrapper object. Prices, brand, country and warehouse are
 * all kept as strings.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 个人中心获取收藏的商品列表
 */
public class BeanUserCollectionPlist extends BaseResponse {

    /**
     * Unlike most beans here, the list sits directly in data, so there is no data.list step.
     */
    public ArrayList<UserCollectionPlistInfo> data;

    public static class UserCollectionPlistInfo {
        /**
         * 品牌id
         */
        public String brandId;

        public String country;
        /**
         * 市场价格
         */
        public String marketPrice;
        /**
         * 商品编号
         */
        public String productCode;
        /**
         * 商品图片地址
         */
        public String productImg;
        /**
         * 商品名称
         */
        public String productName;
        /**
         * 出售价格
         */
        public String salePrice;
        /**
         * 海外购仓库
         */
        public String warehouseCode;
    }
}
