/*
 * Shows a horizontal list of headline rows, each an avatar loaded from headimgurl and one line of
 * text; replacing the list redraws it immediately.
 */
package com.dranerel.distribution.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.TakeHeadlineItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销首页的赚钱头条（横向）：头像和一句赚钱消息
 */
public class TakeHeadlineAdapter extends RecyclerView.Adapter<TakeHeadlineAdapter.HeadlineHolder> {

    private final Context context;
    /**
     * Never null: setList turns null into an empty list.
     */
    private List<TakeHeadlineItem> list = new ArrayList<>();

    public TakeHeadlineAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<TakeHeadlineItem> list) {
        this.list = list == null ? new ArrayList<TakeHeadlineItem>() : list;
        // Redraws here, so callers only need to pass the new list.
        notifyDataSetChanged();
    }

    @Override
    public HeadlineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dist_home_headline_item, parent, false);
        return new HeadlineHolder(view);
    }

    @Override
    public void onBindViewHolder(HeadlineHolder holder, int position) {
        // Every bind sets both the avatar and the text, so a recycled holder never keeps the
        // previous row's content.
        TakeHeadlineItem item = list.get(position);
        ImageLoadUtils.loadImage(holder.headView, item.headimgurl);
        holder.contentView.setText(item.content);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class HeadlineHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView headView;
        final TextView contentView;

        HeadlineHolder(View itemView) {
            super(itemView);
            headView = (SimpleDraweeView) itemView.findViewById(R.id.headDV);
            contentView = (TextView) itemView.findViewById(R.id.contentTV);
        }
    }
}
