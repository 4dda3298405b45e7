/*
 * Claims rows whose type is head and fills the header layout from the JSON row. Title and cover
 * are always set. The author block is hidden when hide equals preview; otherwise it is filled with
 * the avatar, nickname, change time and formatted read and like counts.
 */
package com.dranerel.distribution.edit.adapter;

import android.text.TextUtils;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.distribution.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

/**
 * 文章预览的头部（type为head）：标题、头图，作者、更新时间、阅读数和点赞数。
 * 本机草稿的预览（hide为preview）没有作者这一栏
 */
public class HeadItemDelegate implements MultiItemAdapter.ItemDelegate<JSONObject> {

    @Override
    public int getLayoutId() {
        return R.layout.dist_preview_head_item;
    }

    @Override
    public boolean isForViewType(JSONObject item, int position) {
        // optString returns an empty string when type is missing, so such rows fall through to
        // other delegates.
        return "head".equals(item.optString("type"));
    }

    @Override
    public void convert(RecyclerViewHolder holder, JSONObject item, int position) {
        holder.setText(R.id.headTitleTV, item.optString("title"));
        // 新选的头图还没有上传，先显示本机的图片
        String imgUri = item.optString("imgUri");
        // imgUri is used whenever it is non-empty; otherwise imgUrl is loaded.
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.coverIV),
                TextUtils.isEmpty(imgUri) ? item.optString("imgUrl") : imgUri);

        // Visibility is set on every bind because holders are recycled between rows.
        boolean preview = "preview".equals(item.optString("hide"));
        holder.setVisible(R.id.authorLL, !preview);
        if (!preview) {
            ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.avatarIV), item.optString("headimgurl"));
            holder.setText(R.id.nickNameTV, item.optString("nickName"));
            holder.setText(R.id.changeTimeTV, item.optString("changeTime"));
            // readCount goes into the format string as a string and defaults to 0 when absent.
            holder.setText(R.id.readCountTV, holder.getConvertView().getContext()
                    .getString(R.string.dist_preview_read_count, item.optString("readCount", "0")));
            // likeEssay is read as an int, so a missing or non-numeric value gives 0.
            holder.setText(R.id.likeCountTV, holder.getConvertView().getContext()
                    .getString(R.string.dist_preview_like_count, item.optInt("likeEssay")));
        }
    }
}
