/*
 * Subclass of ActivityItemAdapter that overrides the sizeItem hook to give every card the fixed
 * width and height passed to the constructor.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 横滑的活动图：每张图的宽高由楼层给出，为0时用默认大小
 */
public class SlideProductAdapter extends ActivityItemAdapter {
    private final int width;
    private final int height;

    public SlideProductAdapter(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void sizeItem(View itemView, SimpleDraweeView imageView) {
        // A positive width sets both the card and its image. Height only changes the image, so the
        // card keeps the height rule from its layout. Zero or a negative value leaves the layout's
        // size unchanged.
        if (width > 0) {
            itemView.getLayoutParams().width = width;
            imageView.getLayoutParams().width = width;
        }
        if (height > 0) {
            imageView.getLayoutParams().height = height;
        }
    }
}
