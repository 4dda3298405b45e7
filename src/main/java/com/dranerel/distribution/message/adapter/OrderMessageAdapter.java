/*
 * Fills an order message row. Title, time and content go in as given, and the order id and
 * commission go through their string resources. The source line is shown only when orderSource is
 * non-empty. The caller's layoutId must contain all six view ids.
 */
package com.dranerel.distribution.message.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.MessageInfo;

/**
 * 订单（交易）消息的一格：标题、时间、内容、订单号、来源和佣金
 */
public class OrderMessageAdapter extends SimpleListAdapter<MessageInfo> {

    public OrderMessageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, MessageInfo item) {
        holder.setText(R.id.msgTitleTV, item.title);
        holder.setText(R.id.msgTimeTV, item.notifyTime);
        holder.setText(R.id.msgContentTV, item.content);
        holder.setText(R.id.msgOrderIdTV, context.getString(R.string.dist_message_order_id, item.orderId));
        // Visibility is reset on every bind, so a recycled row from a message with a source hides
        // that line when this message has none.
        holder.setVisible(R.id.msgSourceTV, !TextUtils.isEmpty(item.orderSource));
        holder.setText(R.id.msgSourceTV, context.getString(R.string.dist_message_order_source, item.orderSource));
        holder.setText(R.id.msgCommissionTV, context.getString(R.string.dist_message_commission, MoneyUtils.format(item.commission)));
    }
}
