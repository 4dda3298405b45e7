package com.dranerel.lib.bean;

import com.alibaba.fastjson.serializer.PropertyFilter;

/**
 * 请求参数的基类：序列化时作为fastjson的过滤器，子类可以过滤掉未设置的字段
 */
public class BaseRequest implements PropertyFilter {

    @Override
    public boolean apply(Object obj, String key, Object value) {
        return true;
    }
}
