/*
 * Manages the "my" page title bar. setTopState switches between a transparent bar with a hidden
 * title and a white bar with a visible title; the constructor starts it in the top state. The
 * title text is set to the nickname by setUserInfo and reset by refresh when logged out.
 * setUserInfo also caches the phone number, which a click on settings passes along, while a click
 * on messages requires login.
 */
package com.lordadex.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.inner.UserInfo;
import com.lordadex.android.template.user.activity.SettingActivity;
import com.lordadex.android.template.user.activity.TemplateMessageCentreActivity;

/**
 * "我的"页顶部的标题栏（titleRL）：设置、消息（带红点）和标题。页面在顶部时标题栏透明、
 * 不显示标题，滑下去后显示白底和标题（用户昵称）。
 */
public class MyTitleView implements View.OnClickListener {
    private final Activity activity;
    private final RelativeLayout titleLayout;
    private final TextView titleView;
    private final View settingView;
    private final View messageView;
    private final View redDotView;
    /**
     * 用户的手机号，设置页（注销、修改密码）要用
     */
    private String phone;

    public MyTitleView(Activity activity, RelativeLayout titleLayout) {
        this.activity = activity;
        this.titleLayout = titleLayout;
        titleView = (TextView) titleLayout.findViewById(R.id.titleTV);
        settingView = titleLayout.findViewById(R.id.settingIV);
        messageView = titleLayout.findViewById(R.id.messageIV);
        redDotView = titleLayout.findViewById(R.id.redDotIV);
        settingView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        // Starts in the top state so the bar is transparent before any scroll position is
        // reported.
        setTopState(true);
    }

    /**
     * 点击标题
     */
    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * @param top 页面是否在顶部
     */
    public void setTopState(boolean top) {
        titleLayout.setBackgroundColor(top ? Color.TRANSPARENT : Color.WHITE);
        // INVISIBLE rather than GONE keeps the title's space in the layout, so the bar does not
        // shift when the title appears.
        titleView.setVisibility(top ? View.INVISIBLE : View.VISIBLE);
    }

    public void setRedDotVisibility(int visibility) {
        redDotView.setVisibility(visibility);
    }

    /**
     * 未登录时标题恢复为"我的"
     */
    public void refresh() {
        // When logged in, the title is left alone so setUserInfo can put the nickname there.
        if (!AppInfoUtil.isLogin()) {
            titleView.setText(R.string.my_title);
        }
    }

    /**
     * 标题显示用户昵称
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // phone is updated whenever the user is non-null, even with an empty nickname. A null
            // user keeps the previous phone, and before any call it is null.
            phone = userInfo.phone;
        }
        // An empty nickname leaves the current title in place, either the default title or an
        // earlier nickname.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.nickName)) {
            titleView.setText(userInfo.nickName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == settingView) {
            // Settings opens whatever the login state is and receives the cached phone, which may
            // be null.
            activity.startActivity(new Intent(activity, SettingActivity.class).putExtra(SettingActivity.PHONE_EXTRA_KEY, phone));
        } else if (v == messageView) {
            if (AppInfoUtil.isLogin()) {
                activity.startActivity(new Intent(activity, TemplateMessageCentreActivity.class));
            } else {
                LoginNavigator.toLogin(activity);
            }
        }
    }
}
