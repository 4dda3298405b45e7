/*
 * Binds one CoinDetail per row: the name and time as given, and the amount with a sign and colour
 * that depend on whether it is positive.
 */
package com.dranerel.distribution.user.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.CoinDetail;

/**
 * 推手币记录：名称、时间、获得（+）或使用（-）的币数
 */
public class CoinAdapter extends SimpleListAdapter<CoinDetail> {

    public CoinAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, CoinDetail item) {
        holder.setText(R.id.coinNameTV, item.coinName);
        holder.setText(R.id.coinTimeTV, item.createTime);
        // 获得的币前面加"+"，使用的币本身带"-"
        holder.setText(R.id.coinNumTV, item.coin > 0 ? "+" + item.coin : String.valueOf(item.coin));
        // Zero counts as used and shows "0" in the used colour. By contrast, 5 shows "+5" in the
        // earned colour, and -3 stays "-3".
        holder.setTextColorRes(R.id.coinNumTV, item.coin > 0 ? R.color.dist_user_coin_get : R.color.dist_user_coin_used);
    }
}
