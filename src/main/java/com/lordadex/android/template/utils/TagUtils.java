/*
 * Binds a product marketing tag to a TextView. The tag title always becomes the text, and the
 * colour string is applied only when Color.parseColor accepts it. The tag must be non-null.
 */
package com.lordadex.android.template.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.lordadex.android.template.bean.inner.ProductActivityInfo;

/**
 * 商品的营销标签
 */
public class TagUtils {

    /**
     * 显示标签文字；标签颜色（如"#ff5000"）可解析时作为文字颜色，否则保留原来的颜色
     */
    public static void bindTag(TextView view, ProductActivityInfo.ProductTag tag) {
        view.setText(tag.tagTitle);
        // Null or empty colours skip parsing, so the view keeps whatever colour it already had.
        if (!TextUtils.isEmpty(tag.tagColor)) {
            try {
                view.setTextColor(Color.parseColor(tag.tagColor));
            } catch (IllegalArgumentException e) {
                // 颜色格式不对，保留原来的颜色
            }
        }
    }
}
