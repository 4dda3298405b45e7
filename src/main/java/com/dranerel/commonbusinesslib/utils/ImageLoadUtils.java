/*
 * Thin wrappers over Fresco's SimpleDraweeView. The loaders hand a string or Uri to the view, and
 * applyStyle sets the placeholder, failure image and scaling on the view's own hierarchy.
 */
package com.dranerel.commonbusinesslib.utils;

import android.net.Uri;

import com.dranerel.commonbusinesslib.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片加载（Fresco）
 */
public class ImageLoadUtils {

    /**
     * 加载网络图片，url为空时清空显示
     */
    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    /**
     * 加载本地文件、资源（res:///id）或网络的图片
     */
    public static void loadImage(SimpleDraweeView view, Uri uri) {
        view.setImageURI(uri);
    }

    /**
     * 商品图的默认样式：加载中和失败时显示占位图，图片按比例完整显示在控件内
     */
    public static void applyStyle(SimpleDraweeView view) {
        // Changes the hierarchy already attached to the view, so the style applies to every later
        // load into that view.
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.utils_image_placeholder);
        hierarchy.setFailureImage(R.drawable.utils_image_placeholder);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }
}
