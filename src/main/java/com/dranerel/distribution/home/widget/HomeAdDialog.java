/*
 * Shows a single ad image with a close control, and a click on either one dismisses the dialog. A
 * click on the image first opens DistWebActivity with the link and title, but only when the link
 * is non-empty. The second constructor takes the strings directly; the first unpacks them from a
 * DistBeanHomeAd.
 */
package com.dranerel.distribution.home.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanHomeAd;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 分销首页的广告弹窗：一张广告图和关闭按钮，点图打开广告链接
 */
public class HomeAdDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final String imageUrl;
    private final String link;
    private final String title;

    private SimpleDraweeView adImage;
    private View closeButton;

    public HomeAdDialog(Activity activity, DistBeanHomeAd homeAd) {
        // Reads homeAd.data directly, so a DistBeanHomeAd without data throws here.
        this(activity, homeAd.data.advertImg, homeAd.data.advertLink, homeAd.data.advertContent);
    }

    /**
     * @param title 打开链接时网页的标题
     */
    public HomeAdDialog(Activity activity, String imageUrl, String link, String title) {
        super(activity, R.style.PostDialog);
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.link = link;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_home_ad_dialog);
        setCanceledOnTouchOutside(false);
        adImage = (SimpleDraweeView) findViewById(R.id.adImageDV);
        closeButton = findViewById(R.id.closeIV);
        ImageLoadUtils.loadImage(adImage, imageUrl);
        adImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == adImage && !TextUtils.isEmpty(link)) {
            Intent intent = new Intent(activity, DistWebActivity.class);
            // Literal extra keys; DistWebActivity receives the link and title under these names.
            intent.putExtra("url", link);
            intent.putExtra("EXTRA_TITLE", title);
            activity.startActivity(intent);
        }
        // Runs for both views, so a click on the image with an empty link just closes the dialog.
        dismiss();
    }
}
