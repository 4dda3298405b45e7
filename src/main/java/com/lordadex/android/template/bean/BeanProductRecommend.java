/*
 * Response model for recommended products: data carries a title, a start offset and a list of
 * Product entries.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class BeanProductRecommend extends BaseResponse {

    public Data data;

    public static class Data{
        public String title;
        public int startNum;
        public ArrayList<Product> list;
    }

    public static class Product{

        /**
         * Exact, case-sensitive match on "PLU"; a null itemType returns false.
         */
        public boolean isPLU() {
            return "PLU".equals(itemType);
        }

        //场景PLU: PLU商品码，每次购买下单只能购买一件
        public String itemType;

        /**
         * putaway is a String flag, not a boolean.
         */
        public String putaway; // 是否上架
        public String warehouseCode; // 仓库ID
        public String warehouseName; // 仓库名称
        public String productCode; // 商品ID
        public String itemTitle; // 商品名称
        public String itemLogoUrl; // 主图
        /**
         * Price types differ: couponPrice is a float, while marketPrice and salePrice are doubles.
         */
        public float couponPrice;
        public String itemCode;
        public int inventory;
        public double marketPrice;
        public double salePrice;
        public String brandId;
        public String country;
    }
}
