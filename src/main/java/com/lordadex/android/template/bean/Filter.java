package com.lordadex.android.template.bean;

/**
 * 列表过滤条件的选择
 */
public class Filter {
    /**
     * 参数如下：
     * maxPrice使用Float 表示价格区间 键值:minPrice（最小值）维度 （,）  maxPrice（最大值）
     * 比如：gt=maxPrice&strVal(maxVal)=50 表示价格50以下的
     * 再如：gt=minPrice&strVal(minVal)=50  表示价格50以上的
     * 通过逗号分隔表示区间：gt=25&strVal=50 表示价格大于25元 但是小于50元的
     */
    public String key;

    /**
     * gt 大于
     * lt 小于
     * eq 等于
     */
    public String by;
    /**
     * Filter value, for example "50", or "25,50" for a range between two bounds.
     */
    public String value;

    /**
     * Stores the three parts unchanged; none of them is checked.
     */
    public Filter(String key, String by, String value) {
        this.key = key;
        this.by = by;
        this.value = value;
    }
}
