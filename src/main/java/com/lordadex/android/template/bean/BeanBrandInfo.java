/*
 * Response holding one brand's details.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：品牌信息
 */
public class BeanBrandInfo extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * These match the fields of BeanCategoryBrand.BrandItem, except that brandid, brandNameCh
         * and brandLogo stand where BrandItem has brandId, brandNameCn and logo.
         */
        public String brandBanner;
        public String brandCover;
        public String brandDesc;
        public String brandLogo;
        public String brandNameCh;
        public String brandNameEn;
        public String brandid;
        public String countryId;
        public String createtime;
        public String detailWord;
        public String detailsImg;
        public String h5Url;
        public String introplist;
        public int isshow;
        public String nationalFlag;
        public String operator;
        public int sellingProduct;
        public int sequence;
        public String updatetime;
    }
}
