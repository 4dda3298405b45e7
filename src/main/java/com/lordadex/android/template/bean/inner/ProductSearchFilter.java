/*
 * Holds search filter choices: a float price range, brand and country lists, and a list of integer
 * depot type codes.
 */
package com.lordadex.android.template.bean.inner;

import java.util.List;

public class ProductSearchFilter {
    /**
     * 价格区间
     */
    public float minPrice;
    public float maxPrice;
    /**
     * 品牌
     */
    public List<BrandAttribute> brands;

    /**
     * Unlike BrandInfo in ProductDetail, brandId is an int here.
     */
    public static class BrandAttribute {
        public int brandId;
        public String brandNameCn;
    }

    /**
     * 国家
     */
    public List<CountryAttribute> countries;

    public static class CountryAttribute{
        public int countryId;
        public String countryName;
    }

    /**
     * 海淘2  香港5  自营1
     */
    public List<Integer> depotType;
}
