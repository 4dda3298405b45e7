/*
 * Holds a ready-to-use top skin: background and selected-text colour values as strings, plus
 * bottom icons already held as Android Bitmap objects rather than addresses.
 */
package com.lordadex.android.template.bean;

import android.graphics.Bitmap;

import java.util.List;

public class BeanThemeTopSkin {
    /**
     * 主背景
     */
    public String topBackGround;
    /**
     * 底部背景
     */
    public String botBackGround;
    /**
     * 选中字体的色值
     */
    public String selectWordColor;
    /**
     * 底部Icon
     */
    public List<Bitmap > bitmapList;
}
