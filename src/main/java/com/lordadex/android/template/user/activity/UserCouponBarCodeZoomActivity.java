/*
 * Shows a code full-screen as a CODE_128 barcode image, with the code text underneath. A tap on
 * the background closes the screen, and so does the string "closeActivity" delivered as an event.
 */
package com.lordadex.android.template.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.lib.base.utils.DensityUtil;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.DimenUtil;
import com.lordadex.android.R;
import com.google.zxing.BarcodeFormat;

import qrcode.QrCodeGenerator;

public class UserCouponBarCodeZoomActivity extends ApActivity {
    public static final String EXTRA_CODE = "code";
    public static final String ACTION_CLOSE = "closeActivity";

    private String code;
    private ImageView barCodeImage;
    private TextView barCodeText;

    private void renderBarCode() {
        // A missing or empty code leaves both the image and the text empty.
        if (!TextUtils.isEmpty(code)) {
            // The width is the screen width minus 60 dp, and the height is width / 4.2 truncated.
            // For example, a 1080 px screen at density 3 gives 1080 − 180 = 900 px wide and 214 px
            // high.
            int width = DimenUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 60.0F);
            int height = (int) (width / 4.2);
            ViewGroup.LayoutParams params = barCodeImage.getLayoutParams();
            params.width = width;
            params.height = height;
            barCodeImage.setLayoutParams(params);


            QrCodeGenerator generator = new QrCodeGenerator(this);
            // The bitmap is encoded at the same size as the view's layout params, so it fills the
            // ImageView exactly.
            Bitmap qrCode = generator.encode(code, width, height, BarcodeFormat.CODE_128);
            barCodeImage.setImageBitmap(qrCode);
            barCodeText.setText(code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any content is set up, and onDestroy unregisters it.
        EventBusUtils.register(this);
        setContentView(R.layout.user_coupon_barcode_zoom_activity);
        code = getIntent().getStringExtra(EXTRA_CODE);
        barCodeImage = (ImageView) findViewById(R.id.barCodeIV);
        barCodeText = (TextView) findViewById(R.id.barCodeTextTV);

        findViewById(R.id.backgroundLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        renderBarCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Any string other than ACTION_CLOSE is ignored.
     */
    public void onEventMainThread(String action) {
        if (ACTION_CLOSE.equals(action)) {
            finish();
        }
    }
}
