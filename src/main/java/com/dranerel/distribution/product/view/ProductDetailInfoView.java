/*
 * Builds the image-detail page. onEvent accepts a product detail only if it succeeded and matches
 * this page's itemCode. It then replaces the column of images with one full-width square image per
 * URL, and shows the empty text when none were added.
 */
package com.dranerel.distribution.product.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 分销商品详情的第二页（图文详情）：商品图从上到下排列；只显示本页商品（itemCode）的详情
 */
public class ProductDetailInfoView extends PageItem {

    private final String itemCode;
    private final View rootView;
    private final LinearLayout imagesLayout;
    private final View emptyView;

    public ProductDetailInfoView(Activity activity, String itemCode) {
        super(activity);
        this.itemCode = itemCode;
        rootView = LayoutInflater.from(activity).inflate(R.layout.dist_product_detail_info, null);
        imagesLayout = (LinearLayout) rootView.findViewById(R.id.infoImagesLL);
        emptyView = rootView.findViewById(R.id.infoEmptyTV);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void onEvent(DistBeanProductDetail detail) {
        // A detail for a different itemCode is ignored, as is any detail when itemCode is null.
        if (detail == null || !detail.isSuccessCode() || detail.data == null
                || itemCode == null || !itemCode.equals(detail.data.itemCode)) {
            return;
        }
        // Clearing first keeps repeated events from stacking duplicate images.
        imagesLayout.removeAllViews();
        if (detail.data.imageList != null) {
            for (String url : detail.data.imageList) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Width fills the column, and the aspect ratio sets the height equal to the width.
                imageView.setAspectRatio(1.0f);
                ImageLoadUtils.loadImage(imageView, url);
                imagesLayout.addView(imageView);
            }
        }
        emptyView.setVisibility(imagesLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 页面关闭时去掉图片
     */
    public void release() {
        // Leaves the empty text as it was; only the images go.
        imagesLayout.removeAllViews();
    }
}
