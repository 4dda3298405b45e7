/*
 * Holds a list of seckill entries, each wrapping one product. It unwraps them into a plain product
 * list for callers.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页秒杀推荐
 * 
 */
public class BeanHomeSeckillResponse extends BaseResponse {

    public List<SeckillItem> data;

    /**
     * 服务器时间减本机时间（毫秒），倒计时按服务器时间算
     */
    public long timeDifference;

    /**
     * Builds a new list on every call, in the order of data. Null or empty data gives an empty
     * list. An entry whose product is null adds null, so three entries always give three elements.
     */
    public List<SeckillProductItem> getProductList() {
        List<SeckillProductItem> proudctl = new ArrayList<SeckillProductItem>();
        if (data != null && !data.isEmpty()) {
            for (SeckillItem item : data) {
                proudctl.add(item.product);
            }
        }
        return proudctl;
    }

    //定义秒杀tiem bean类
    public static class SeckillItem {
        public SeckillProductItem product;
    }

    //定义秒杀产品【item】 bean类
    public static class SeckillProductItem {
        public String productName;
        public String productImg;
        public String shortTitle;
        public String iconUrl;
        public BigDecimal markingPrice;
        public BigDecimal salePrice;
        public String itemCode;
        public String salesTitle;
        public String activityTitle;

    }

}
