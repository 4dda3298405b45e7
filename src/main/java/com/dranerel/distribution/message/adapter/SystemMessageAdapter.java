/*
 * Fills a system message row with title, time and content, and on every bind toggles two optional
 * parts: the unread marker and the title image.
 */
package com.dranerel.distribution.message.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.MessageInfo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 系统消息的一格：标题、时间、内容，有图时显示图；未读（isRead为"1"）的带红点
 */
public class SystemMessageAdapter extends SimpleListAdapter<MessageInfo> {

    private static final String UNREAD = "1";

    public SystemMessageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, MessageInfo item) {
        holder.setText(R.id.msgTitleTV, item.title);
        holder.setText(R.id.msgTimeTV, item.notifyTime);
        holder.setText(R.id.msgContentTV, item.content);
        holder.setVisible(R.id.msgUnreadIV, UNREAD.equals(item.isRead));
        boolean hasImage = !TextUtils.isEmpty(item.titleImg);
        // Visibility is reset on every bind, so a recycled row never shows an earlier message's
        // image; the load is skipped when there is no URL.
        holder.setVisible(R.id.msgImageDV, hasImage);
        if (hasImage) {
            ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.msgImageDV), item.titleImg);
        }
    }
}
