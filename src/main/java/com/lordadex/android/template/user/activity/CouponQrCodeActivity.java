/*
 * Screen that shows one offline coupon: its title, description, validity period and code text,
 * plus a QR image of the code. The coupon arrives as a Serializable extra that start puts in, and
 * onCreate reads it once.
 */
package com.lordadex.android.template.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.lib.base.utils.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserOfflineCoupon;

import qrcode.QrCodeGenerator;

/**
 * 线下优惠券的二维码：券名、面额、有效期，和券码（trackData）的二维码，到店出示
 */
public class CouponQrCodeActivity extends ApActivity {

    private static final String EXTRA_COUPON = "EXTRA_COUPON";

    /**
     * Packs the coupon under EXTRA_COUPON, the same key that onCreate reads back.
     */
    public static void start(Activity activity, BeanUserOfflineCoupon.CouponItem coupon) {
        Intent intent = new Intent(activity, CouponQrCodeActivity.class);
        intent.putExtra(EXTRA_COUPON, coupon);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coupon_qrcode_activity);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BeanUserOfflineCoupon.CouponItem coupon = (BeanUserOfflineCoupon.CouponItem) getIntent().getSerializableExtra(EXTRA_COUPON);
        // Without a coupon only the back button is wired, and the fields stay as the layout
        // defines them.
        if (coupon == null) {
            return;
        }
        ((TextView) findViewById(R.id.couponTitleTV)).setText(coupon.couponTitle);
        ((TextView) findViewById(R.id.couponDescTV)).setText(coupon.couponDesc);
        ((TextView) findViewById(R.id.couponTimeTV)).setText(getString(R.string.user_period_validity,
                coupon.showStartTime, coupon.expiredTime));
        ((TextView) findViewById(R.id.couponCodeTV)).setText(coupon.trackData);
        // The code text is set even when it is empty, but a QR image is made only for a non-empty
        // code.
        if (!TextUtils.isEmpty(coupon.trackData)) {
            // The QR bitmap is a square of 200dp converted to pixels for this screen's density.
            int size = DensityUtil.dip2px(this, 200);
            Bitmap qrCode = new QrCodeGenerator(this).encode(coupon.trackData, size, size, BarcodeFormat.QR_CODE);
            ((ImageView) findViewById(R.id.couponQrCodeIV)).setImageBitmap(qrCode);
        }
    }
}
