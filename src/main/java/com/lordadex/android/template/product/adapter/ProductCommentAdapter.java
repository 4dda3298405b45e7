/*
 * Fills one comment row per CommentItem. The avatar, name, time and text are bound through the
 * holder. The image row is rebuilt from scratch on each bind with one square view per URL from
 * getImageList. The row is hidden when there are no images.
 */
package com.lordadex.android.template.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.ProductCommentResponse;

import java.util.List;

/**
 * 商品评论：头像、昵称（匿名时不显示）、时间、内容和评论图片
 */
public class ProductCommentAdapter extends CommonAdapter<ProductCommentResponse.CommentItem> {

    public ProductCommentAdapter(Context context, List<ProductCommentResponse.CommentItem> datas) {
        super(context, R.layout.item_product_comment, datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ProductCommentResponse.CommentItem item, int position) {
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.avatarDV), item.headImageUrl);
        // The anonymous text is used when isAnonymous is 1 or the nickname is empty. Any other
        // flag value shows the nickname, and the avatar is loaded in every case.
        String name = item.isAnonymous == 1 || TextUtils.isEmpty(item.nickName)
                ? context.getString(R.string.product_comment_anonymous) : item.nickName;
        holder.setText(R.id.nameTV, name);
        holder.setText(R.id.timeTV, item.createTime);
        holder.setText(R.id.contentTV, item.commentContent);

        // 评论图片一行排开，行复用时重新加入
        LinearLayout imagesLayout = holder.getView(R.id.imagesLL);
        imagesLayout.removeAllViews();
        List<String> images = item.getImageList();
        // The square side in pixels, taken from a dimension resource.
        int size = context.getResources().getDimensionPixelSize(R.dimen.product_comment_image_size);
        // getImageList must return a non-null list, since it is iterated here and checked with
        // isEmpty below.
        for (String url : images) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap is a tenth of the side; for example, an 80 px image gets an 8 px right
            // margin.
            params.rightMargin = size / 10;
            imagesLayout.addView(imageView, params);
            ImageLoadUtils.loadImage(imageView, url);
        }
        imagesLayout.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
