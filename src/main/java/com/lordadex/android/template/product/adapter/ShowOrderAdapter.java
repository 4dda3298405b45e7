/*
 * Binds one show-order entry to a recycler row: the poster's avatar and the shown image load
 * through ImageLoadUtils, and the nickname and text are set directly. The adapter starts with an
 * empty list, so it shows nothing until the base adapter is given data.
 */
package com.lordadex.android.template.product.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanShowOrder;

import java.util.ArrayList;

/**
 * 商品详情浮层里的晒单：头像、昵称、晒单图和内容
 */
public class ShowOrderAdapter extends CommonAdapter<BeanShowOrder.ShowOrder> {

    public ShowOrderAdapter(Context context) {
        super(context, R.layout.item_show_order, new ArrayList<BeanShowOrder.ShowOrder>());
    }

    @Override
    protected void convert(RecyclerViewHolder holder, BeanShowOrder.ShowOrder item, int position) {
        // Both images are loaded on every bind, so a recycled row gets the new URLs instead of
        // keeping the old pictures.
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.avatarDV), item.headImgUrl);
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.showImageDV), item.imgUrl);
        holder.setText(R.id.nameTV, item.nickName);
        holder.setText(R.id.contentTV, item.content);
    }
}
