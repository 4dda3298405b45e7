/*
 * Shows group-buy member avatars in a RecyclerView and marks the member whose uin matches the
 * leader uin. While joining is set, one empty slot is appended after the members. setList copies
 * the given list, so later changes to the caller's list don't show. setLeaderUin doesn't refresh
 * by itself, so call it before setList or setJoining.
 */
package com.lordadex.android.template.groupon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanGrouponDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团详情里参团成员的头像（团长带"团长"标记）；拼团中时最后多一格空位"?"，表示还等人参团
 */
public class GrouponIconAdapter extends RecyclerView.Adapter<GrouponIconAdapter.IconHolder> {

    private final Context context;
    private final List<BeanGrouponDetail.GroupMemberList> members = new ArrayList<>();
    private boolean joining;
    private String leaderUin;

    public GrouponIconAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list simply leaves the adapter empty.
     */
    public void setList(List<BeanGrouponDetail.GroupMemberList> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 拼团中：末尾显示一格空位
     */
    public void setJoining(boolean joining) {
        this.joining = joining;
        notifyDataSetChanged();
    }

    /**
     * Without notifyDataSetChanged, a new leader only shows when rows are next bound.
     */
    public void setLeaderUin(String leaderUin) {
        this.leaderUin = leaderUin;
    }

    @Override
    public int getItemCount() {
        // With 3 members and joining true this gives 4, and position 3 is the empty slot.
        return members.size() + (joining ? 1 : 0);
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.item_groupon_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        // A position past the members can only be the extra slot. The image is cleared because a
        // recycled holder may still show a member's avatar.
        if (position >= members.size()) {
            holder.iconView.setImageURI((String) null);
            holder.iconView.setBackgroundResource(R.drawable.groupon_icon_empty);
            holder.leaderView.setVisibility(View.GONE);
            return;
        }
        BeanGrouponDetail.GroupMemberList member = members.get(position);
        // Removes the empty-slot background that a holder recycled from the placeholder row may
        // still carry.
        holder.iconView.setBackgroundResource(0);
        ImageLoadUtils.loadImage(holder.iconView, member.headImgUrl);
        // A member with an empty uin is never marked, even when leaderUin is null or empty.
        boolean leader = !TextUtils.isEmpty(member.uin) && member.uin.equals(leaderUin);
        holder.leaderView.setVisibility(leader ? View.VISIBLE : View.GONE);
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView iconView;
        final View leaderView;

        IconHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iconDV);
            leaderView = itemView.findViewById(R.id.leaderTV);
        }
    }
}
