/*
 * Wraps one LocationDefaultItem under data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.LocationDefaultItem;

/**
 * 获取用户的一个默认地址
 * 
 */
public class BeanLocationDefault extends BaseResponse {
    public LocationDefaultItem data;

    @Override
    public String toString() {
        // Prints data through LocationDefaultItem's own toString, or Data=null when data is
        // absent.
        return "data{" + "Data=" + data + "}";
    }

}
