/*
 * A banner ad that inflates its own layout, sizes its image from XML attributes or the screen
 * width, and takes the image and click target from setAdUrlAndTargetUrl. A click either dispatches
 * the target through AppJsonHandler or opens it as a web page, then sends an analytics event for
 * the page type. The close button slides the view out, hides it and stores the close time per page
 * type through AppInfoUtil. Every constructor routes through init, and a click does nothing until
 * setAdUrlAndTargetUrl has supplied a target.
 */
package com.lordadex.android.template.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.DimenUtil;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

import analytics.AnalyticsTracker;

public class AdView extends RelativeLayout {

    /**
     * Package-private; filled from R.id.sd_ad in init.
     */
    SimpleDraweeView adImage;
    private String targetUrl;
    private Context context;
    private TextView closeButton;
    private float screenWidth;
    /**
     * Key for the stored close time and for choosing the analytics position; empty until
     * setAdUrlAndTargetUrl runs.
     */
    private String pageType = "";

    /**
     * 广告显示的频率
     */
    public enum Frequency {
        /**
         * The values 0 to 2 are exposed through getValue; nothing in this class reads them.
         */
        ONLY_ONE_TIME(0),
        ONE_TIME_EVERYDAY(1),
        EVERYDAY(2);

        Frequency(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }

    }

    /**
     * This constructor calls init with no attributes, so the default sizes apply.
     */
    public AdView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public String getPAGE() {
        // Looks up a string resource named after the runtime class's simple name, e.g. AdView;
        // when none exists the id is 0 and the simple name itself is returned.
        int resId = context.getResources().getIdentifier(this.getClass().getSimpleName(), "string", context.getPackageName());
        return resId == 0 ? this.getClass().getSimpleName() : context.getString(resId);
    }

    /**
     * 设置广告的图片资源和点击了广告后需要跳转的地址
     *
     * @param adUrl
     * @param url
     * @param pageType 所在的大分页
     */
    public void setAdUrlAndTargetUrl(String adUrl, String url, String pageType) {
        LogUtil.i("mess", "targetUrl:" + url);
        // The image is loaded through ImageLoadUtils, and the target and page type are kept for
        // the click and close handlers.
        ImageLoadUtils.loadImage(adImage, adUrl);
        this.targetUrl = url;
        this.pageType = pageType;
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);

    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    // 初始化
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // attachToRoot true inflates the layout as children of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_adview, this, true);

        closeButton = (TextView) this.findViewById(R.id.tv_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        // 跳转到广告的目标页面
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no target the click is ignored and no event is reported.
                if (TextUtils.isEmpty(targetUrl)) {
                    return;
                }
                // Targets that AppJsonParser recognises are handled as in-app routes; any other
                // target is passed to openWeb.
                if (AppJsonParser.parse(targetUrl) != null || TextUtils.isEmpty(targetUrl)) {
                    AppJsonHandler.handle(context, targetUrl);
                } else {
                    AppJsonHandler.openWeb(context, "", targetUrl);
                }
                reportAdClick();
            }
        });

        adImage = (SimpleDraweeView) findViewById(R.id.sd_ad);

        ViewGroup.LayoutParams params = adImage.getLayoutParams();

        // 获得这个控件对应的属性。
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdView);
        // 获得属性值
        float defaultHeightWidthRadio = a.getFloat(2, 1.0f);
        // Index 2 is the width-to-height ratio with default 1.0, index 1 the width and index 0 the
        // height; a width or height of zero or less counts as unset.
        float configWidth = a.getFloat(1, 0);
        float configHeight = a.getFloat(0, 0);
        screenWidth = DimenUtil.getScreenSize(context)[0];

        // Both sizes set: they are used as given.
        if (configWidth > 0 && configHeight > 0) {
            int height = (int) configHeight;
            int width = (int) configWidth;
            params.height = height;
            params.width = width;
        } else if (configWidth <= 0 && configHeight > 0) {
            // Height only: width = height × ratio, e.g. height 200 at ratio 2.0 gives width 400.
            int height = (int) configHeight;
            int width = (int) (configHeight * defaultHeightWidthRadio);
            params.height = height;
            params.width = width;
        } else if (configWidth > 0 && configHeight <= 0) {
            // Width only: height = width ÷ ratio, e.g. width 600 at ratio 2.0 gives height 300.
            int width = (int) configWidth;
            int height = (int) (configWidth / defaultHeightWidthRadio);
            params.width = width;
            params.height = height;
        } else {
            // Neither set: height = screen width ÷ ratio and the layout's width is kept, e.g. 1080
            // px at ratio 1.0 gives 1080 px.
            int height = (int) (DimenUtil.getScreenSize(context)[0] / defaultHeightWidthRadio);
            params.height = height;
        }
        adImage.setLayoutParams(params);
        // Recycled only after every attribute has been read.
        a.recycle();
    }

    /**
     * 关闭广告页
     */
    private void closeAd() {
        // Slides the view right by one parent width with no vertical movement.
        final Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        // With fillAfter false the view would snap back when the animation ends, so the end
        // listener hides it instead.
        animation.setFillAfter(false);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                AdView.this.setVisibility(View.GONE);
            }
        });

        this.startAnimation(animation);
        // The close time is stored as soon as the animation starts, keyed by pageType.
        AppInfoUtil.setAdCloseTime(pageType, new Date().getTime());
    }

    private Intent buildWebIntent(String finalTargetUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (finalTargetUrl != null) {
            intent.putExtra("url", finalTargetUrl);
        }

        intent.setComponent(new ComponentName("com.bdego.android", "com.bdego.android.base.activity.TWebActivity"));
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void reportAdClick() {
        // Only the five listed page types map to positions 1 to 5; any other type reports nothing.
        if (TextUtils.isEmpty(pageType)) return;
        int position = 0;
        switch (pageType) {
            case "user_home":
                position = 1;
                break;
            case "user_order":
                position = 2;
                break;
            case "user_wuliu":
                position = 3;
                break;
            case "paysuccess":
                position = 4;
                break;
            case "goods_search":
                position = 5;
                break;
        }
        if (position == 0) {
            return;
        }
        // e.g. pageType user_order gives position 2 and the event id 13010.3.2.
        String eventId = String.format("13010.3.%d", position);
        AnalyticsTracker.getInstance().trackEvent(eventId, "", getPAGE(), "", "", AppInfoUtil.getTrackParam());
    }
}
