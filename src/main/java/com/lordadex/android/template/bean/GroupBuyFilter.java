package com.lordadex.android.template.bean;

/**
 * 列表过滤条件的选择
 */
public class GroupBuyFilter {
    /**
     * 参数如下：
     * maxPrice使用Float 表示价格区间 键值:minPrice（最小值）维度 （,）  maxPrice（最大值）
     * 比如：gt=maxPrice&strVal(maxVal)=50 表示价格50以下的
     * 再如：gt=minPrice&strVal(minVal)=50  表示价格50以上的
     * 通过逗号分隔表示区间：gt=25&strVal=50 表示价格大于25元 但是小于50元的
     * 1:拼团活动个人参与列表（我的拼） 2:热门拼团列表（除去我的拼）
     */
    public String key;

    /**
     * 3:购买完成 4:购买未完成（团长未结账 未开团）
     */
    public String by;
    /**
     * Filter value; held as plain text.
     */
    public String value;

    /**
     * Stores the three parts unchanged, with no checks.
     */
    public GroupBuyFilter(String key, String by, String value) {
        this.key = key;
        this.by = by;
        this.value = value;
    }
}
