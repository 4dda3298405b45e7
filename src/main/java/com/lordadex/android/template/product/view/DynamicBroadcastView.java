/*
 * Shows one broadcast entry, an avatar and a formatted line of text, which slides up and fades in,
 * then slides further up and fades out after a delay. setDynamicBroadcast picks a string resource
 * by act type, fills the text and avatar, runs fadeIn and posts hideRunnable 4000 ms later.
 * hideRunnable calls dismiss, which runs fadeOut. Each fade animates the avatar and text with one
 * shared AnimationSet, while a separate ObjectAnimator fades the alpha of the whole view.
 */
package com.lordadex.android.template.product.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BroadcastInfo;
import com.lordadex.android.template.utils.DateFormatUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class DynamicBroadcastView extends LinearLayout {
    int pendingOffset;
    int pendingOffsetY;
    LinearLayout parentLayout;
    SimpleDraweeView avatarView;
    TextView contentView;

    Animation animation;
    /**
     * The last measure specs, written in onMeasure; they stay zero until the first measure pass.
     */
    int widthSpec;
    int heightSpec;
    private int displayDuration = 3 * 1000;
    /**
     * Durations in milliseconds: fadeIn reads the 500 ms value and fadeOut reads the 1000 ms
     * value.
     */
    private int fadeInDuration = 500;
    private int fadeOutDuration = 1000;

    public DynamicBroadcastView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_dynamic_broadcast, this, true);
        initViews(context);
    }

    public DynamicBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor and the context-only one inflate the layout and find the child views;
        // the other constructors leave avatarView and contentView null, so setDynamicBroadcast
        // would throw on a view built through them.
        LayoutInflater.from(context).inflate(R.layout.layout_dynamic_broadcast, this, true);
        initViews(context);

    }

    public DynamicBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicBroadcastView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The set starts one full own-height below (a Y delta of 1.0 relative to self) and moves to
     * rest while alpha goes from 0 to 1 over fadeInDuration. Passing true to the set shares the
     * accelerate-decelerate interpolator with both child animations.
     */
    private void fadeIn() {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(fadeInDuration);
        // fillAfter keeps the final state, in place and fully opaque, after the 500 ms run ends.
        animationSet.setFillAfter(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.i("mess", "onAnimationStart........");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.i("mess", "onAnimationEnd........");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Visibility is restored first because the end callback in fadeOut leaves both children
        // INVISIBLE.
        avatarView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        // The same set instance is started on both children, so they move in step.
        avatarView.startAnimation(animationSet);
        contentView.startAnimation(animationSet);
        // This animates the alpha property of the whole layout from 0 to 1, using the
        // ObjectAnimator default duration rather than fadeInDuration.
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).start();
    }

    /**
     * The reverse of fadeIn: the children travel from rest to one own-height above (a Y delta of
     * -1.0) while alpha drops from 1 to 0 over fadeOutDuration.
     */
    private void fadeOut() {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(fadeOutDuration);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // fillAfter is not set here, so the children would snap back into place when the
            // animation ends. Hiding them in this callback keeps them from showing again.
            @Override
            public void onAnimationEnd(Animation animation) {
                avatarView.setVisibility(View.INVISIBLE);
                contentView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        avatarView.startAnimation(animationSet);
        contentView.startAnimation(animationSet);
        // This fades the whole view to alpha 0. The view stays transparent until the next fadeIn
        // animates it back from 0 to 1.
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).start();
    }

    private void initViews(Context context) {
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        // The ll_parent container is always drawn at half opacity, independent of the fade
        // animations.
        parentLayout.setAlpha(0.5f);
        avatarView = (SimpleDraweeView) findViewById(R.id.sd_avatar);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * 消息消失的处理
     */
    Runnable hideRunnable = () -> dismiss();

    /**
     * Runs on the UI thread through postDelayed(hideRunnable); all it does is start fadeOut.
     */
    private void dismiss() {
        fadeOut();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthSpec = widthMeasureSpec;
        this.heightSpec = heightMeasureSpec;
    }


    /**
     * The text combines the nick name, a relative time and the goods name, with the template
     * chosen by act type: 3 uses get_params, 1 uses purchase_params and 2 uses share_params. Any
     * other act type leaves the text empty, but the avatar still loads and the animations still
     * run.
     */
    public void setDynamicBroadcast(BroadcastInfo.BroadcastDetails broadcastDetails) {
        String contentStr = "";
        switch (broadcastDetails.getActType()) {
            case 3:
                contentStr = getContext().getString(R.string.get_params
                        , broadcastDetails.getNickName()
                        , DateFormatUtils.formatTimeAgo(broadcastDetails.getCreateTime())
                        , broadcastDetails.getGoodsName());
                break;
            case 1:
                contentStr = getContext().getString(R.string.purchase_params
                        , broadcastDetails.getNickName()
                        , DateFormatUtils.formatTimeAgo(broadcastDetails.getCreateTime())
                        , broadcastDetails.getGoodsName());
                break;
            case 2:
                contentStr = getContext().getString(R.string.share_params
                        , broadcastDetails.getNickName()
                        , DateFormatUtils.formatTimeAgo(broadcastDetails.getCreateTime())
                        , broadcastDetails.getGoodsName());
                break;
        }
        contentView.setText(contentStr);
        LogUtil.i("mess", "-------------test");
        LogUtil.i("mess", "text:" + contentView.getText().toString());
        ImageLoadUtils.loadImage(avatarView, broadcastDetails.getHeadImgUrl());
        fadeIn();
        // The hide fires 4000 ms after this call, which is 3500 ms after the 500 ms fadeIn has
        // finished.
        postDelayed(hideRunnable, 4000L);
    }
}
