/*
 * ViewPager subclass that only forwards the two standard constructors, so it behaves like
 * ViewPager and can be inflated from layout XML.
 */
package com.lordadex.android.template.user.view.login;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 收藏页（商品、品牌两页）的ViewPager；页面的视图由适配器在需要时才加到容器里
 */
public class CusLazyViewPager extends ViewPager {

    public CusLazyViewPager(Context context) {
        super(context);
    }

    public CusLazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
