/*
 * Request beans act as their own fastjson property filter, so one apply rule decides which fields
 * go into both the JSON body and the form map.
 */
package com.dranerel.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 请求参数的基类：序列化时作为fastjson的过滤器，子类可以过滤掉未设置的字段
 */
public class BaseRequest implements PropertyFilter {

    @Override
    public boolean apply(Object obj, String key, Object value) {
        // Default keeps every property; subclasses override it to drop fields.
        return true;
    }

    /**
     * 请求的JSON，字段经过apply过滤
     */
    public String toJson() {
        return JSON.toJSONString(this, this);
    }

    /**
     * 请求的表单：公开字段名到值的文字，值为null或被apply过滤掉的字段不放
     */
    public HashMap<String, String> toFieldMap() throws IllegalAccessException {
        HashMap<String, String> fields = new HashMap<>();
        // getFields sees only public fields, inherited ones included; static ones are skipped
        // below, and a value of 1 is stored as the text "1" through String.valueOf.
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = field.get(this);
            if (value != null && apply(this, field.getName(), value)) {
                fields.put(field.getName(), String.valueOf(value));
            }
        }
        return fields;
    }
}
