package com.dranerel.commonbusinesslib.utils;

/**
 * 图片处理。页面持有一个实例，目前没有调用其方法
 */
public class BitmapUtils {
}
