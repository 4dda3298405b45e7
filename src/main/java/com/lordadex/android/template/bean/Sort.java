/*
 * Sort key and direction pair, such as price with ASC or DESC, set by the constructor.
 */
package com.lordadex.android.template.bean;

public class Sort {

    /**
     * price 按照价格排序
     */
    public String key;
    public String order;      //升序ASC   或  降序DESC


    public Sort(String key, String order) {
        this.key = key;
        this.order = order;
    }
}
