/*
 * Fills the promotion rows of a fee result. It begins with an empty list, and setList swaps in the
 * data through CommonAdapter.setData. For each row, convert writes the promotion name and the
 * discount formatted by MoneyUtils.formatDiscount.
 */
package com.lordadex.android.template.order.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanFeePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单页的优惠活动：活动名与优惠金额
 */
public class PromotionAdapter extends CommonAdapter<BeanFeePage.PromotionInfo> {

    public PromotionAdapter(Context context) {
        // An empty starting list lets the adapter be attached before any fee result arrives.
        super(context, R.layout.template_order_detail_active_item, new ArrayList<BeanFeePage.PromotionInfo>());
    }

    public void setList(List<BeanFeePage.PromotionInfo> list) {
        setData(list);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, BeanFeePage.PromotionInfo item, int position) {
        holder.setText(R.id.activeTV, item.promotionName);
        holder.setText(R.id.activeMoneyTV, MoneyUtils.formatDiscount(item.promotionDiscount));
    }
}
