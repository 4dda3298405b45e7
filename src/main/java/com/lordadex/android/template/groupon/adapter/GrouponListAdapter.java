/*
 * Binds one group-buy product row per item: cover image, title, subtitle, group price,
 * struck-through original price and group size. A tap on the row or on the button opens the
 * product detail screen for that item. SimpleListAdapter calls convert for every visible row with
 * a possibly recycled holder, so every field is set again on each bind.
 */
package com.lordadex.android.template.groupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanGrouponList;
import com.lordadex.android.template.groupon.activity.GrouponProductDetailActivity;

/**
 * 拼团商品列表：大图、标题、副标题、拼团价、原价、几人团，点"去开团"或整行打开拼团商品详情
 */
public class GrouponListAdapter extends SimpleListAdapter<BeanGrouponList.GrouponListItem> {

    public GrouponListAdapter(Context context) {
        super(context, R.layout.groupon_list_item);
    }

    @Override
    protected void convert(ViewHolder holder, final BeanGrouponList.GrouponListItem item) {
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.groupImgDV), item.groupImg);
        holder.setText(R.id.titleTV, item.title);
        holder.setText(R.id.subtitleTV, item.subtitle);
        holder.setText(R.id.groupPriceTV, MoneyUtils.format(item.groupPrice));
        TextView originalPriceView = holder.getView(R.id.originalPriceTV);
        originalPriceView.setText(MoneyUtils.format(item.originalPrice));
        // Paint.setFlags replaces the whole flag set, so anti-aliasing is passed along with
        // strike-through to keep it on. The flags are set on every bind because the row view may
        // have been recycled.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The string resource takes one argument, the group size limitNum.
        holder.setText(R.id.limitNumTV, context.getString(R.string.groupon_list_limit_num, item.limitNum));
        // One listener is shared by the whole row and the button, so both launch the same screen
        // with item.groupId. item is declared final so the anonymous class can capture it.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GrouponProductDetailActivity.class);
                intent.putExtra(GrouponProductDetailActivity.GBPID_EXTRA, item.groupId);
                context.startActivity(intent);
            }
        };
        holder.getConvertView().setOnClickListener(open);
        holder.setOnClickListener(R.id.toGrouponBtn, open);
    }
}
