/*
 * Response listing the user's collected brands, each with an id, Chinese and English names and a
 * logo URL.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 用户收藏品牌列表
 */
public class UserCollectBrandListResponse extends BaseResponse {


    /**
     * Null when nothing assigns it, since the field has no initializer.
     */
    public List<UserCollectBrandListItem> data;

    public static class UserCollectBrandListItem {


        /**
         * 品牌id
         */
        public String brandId;
        /**
         * 品牌名
         */
        public String brandNameCn;
        /**
         * 品牌名缩写
         */
        public String brandNameEn;
        /**
         * logo图片地址
         */
        public String logo;
    }
}
