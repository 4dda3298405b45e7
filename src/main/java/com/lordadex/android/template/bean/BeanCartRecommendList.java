/*
 * Response for cart recommendations. Data holds one ADS banner, the paging counters and a list of
 * ProductInfo. Each product nests BrandInfo, CountryInfo and OriginCountryInfo records.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * 描述：购物车精品推荐
 */
public class BeanCartRecommendList extends BaseResponse {

    public Data data;

    public static class BrandInfo{
        public String brandId;//品牌Id
        public String brandNameCn;//品牌名称(中文）
        public String brandNameEn;//品牌名称(英文)
        public String logo;//logo路径
        public String isAttention;//是否关注
    }

    public static class CountryInfo{
        public String countryId;//国家ID
        public String countryName;//国家名称
        public String countryNameEn;//国家名称英文

    }

    /**
     * Has the same fields as CountryInfo but is a separate type, so the two cannot be used in
     * place of each other.
     */
    public static class OriginCountryInfo{
        public String countryId;//产地国家ID
        public String countryName;//产地国家名称
        public String countryNameEn;//产地国家名称英文

    }

    public static class ProductInfo{
        /**
         * salePrice is a BigDecimal for exact decimal arithmetic. markingPrice and availableStock
         * are strings and must be parsed before any arithmetic.
         */
        public BigDecimal salePrice; //售价
        public String countryId;	//品牌国家id
        public String productCode;//商品编码
        public String productName;//商品名称
        public String productType;//商品类型
        public String putAway;//商品状态
        public String hidden; //是否隐藏分销商品
        public String productImg;//主图
        public BrandInfo brandInfo;//品牌
        public CountryInfo countryInfo;//国家
        public OriginCountryInfo originCountryInfo;//产地国家
        /**
         * isCoupon, isBS, hidden and single are flags held as strings, so they are tested by text
         * comparison.
         */
        public String isCoupon; //是否有优惠活动
        public String isBS; //是否有分销商品
        public String availableStock;//可购买库存
        public String markingPrice;//市场售价
        public String single;//是否单件装
    }

    /**
     * A single ad record per response page, with every field, showCloseButton included, held as a
     * string.
     */
    public static class ADS{
        public String adLink;
        public String adName;
        public String adPicture;
        public String sequence;
        public String showCloseButton;
    }



    /**
     * Paging counters are primitive ints and read as 0 when never assigned.
     */
    public static class Data {
        public ADS ads;
        public int pageSize;
        public int pageNo;
        public int totalPages;
        public int totalNum;

        public List<ProductInfo> list;

    }
}
