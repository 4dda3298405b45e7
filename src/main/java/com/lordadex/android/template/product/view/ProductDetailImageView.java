/*
 * Builds the detail-images page in code as a white ListView with no dividers and one square image
 * per row. The list starts with the images given to the constructor, is replaced when a product
 * detail bean arrives through onEvent, and is emptied by release.
 */
package com.lordadex.android.template.product.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanProductDetail;

import java.util.List;

/**
 * 商品详情的第二页：图文详情，一张图一行的列表（上拉商品信息页后显示）
 */
public class ProductDetailImageView extends PageItem {

    private final ListView listView;
    private final SimpleListAdapter<String> adapter;

    public ProductDetailImageView(Context context, List<String> images) {
        super(context);
        listView = new ListView(context);
        // Gives the list a fixed id, which the system needs to save and restore view state such as
        // scroll position.
        listView.setId(R.id.detailImageLV);
        listView.setDivider(null);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        adapter = new SimpleListAdapter<String>(context, R.layout.item_product_detail_image) {
            @Override
            protected void convert(ViewHolder holder, String url) {
                SimpleDraweeView imageView = holder.getView(R.id.detailImageDV);
                // Every image is forced to a 1:1 aspect ratio, whatever its source size.
                imageView.setAspectRatio(1f);
                ImageLoadUtils.loadImage(imageView, url);
            }
        };
        adapter.setData(images);
        listView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return listView;
    }

    /**
     * 商品详情返回后换成它的详情图
     */
    public void onEvent(BeanProductDetail bean) {
        // A bean without a product detail leaves the current images in place.
        if (bean != null && bean.getProductDetail() != null) {
            adapter.setData(bean.getProductDetail().getDetailImageList());
        }
    }

    /**
     * 页面销毁时放掉图片
     */
    public void release() {
        adapter.clear();
    }
}
