package com.lordadex.android.template.bean.param;

import com.lordadex.android.template.bean.Sort;

import java.util.List;

public class ParamProductSearch {
    public int activityId;	//		活动ID
    public String activityType;//LIMITEDBUY和GROUPON 秒杀、团购
    public String keyword;	//		搜索关键字
    public String category;	//		分类 可单个可多个
    public String secondCategory;	//		分类 可单个可多个

    public List<Sort> sort;	// 排序对象数组

    /**
     * Boxed Floats so that an unset price bound stays null instead of 0.
     */
    public Float minPrice;
    public Float maxPrice;

    public List<Integer> brandId;
    public List<Integer> depotType;
    public List<Integer> countryId;

    /**
     * Required paging fields; they default to 0 if left unset.
     */
    public int pageNo;	//	必选		页码	pageNo
    public int pageSize;	//	必选		页数	pageSize
}
