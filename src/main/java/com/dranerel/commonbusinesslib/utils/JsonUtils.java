/*
 * Serializes any object to a JSON string through fastjson's JSON.toJSONString.
 */
package com.dranerel.commonbusinesslib.utils;

import com.alibaba.fastjson.JSON;

/**
 * 对象转json文字，用于日志
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
