/*
 * Bottom-sheet dialog that shows an optional earnings line, selling point and product image above
 * a row of share targets, and forwards each tap to a DialogCallback. The constructor only stores
 * the values; onCreate builds the views, hides any part whose value is empty and wires every
 * button to onClick. Apart from cancel, the dialog never closes itself when a callback is present,
 * so each callback method must dismiss it if that is wanted.
 */
package com.dranerel.distribution.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.distribution.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 分销商品的分享面板（底部弹出）：上面是分享可赚的佣金、卖点和商品图，下面是各分享方式，
 * 选中的方式交给DialogCallback，由它决定是否关闭面板
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null. In that case every button only dismisses the dialog.
     */
    private final DialogCallback callback;
    private final String shareTitle;
    private final String shareContent;
    private final String shareImageUrl;

    /**
     * 选中的分享方式
     */
    public interface DialogCallback {
        void onWeixin();

        void onWeixinCircle();

        void onSina();

        void onQzone();

        void onQq();

        void onSms();

        void onQrCode();

        void onCopyLink();

        /**
         * 多图分享
         */
        void onDialogShare();
    }

    /**
     * @param title    分享可赚的佣金（已格式化的金额），为空时不显示
     * @param content  商品卖点，为空时不显示
     * @param imageUrl 商品图，为空时不显示
     */
    public ShareDialog(Activity activity, DialogCallback callback, String title, String content, String imageUrl) {
        // Text and image are applied later in onCreate, not here.
        super(activity, R.style.CommonShareDialogStyle);
        this.callback = callback;
        this.shareTitle = title;
        this.shareContent = content;
        this.shareImageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_rebate_share_dialog);
        // Pins the window to the bottom edge at full width. The null check skips this when no
        // window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);

        TextView titleView = (TextView) findViewById(R.id.shareTitleTV);
        TextView contentView = (TextView) findViewById(R.id.shareContentTV);
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.shareImageDV);
        if (TextUtils.isEmpty(shareTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            // The amount is inserted into the dist_share_dialog_earn format string rather than
            // shown raw.
            titleView.setText(getContext().getString(R.string.dist_share_dialog_earn, shareTitle));
        }
        if (TextUtils.isEmpty(shareContent)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(shareContent);
        }
        if (TextUtils.isEmpty(shareImageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoadUtils.loadImage(imageView, shareImageUrl);
        }

        // Every id must exist in dist_rebate_share_dialog, because a null from findViewById would
        // throw on setOnClickListener.
        int[] ids = {R.id.shareWeixinTV, R.id.shareWeixinCircleTV, R.id.shareQqTV, R.id.shareQzoneTV,
                R.id.shareSinaTV, R.id.shareSmsTV, R.id.shareCopyLinkTV, R.id.shareQrCodeTV, R.id.shareMorePicTV,
                R.id.shareCancelTV};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel is checked before the callback so it dismisses even when no callback is set.
        if (id == R.id.shareCancelTV) {
            dismiss();
        } else if (callback == null) {
            dismiss();
        } else if (id == R.id.shareWeixinTV) {
            callback.onWeixin();
        } else if (id == R.id.shareWeixinCircleTV) {
            callback.onWeixinCircle();
        } else if (id == R.id.shareQqTV) {
            callback.onQq();
        } else if (id == R.id.shareQzoneTV) {
            callback.onQzone();
        } else if (id == R.id.shareSinaTV) {
            callback.onSina();
        } else if (id == R.id.shareSmsTV) {
            callback.onSms();
        } else if (id == R.id.shareCopyLinkTV) {
            callback.onCopyLink();
        } else if (id == R.id.shareQrCodeTV) {
            callback.onQrCode();
        } else if (id == R.id.shareMorePicTV) {
            // The more-pictures button maps to onDialogShare.
            callback.onDialogShare();
        }
    }
}
