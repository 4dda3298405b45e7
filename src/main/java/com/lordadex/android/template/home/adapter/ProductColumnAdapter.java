/*
 * Shows a row of activities with titles, each column filling its cell, with the floor's height or
 * a square image.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;

import java.util.List;

/**
 * 栏目：一行里每列一个活动（图和活动名），高度由楼层给出（0 为图片自身的高度）
 */
public class ProductColumnAdapter extends ActivityItemAdapter {
    private final int height;

    public ProductColumnAdapter(Context context, List<HomeMainBodyInfoBean> list, int height) {
        super(context);
        this.height = height;
        // Items are copied in directly without a notify, because the adapter is not attached to a
        // list yet.
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * 所在的楼层
     */
    public void setBean(HomeMainBodyBean bean) {
    }

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    protected void sizeItem(View itemView, SimpleDraweeView imageView) {
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A positive height fixes the image height; zero or less makes the image square.
        if (height > 0) {
            imageView.getLayoutParams().height = height;
        } else {
            imageView.setAspectRatio(1f);
        }
    }
}
