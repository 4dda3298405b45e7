/*
 * Shows a row of activity images with no titles, each column filling its cell and using the
 * floor's height or a square shape.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片异形列表：一行里每列一张活动图，高度由楼层给出（0 为图片自身的高度）
 */
public class ImageListAdapter extends ActivityItemAdapter {
    private final int height;

    public ImageListAdapter(Context context, int height) {
        super(context);
        this.height = height;
    }

    @Override
    protected void sizeItem(View itemView, SimpleDraweeView imageView) {
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A positive height fixes the image height. Zero or a negative value gives a square image
        // through aspect ratio 1.
        if (height > 0) {
            imageView.getLayoutParams().height = height;
        } else {
            imageView.setAspectRatio(1f);
        }
    }
}
