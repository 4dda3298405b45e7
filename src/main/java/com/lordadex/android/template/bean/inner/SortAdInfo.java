/*
 * Holds one ad's text, picture, close-button flag and click-through link.
 */
package com.lordadex.android.template.bean.inner;

public class SortAdInfo {

    /**
     * 广告语
     */
    public String adName;
    
    /**
     * 广告图片地址
     */
    public String adPicture;
    
    /**
     * 是否展示关闭按钮(0-不展示  1-展示)
     */
    public int showCloseButton;
    
    /**
     * 点击跳转H5地址
     */
    public String adLink;
    
}
