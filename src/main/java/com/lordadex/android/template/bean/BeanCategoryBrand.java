/*
 * Response for the brands in a category. It holds one Brand page with a SortAdInfo ad, paging
 * values and a list of BrandItem.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.SortAdInfo;

import java.util.List;

/**
 * 描述：品类列表 品牌
 */
public class BeanCategoryBrand extends BaseResponse {
    public Brand data;

    public static class BrandItem {
        public String brandId;//品牌编号
        public String brandNameCn;//品牌名称
        public String brandNameEn;//品牌名称(英文)
        public String countryId;//国家ID
        public String brandCover;//品牌封面图
        public String brandBanner;//品牌主题图
        public String brandDesc;//品牌简介
        public String logo;//品牌LOGO
        public String createtime;//创建时间
        public String updatetime;//更新时间
        public String operator;//操作员
        /**
         * isshow, sequence and sellingProduct are primitive ints and default to 0 when never
         * assigned.
         */
        public int isshow;//是否前端显示
        public int sequence;//排序
        public String introplist;//推荐原因
        public String nationalFlag;//国旗名称
        public String detailWord;//品牌详细描述文字
        public String detailsImg;//品牌详情图片
        public String h5Url;
        public int sellingProduct;//销售中的商品数量
    }

    /**
     * Carries pageNo and totalNum but no pageSize or totalPages, unlike the other paged responses
     * here.
     */
    public static class Brand {
        public SortAdInfo ads;
        public int pageNo;
        public int totalNum;

        public List<BrandItem> list;
    }
}
