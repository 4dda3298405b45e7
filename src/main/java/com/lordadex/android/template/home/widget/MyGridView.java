/*
 * Connects five items of the profile page's tool grid to one click handler. requestData fires
 * three API requests while logged in, and the page feeds the results back through setVipCard,
 * setCcbParam and setCardNo. Every click first checks login and sends the user to the login screen
 * if needed. Each item then either starts an activity built from the stored state or, for
 * recharge, only sends a request.
 */
package com.lordadex.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanBindVipCard;
import com.lordadex.android.template.user.activity.RegisterMemberActivity;
import com.lordadex.android.template.user.activity.UserCouponMainActivity;
import com.lordadex.android.template.user.activity.VIPCardIntegralRecordActivity;
import com.lordadex.android.template.user.activity.VIPCardManageActivity;

import api.ApiClient;

/**
 * "我的"页的工具格（gridLayout）：优惠券、会员卡、积分、话费充值、建行专区，都要先登录。
 * 会员卡按会员状态打开会员卡管理或注册会员；话费充值先取授权码（BeanAuthCode，由页面打开充值页）；
 * 建行专区有参数时才显示，打开参数给的地址。
 */
public class MyGridView implements View.OnClickListener {
    private final Activity activity;
    private final View couponItem;
    private final View vipCardItem;
    private final View integralItem;
    private final View virtualPayItem;
    private final View ccbItem;

    /**
     * Null until the page passes the VIP status back; onClick treats null the same as a
     * non-member.
     */
    private BeanBindVipCard vipCard;
    /**
     * Empty or null keeps the CCB item hidden.
     */
    private String ccbParam;
    /**
     * 会员卡号（BeanUserVIPCardInfo），积分记录按它查
     */
    private String cardNo;

    public MyGridView(Activity activity, View layout) {
        this.activity = activity;
        couponItem = layout.findViewById(R.id.couponItem);
        vipCardItem = layout.findViewById(R.id.vipCardItem);
        integralItem = layout.findViewById(R.id.integralItem);
        virtualPayItem = layout.findViewById(R.id.virtualPayItem);
        ccbItem = layout.findViewById(R.id.ccbItem);
        couponItem.setOnClickListener(this);
        vipCardItem.setOnClickListener(this);
        integralItem.setOnClickListener(this);
        virtualPayItem.setOnClickListener(this);
        ccbItem.setOnClickListener(this);
        // Hidden until setCcbParam receives a non-empty value.
        ccbItem.setVisibility(View.GONE);
    }

    /**
     * 已登录时请求会员状态（BeanBindVipCard）、建行参数（BeanCcbParam）和会员卡信息（BeanUserVIPCardInfo）
     */
    public void requestData() {
        // When logged out, nothing is requested and the fields keep any earlier values.
        if (AppInfoUtil.isLogin()) {
            ApiClient.getInstance().queryVipCardStatus();
            ApiClient.getInstance().getCcbParam();
            ApiClient.getInstance().requestVIPCardInfo();
        }
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setVipCard(BeanBindVipCard vipCard) {
        this.vipCard = vipCard;
    }

    public void setCcbParam(String ccbParam) {
        this.ccbParam = ccbParam;
        ccbItem.setVisibility(TextUtils.isEmpty(ccbParam) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The login check comes first for every item, so none of the actions below can run while
        // logged out.
        if (!AppInfoUtil.isLogin()) {
            LoginNavigator.toLogin(activity);
            return;
        }
        if (v == couponItem) {
            activity.startActivity(new Intent(activity, UserCouponMainActivity.class));
        } else if (v == vipCardItem) {
            // Management opens only when the user is both a VIP and has complete info. A VIP with
            // incomplete info gets TYPE_COMPLETE; a non-VIP, or a null vipCard, gets
            // TYPE_REGISTER.
            if (vipCard != null && vipCard.isVip() && vipCard.isInfoFull()) {
                activity.startActivity(new Intent(activity, VIPCardManageActivity.class));
            } else {
                Intent intent = new Intent(activity, RegisterMemberActivity.class);
                intent.putExtra("TYPE", vipCard != null && vipCard.isVip()
                        ? RegisterMemberActivity.TYPE_COMPLETE : RegisterMemberActivity.TYPE_REGISTER);
                activity.startActivity(intent);
            }
        } else if (v == integralItem) {
            // cardNo is passed as it stands and is still null if the card info has not arrived
            // yet.
            activity.startActivity(new Intent(activity, VIPCardIntegralRecordActivity.class)
                    .putExtra(VIPCardIntegralRecordActivity.EXTRA_CARD_NO, cardNo));
        } else if (v == virtualPayItem) {
            // This only sends the request; no activity starts from this click.
            ApiClient.getInstance().getAuthCode();
        } else if (v == ccbItem) {
            Intent intent = new Intent(activity, TWebActivity.class);
            // ccbParam is non-empty here, because the item is visible, and so clickable, only when
            // it is.
            intent.putExtra("url", ccbParam);
            activity.startActivity(intent);
        }
    }
}
