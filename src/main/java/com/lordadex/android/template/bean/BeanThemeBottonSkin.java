/*
 * Wraps one BeanThemeTopSkin passed to the constructor and exposes it as topSkin.
 */
package com.lordadex.android.template.bean;

public class BeanThemeBottonSkin {
    /**
     * 下边导航栏信息
     */
    public BeanThemeTopSkin topSkin;

    public BeanThemeBottonSkin(BeanThemeTopSkin _topSkin) {
        topSkin = _topSkin;
    }
}
