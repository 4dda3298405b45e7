/*
 * Base RecyclerView adapter for the activity image strips in home floors. It keeps its own copy of
 * the list and inflates home_activity_item for each row. A subclass sizes each row once when it is
 * created, through sizeItem. At bind time the row's image and activity name are filled, and a tap
 * opens the activity link through AppJsonHandler. Subclasses opt into showing the name with
 * showTitle.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页楼层里的活动图列表（一行 home_activity_item：图片和活动名），点击打开活动链接。
 * 子类只定每张图的大小（sizeItem）。
 */
abstract class ActivityItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    /**
     * setList copies into this list, so later changes to the caller's list do not show until
     * setList is called again. Subclasses may also fill it directly in their constructor.
     */
    protected final List<HomeMainBodyInfoBean> items = new ArrayList<>();

    ActivityItemAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HomeMainBodyInfoBean> list) {
        // The list is cleared first so that a null list empties the adapter. notifyDataSetChanged
        // then redraws every row.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 按楼层给的宽高设置一张图的大小
     */
    protected abstract void sizeItem(View itemView, SimpleDraweeView imageView);

    /**
     * 是否在图下显示活动名
     */
    protected boolean showTitle() {
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_activity_item, parent, false);
        // Sizing happens at creation rather than bind time because the size depends only on the
        // floor, not on the item. Recycled holders keep the size they were given.
        sizeItem(view, (SimpleDraweeView) view.findViewById(R.id.itemImageIV));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeMainBodyInfoBean item = items.get(position);
        SimpleDraweeView imageView = (SimpleDraweeView) holder.itemView.findViewById(R.id.itemImageIV);
        ImageLoadUtils.loadImage(imageView, item.imageUrl);
        TextView titleView = (TextView) holder.itemView.findViewById(R.id.itemTitleTV);
        titleView.setText(item.activityName);
        // The name is always set, but it is visible only when the subclass enables titles and the
        // name is non-empty.
        titleView.setVisibility(showTitle() && !TextUtils.isEmpty(item.activityName) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens with the clicked view's context, passing the captured item's name
                // and link.
                AppJsonHandler.openLink(v.getContext(), item.activityName, item.activityLink);
            }
        });
    }
}
