/*
 * Carries one flag telling whether data must be reloaded; it is false until set.
 */
package com.lordadex.android.template.bean;

public class BeanRefreshData {

    //是否需要刷新数据
    public boolean refresh;
}
