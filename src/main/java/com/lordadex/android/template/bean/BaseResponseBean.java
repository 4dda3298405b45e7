/*
 * Generic response envelope whose subclasses fix the data payload type T.
 */
package com.lordadex.android.template.bean;

/**
 * 接口返回的基类
 */
public abstract class BaseResponseBean<T> {

    public int code;
    public String desc;
    public String tid;
    public T data;
}
