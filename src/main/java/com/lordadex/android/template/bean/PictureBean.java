package com.lordadex.android.template.bean;

/**
 * 发布评论中的图片
 */
public class PictureBean {
}
