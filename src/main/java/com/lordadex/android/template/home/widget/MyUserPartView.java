/*
 * Shows avatar, nickname and level, switching between the logged-in and logged-out layouts in
 * refreshLoginState, which the constructor calls first. loadUserInfo refreshes that state and then
 * fires the user-info and level requests. Their results come back through setUserInfo and
 * setLevelInfo, which recheck login so a late response after logout does not show stale data. The
 * head, nickname and login views all share one click handler.
 */
package com.lordadex.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanUserInfo;
import com.lordadex.android.template.bean.BeanUserLevelInfo;
import com.lordadex.android.template.user.activity.UserInfoActivity;

import api.ApiClient;

/**
 * "我的"页的用户区（userPartLayout）：头像、昵称和会员等级，未登录时显示"登录/注册"。
 * 登录后点头像或昵称打开个人资料，未登录时去登录。
 */
public class MyUserPartView implements View.OnClickListener {
    private final Activity activity;
    private final SimpleDraweeView headView;
    private final TextView nickView;
    private final TextView levelView;
    private final TextView loginView;

    public MyUserPartView(Activity activity, View layout) {
        this.activity = activity;
        headView = (SimpleDraweeView) layout.findViewById(R.id.headIV);
        nickView = (TextView) layout.findViewById(R.id.nickTV);
        levelView = (TextView) layout.findViewById(R.id.levelTV);
        loginView = (TextView) layout.findViewById(R.id.loginTV);
        headView.setOnClickListener(this);
        nickView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        refreshLoginState();
    }

    /**
     * 按登录状态显示昵称、等级或"登录/注册"
     */
    public void refreshLoginState() {
        boolean login = AppInfoUtil.isLogin();
        loginView.setVisibility(login ? View.GONE : View.VISIBLE);
        // When logged in, the level view is not changed here; it stays as it was until
        // setLevelInfo decides.
        nickView.setVisibility(login ? View.VISIBLE : View.GONE);
        if (!login) {
            levelView.setVisibility(View.GONE);
            // Clears the avatar so a previous user's image does not remain after logout.
            headView.setImageURI((String) null);
        }
    }

    /**
     * 已登录时请求用户信息（BeanUserInfo）和会员等级（BeanUserLevelInfo）
     */
    public void loadUserInfo() {
        refreshLoginState();
        if (AppInfoUtil.isLogin()) {
            // These calls return nothing here; the results must be passed to setUserInfo and
            // setLevelInfo.
            ApiClient.getInstance().getUserInfo(false);
            ApiClient.getInstance().getUserLevelInfo();
        }
    }

    public void setUserInfo(BeanUserInfo response) {
        // The visibility is refreshed first, even when data is null, so the nickname and login
        // views always match the current login state.
        refreshLoginState();
        if (response.data == null) {
            return;
        }
        // When the nickname is empty, the phone number is shown instead.
        String nick = TextUtils.isEmpty(response.data.nickName) ? response.data.phone : response.data.nickName;
        nickView.setText(nick);
        // An empty URL leaves the current avatar as it is.
        if (!TextUtils.isEmpty(response.data.headImgUrl)) {
            ImageLoadUtils.loadImage(headView, response.data.headImgUrl);
        }
    }

    public void setLevelInfo(BeanUserLevelInfo response) {
        // The level is hidden when there is no data, the name is empty, or the user is already
        // logged out when the response arrives.
        if (response.data == null || TextUtils.isEmpty(response.data.levelName) || !AppInfoUtil.isLogin()) {
            levelView.setVisibility(View.GONE);
            return;
        }
        levelView.setText(response.data.levelName);
        levelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all three views. loginView is visible only when logged out, so a
        // click on it always leads to login.
        if (AppInfoUtil.isLogin()) {
            activity.startActivity(new Intent(activity, UserInfoActivity.class));
        } else {
            LoginNavigator.toLogin(activity);
        }
    }
}
