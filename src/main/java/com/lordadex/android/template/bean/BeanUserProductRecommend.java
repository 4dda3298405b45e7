/*
 * Holds recommended products for the personal centre. Data carries a startNum, a list of Item
 * entries and a list of second-level categories. Each Item holds its codes, titles, prices and
 * warehouse details mostly as strings, with inventory as an int.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 个人中心获取推荐的商品列表
 */
public class BeanUserProductRecommend extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * The paging start for the product list, kept as an int.
         */
        public int startNum;
        public List<Item> list;
        /**
         * 二级分类列表
         */
        public List<ItemSecondCate> itemSecondCategList;
    }

    /**
     * The prices are strings, so computing a discount from salePrice and marketPrice needs a
     * parse.
     */
    public static class Item {
        public String productCode;
        public String itemTitle;
        public String shortTitle;
        public String itemCode;
        public String brandId;
        public String salePrice;
        /**
         * 入库描述
         */
        public String salesTitle;
        /**
         * 活动描述
         */
        public String activityTitle;
        public String iconUrl;
        public String marketPrice;
        /**
         * The only numeric stock field; maxBuyCount and putaway stay strings.
         */
        public int inventory;
        public String putaway;
        public String maxBuyCount;
        /**
         * 所在仓库编号
         */
        public String warehouseCode;
        /**
         * 所在仓库名称
         */
        public String warehouseName;

        /**
         * 所在仓库图片地址
         */
        public String itemLogoUrl;
        /**
         *  所在仓库图片
         */
        public String country;
    }

    /**
     * 二级分类列表
     */
    public static class ItemSecondCate {
        /**
         * 二级分类唯一标识
         */
        public String scid;
        /**
         * 分类名称：如母婴用品
         */
        public String categName;
        /**
         * A plain string for the category logo.
         */
        public String logourl;
        /**
         * 父级分类唯一标识
         */
        public String parentCategId;
        /**
         * 分类顺序
         */
        public String sequence;
    }
}
