/*
 * Binds time-limited rebate products in a horizontal list: image, title, formatted sale price,
 * rebate text and a countdown. A tap opens DistProductDetailActivity for the item code, flagged as
 * a limit reward. The countdown is recomputed on every bind from the device clock shifted by the
 * stored server offset, so it only moves when the list is rebound. Until setCurrentTime is called
 * the offset is 0 and the device clock is used as is.
 */
package com.dranerel.distribution.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.utils.TimeUtil;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.TimeLimitItem;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销首页的限时返利（横向）：商品图、标题、售价、返佣和倒计时。倒计时按本机时间加上服务器时间差算，
 * 调用方每秒notifyDataSetChanged一次重画；点击打开商品详情（限时返利）。
 */
public class TimeLimitAdapter extends RecyclerView.Adapter<TimeLimitAdapter.LimitHolder> {

    private final Context context;
    private List<TimeLimitItem> list = new ArrayList<>();
    /**
     * Milliseconds added to System.currentTimeMillis(); 0 until setCurrentTime is called.
     */
    private long timeDifference;

    public TimeLimitAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param timeDifference 服务器时间减本机时间（毫秒）
     */
    public void setCurrentTime(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    public void setList(List<TimeLimitItem> list) {
        this.list = list == null ? new ArrayList<TimeLimitItem>() : list;
        notifyDataSetChanged();
    }

    @Override
    public LimitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dist_home_limit_item, parent, false);
        return new LimitHolder(view);
    }

    @Override
    public void onBindViewHolder(LimitHolder holder, int position) {
        final TimeLimitItem item = list.get(position);
        ImageLoadUtils.loadImage(holder.imageView, item.mainIcon);
        holder.titleView.setText(item.itemTitle);
        holder.priceView.setText(MoneyUtils.format(item.salePrice));
        holder.rebateView.setText(context.getString(R.string.dist_home_limit_rebate, MoneyUtils.format(item.rebateMoney)));
        holder.countDownView.setText(countDownText(item));
        // A new listener per bind captures this row's item and replaces the one a recycled holder
        // had.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DistProductDetailActivity.class);
                intent.putExtra(DistProductDetailActivity.EXTRA_ITEM_CODE, item.itemCode);
                intent.putExtra(DistProductDetailActivity.EXTRA_LIMIT_REWARD, true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 未开始时显示距开始，进行中显示距结束，过了结束时间显示已结束
     */
    private String countDownText(TimeLimitItem item) {
        // Example: device clock 10:00:00 with an offset of +5000 gives now = 10:00:05; with start
        // at 10:01:00, the first branch passes 55000 ms to formatHms.
        long now = System.currentTimeMillis() + timeDifference;
        long start = TimeUtil.getInstance().parseTime(item.startTime);
        long end = TimeUtil.getInstance().parseTime(item.endTime);
        // At the boundaries, now equal to start counts as running and now equal to end counts as
        // over, so each instant falls in exactly one of the three texts.
        if (now < start) {
            return context.getString(R.string.dist_home_limit_to_start, TimeUtil.formatHms(start - now));
        } else if (now < end) {
            return context.getString(R.string.dist_home_limit_to_end, TimeUtil.formatHms(end - now));
        }
        return context.getString(R.string.dist_home_limit_over);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class LimitHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView imageView;
        final TextView titleView;
        final TextView priceView;
        final TextView rebateView;
        final TextView countDownView;

        LimitHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageIV);
            titleView = (TextView) itemView.findViewById(R.id.titleTV);
            priceView = (TextView) itemView.findViewById(R.id.priceTV);
            rebateView = (TextView) itemView.findViewById(R.id.rebateTV);
            countDownView = (TextView) itemView.findViewById(R.id.countDownTV);
        }
    }
}
