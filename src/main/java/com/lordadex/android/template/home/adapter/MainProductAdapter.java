/*
 * Shows a horizontally scrolling activity floor with titles, sizing each row and image from the
 * floor's width and height strings.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;

/**
 * 横滑活动楼层的活动（图和活动名），每张图的宽高取楼层的width、height
 */
public class MainProductAdapter extends ActivityItemAdapter {
    private final HomeMainBodyBean bean;

    /**
     * @param type 列表样式，1 为横滑（行的样式相同）
     */
    public MainProductAdapter(Context context, int type, HomeMainBodyBean bean) {
        super(context);
        this.bean = bean;
    }

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    protected void sizeItem(View itemView, SimpleDraweeView imageView) {
        // With no floor, the layout's own sizes are kept.
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.width)) {
            // The width string is parsed by DimensionUtils and applied to both the row and the
            // image so they stay equally wide. Height goes only to the image. Each dimension is
            // independent; an empty height keeps the layout's height.
            int width = DimensionUtils.parseDimension(bean.width);
            itemView.getLayoutParams().width = width;
            imageView.getLayoutParams().width = width;
        }
        if (!TextUtils.isEmpty(bean.height)) {
            imageView.getLayoutParams().height = DimensionUtils.parseDimension(bean.height);
        }
    }
}
