/*
 * Binds each of the user's group-buy orders as a row: product image, name, number of members,
 * group price, a localized status and the creation time. A tap on a row opens the group detail for
 * that order. statusText turns the raw status code into display text, and convert runs for every
 * visible, possibly recycled row.
 */
package com.lordadex.android.template.groupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanGrouponOrder;
import com.lordadex.android.template.groupon.activity.GrouponDetailActivity;

import java.math.BigDecimal;

/**
 * 我的拼团：商品图、名称、几人团、拼团价、状态（参团中、拼团成功、拼团失败），点击打开拼团详情
 */
public class GrouponOrderAdapter extends SimpleListAdapter<BeanGrouponOrder.GrouponOrderItem> {

    public GrouponOrderAdapter(Context context) {
        super(context, R.layout.groupon_order_item);
    }

    /**
     * Matching is exact and case-sensitive, and the literal is the receiver of equals, so a null
     * status is handled. Any code other than join, success or fail yields an empty string, which
     * leaves the status view blank.
     */
    private String statusText(String status) {
        if ("join".equals(status)) {
            return context.getString(R.string.groupon_order_status_join);
        } else if ("success".equals(status)) {
            return context.getString(R.string.groupon_order_status_success);
        } else if ("fail".equals(status)) {
            return context.getString(R.string.groupon_order_status_fail);
        }
        return "";
    }

    @Override
    protected void convert(ViewHolder holder, final BeanGrouponOrder.GrouponOrderItem item) {
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.productImgDV), item.productImg);
        holder.setText(R.id.productNameTV, item.productName);
        holder.setText(R.id.grouponUsersTV, context.getString(R.string.groupon_pay_join_num, item.grouponUsersTotal));
        // The price goes through String.valueOf before BigDecimal. For a floating value such as
        // 9.9, this gives exactly 9.9, where BigDecimal(double) would carry the full binary
        // expansion into MoneyUtils.format.
        holder.setText(R.id.grouponPriceTV, MoneyUtils.format(new BigDecimal(String.valueOf(item.grouponPrice))));
        holder.setText(R.id.statusTV, statusText(item.status));
        holder.setText(R.id.createTimeTV, item.createTime);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order's id is sent under GROUP_OPEN_ID_EXTRA, the same key GrouponPopup
                // fills with a parsed group-open id.
                Intent intent = new Intent(context, GrouponDetailActivity.class);
                intent.putExtra(GrouponDetailActivity.GROUP_OPEN_ID_EXTRA, item.id);
                context.startActivity(intent);
            }
        });
    }
}
