/*
 * Shows the user's mall business card: avatar and a rule text with the rate highlighted, plus a
 * share button. The card arrives as a DistBeanShowMallCard event, which is received only while the
 * screen is in the foreground, because onResume registers and onPause unregisters. The share
 * button does nothing until a successful event has stored mallCard.
 */
package com.dranerel.distribution.home.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanShowMallCard;
import com.dranerel.distribution.bean.inner.MallCard;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import manager.ShareManager;

public class TemplateMallCardActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private TextView shareButton;
    private TextView titleView;
    private TextView ruleView;
    private SimpleDraweeView userAvatarView;
    /**
     * Last card received with a success code; it stays null until then, which blocks sharing.
     */
    private MallCard mallCard;

    private void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        userAvatarView = (SimpleDraweeView) findViewById(R.id.userAvatorDV);
        shareButton = (TextView) findViewById(R.id.shareBtnTV);
        titleView = (TextView) findViewById(R.id.titleTV);
        userAvatarView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            // Falls back to a default title string when there is no card or its nickname is empty,
            // then adds a second title string.
            String nickName = mallCard != null && !TextUtils.isEmpty(mallCard.nickname) ? mallCard.nickname : context.getString(R.string.dist_share_my_business_card_share_title);
            String title = nickName + context.getString(R.string.dist_share_my_business_card_share_title2);
            String content = getString(R.string.dist_share_content4);

            // Sharing needs a loaded card. Before one arrives, tapping share has no effect.
            if (mallCard != null) {
                String shareTargetUrl = ShareUrlBuilder.build("2000", AppInfoUtil.getUin());
                LogUtil.log("BDEGO", "shareTargetUrl =" + shareTargetUrl);
                ShareActivity.getInstance((Activity) context, context).showShareDialog(title, content, R.drawable.ic_share_logo, shareTargetUrl, true);
            }
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.t_dist_mall_card_activity);
        initView();
        LogUtil.log("BDEGO", "onCreate");
    }

    /**
     * Invoked by EventBus by name while registered. A success with null data returns without
     * changing the screen.
     */
    public void onEvent(DistBeanShowMallCard event) {
        if (event.data != null) {
            LogUtil.log("BDEGO", event.data.nickname);
        }
        if (event.isSuccessCode()) {
            MallCard obj = event.data;
            if (obj == null) {
                return;
            }
            mallCard = obj;

            if (!TextUtils.isEmpty(obj.headimgurl)) {
                ImageLoadUtils.loadImage(userAvatarView, event.data.headimgurl);
            } else {
                ImageLoadUtils.loadImage(userAvatarView, Uri.parse("res:///" + R.drawable.ic_default_headimg));
            }

            if (!TextUtils.isEmpty(event.data.rule)) {
                // Appends the rate to the rule text in red using HTML font markup. Nothing is set
                // when the rule is empty.
                titleView.setText(Html.fromHtml(event.data.rule + "<font color = '#ff0000'>" + event.data.rate + "</font>"));
            }

            TextUtils.isEmpty(event.data.tips);
        } else if (event.isErrorCode()) {
            ToastUtils.showMessage(context, context.getString(R.string.text_network_error));
        } else {
            ToastUtils.showMessage(context, event.desc);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("BDEGO", "onPause");
        // Stops delivery while paused, so card events aren't handled in the background.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("BDEGO", "onResume");
        ShareManager.getInstance().refresh();
        // Registers on every resume, paired with the unregister in onPause, so registration is
        // never doubled.
        EventBusUtils.register(this);
    }

}
