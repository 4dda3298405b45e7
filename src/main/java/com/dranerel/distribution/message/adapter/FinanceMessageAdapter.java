/*
 * Fills a finance message row from MessageInfo. Title, time and content go in as given, and the
 * commission is formatted by MoneyUtils into the commission string resource. The caller's layoutId
 * must contain all four view ids.
 */
package com.dranerel.distribution.message.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.MessageInfo;

/**
 * 财务消息列表的一行：标题、时间、内容和佣金
 */
public class FinanceMessageAdapter extends SimpleListAdapter<MessageInfo> {

    public FinanceMessageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, MessageInfo item) {
        holder.setText(R.id.msgTitleTV, item.title);
        holder.setText(R.id.msgTimeTV, item.notifyTime);
        holder.setText(R.id.msgContentTV, item.content);
        holder.setText(R.id.msgCommissionTV, context.getString(R.string.dist_message_commission, MoneyUtils.format(item.commission)));
    }
}
