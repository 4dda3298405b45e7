/*
 * Shows a bottom popup listing other users' open groups for the same product. The constructor
 * builds everything once: the title from groupDetail, a close icon, a list adapter bound to
 * others.data, and a focusable PopupWindow. refresh swaps the list data without rebuilding the
 * window. show, isShowing and dismiss wrap the window. The join button on a row dismisses the
 * popup, then launches the detail of that row's group.
 */
package com.lordadex.android.template.groupon.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.TimeUtil;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanOtherGroupon;
import com.lordadex.android.template.bean.test.BeanGroupDetail;
import com.lordadex.android.template.groupon.activity.GrouponDetailActivity;

/**
 * 拼团商品详情"快速参团"的弹层：别人发起、还差几人的团，点"去参团"打开那个团的详情
 */
public class GrouponPopup {

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final SimpleListAdapter<BeanOtherGroupon.OtherGroupon> adapter;

    public GrouponPopup(Activity activity, BeanOtherGroupon others, BeanGroupDetail groupDetail) {
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.groupon_popup, null);
        TextView titleText = (TextView) content.findViewById(R.id.popupTitleTV);
        // When groupDetail or its data is absent, the title keeps the layout's default text.
        if (groupDetail != null && groupDetail.data != null) {
            titleText.setText(activity.getString(R.string.groupon_popup_title, groupDetail.data.title));
        }
        content.findViewById(R.id.popupCloseIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new SimpleListAdapter<BeanOtherGroupon.OtherGroupon>(activity, R.layout.groupon_popup_item) {
            @Override
            protected void convert(ViewHolder holder, final BeanOtherGroupon.OtherGroupon item) {
                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.userImgDV), item.userImg);
                holder.setText(R.id.userNameTV, item.userName);
                holder.setText(R.id.needMemberTV, context.getString(R.string.groupon_popup_need, item.needMember));
                // valiTime is treated as an absolute deadline in epoch milliseconds, and the
                // remaining time is clamped at zero, so an expired group shows zero rather than a
                // negative time. For example, a deadline 90000 ms ahead gives left = 90000, passed
                // to TimeUtil.formatHms. The value is computed only when the row is bound and does
                // not tick by itself.
                long left = Math.max(0, item.valiTime - System.currentTimeMillis());
                holder.setText(R.id.leftTimeTV, context.getString(R.string.groupon_popup_left_time, TimeUtil.formatHms(left)));
                // Only the exact string YES counts as joined; null or any other value shows the
                // join label. The button opens the group in both cases.
                boolean joined = "YES".equals(item.isJoin);
                TextView joinButton = holder.getView(R.id.joinBtn);
                joinButton.setText(joined ? R.string.groupon_popup_joined : R.string.groupon_popup_join);
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGroup(item);
                    }
                });
            }
        };
        // others is dereferenced here and in refresh, so it must be non-null. Its data list is
        // handed to the adapter as-is.
        adapter.setData(others.data);
        ((ListView) content.findViewById(R.id.popupLV)).setAdapter(adapter);

        // Width spans the screen, height wraps the content, and focusable true lets the window
        // take touches and the back key.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null, fully transparent background together with setOutsideTouchable lets a tap
        // outside the content close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 打开这个团的详情（开团id）
     */
    private void openGroup(BeanOtherGroupon.OtherGroupon item) {
        // The popup is dismissed before the activity starts, so it is not left showing over the
        // window behind.
        dismiss();
        Intent intent = new Intent(activity, GrouponDetailActivity.class);
        try {
            // groupOpenId arrives as a string and is put as an int. If parsing fails, the intent
            // is sent without the extra.
            intent.putExtra(GrouponDetailActivity.GROUP_OPEN_ID_EXTRA, Integer.parseInt(item.groupOpenId));
        } catch (NumberFormatException e) {
            // 不是数字的id：详情页读不到，同没有id
        }
        activity.startActivity(intent);
    }

    public void refresh(BeanOtherGroupon others) {
        adapter.setData(others.data);
    }

    /**
     * 从屏幕底部弹出（anchor所在的窗口）
     */
    public void show(View anchor) {
        // The popup is placed at the bottom of the anchor's root view with no offset. The anchor
        // must already be attached to a window for getRootView to reach it.
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
