/*
 * Shows a card holder name, the card number and a QR code of that number in a title-less dialog
 * that closes on a tap. The constructor only stores the two strings; they are bound to views in
 * onCreate, once the layout exists. The QR bitmap is drawn at 200 dp converted to pixels. It is
 * skipped when the number is empty and left blank when encoding fails.
 */
package com.lordadex.android.template.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.lib.base.utils.DimenUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.google.zxing.WriterException;
import com.lordadex.android.R;

import qrcode.QrCodeEncoder;

/**
 * 会员卡二维码：持卡人姓名、卡号的二维码和卡号；点击任意处关闭
 */
public class CouponTipDialog extends Dialog {

    private final String cardName;
    private final String cardNo;

    public CouponTipDialog(Context context, String cardName, String cardNo) {
        super(context);
        this.cardName = cardName;
        this.cardNo = cardNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; once content is installed,
        // Android rejects further feature requests with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_tip);
        // Touches outside the window also close the dialog, in addition to the click listener on
        // rootLL below.
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.tvCardName)).setText(cardName);
        ((TextView) findViewById(R.id.tvCardNo)).setText(cardNo);
        // 没有卡号时不画二维码
        if (!TextUtils.isEmpty(cardNo)) {
            // The size is converted from dp per device, so the code takes the same on-screen space
            // on every screen density.
            int size = DimenUtil.dip2px(getContext(), 200);
            ((ImageView) findViewById(R.id.ivQrCode)).setImageBitmap(createQrCode(cardNo, size));
        }
        // Any click that reaches the rootLL view dismisses the dialog.
        findViewById(R.id.rootLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 黑白二维码，size×size像素；生成失败时为null
     */
    private static Bitmap createQrCode(String content, int size) {
        try {
            return QrCodeEncoder.createQrCode(content, size);
        } catch (WriterException e) {
            LogUtil.error("CouponTipDialog", e);
            // A null result leaves the ImageView without a bitmap instead of crashing the dialog.
            return null;
        }
    }
}
