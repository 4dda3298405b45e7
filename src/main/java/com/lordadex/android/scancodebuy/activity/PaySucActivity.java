/*
 * Payment success screen for scan-and-buy. It shows the order number from the launching intent,
 * the time the screen opened and a QR code of the order number. Back and the show-order button
 * both post the "EVENT_PAY_SUC" string on the default EventBus before leaving. The save button
 * encodes the QR code again, writes it out and asks the media scanner to index the file.
 */
package com.lordadex.android.scancodebuy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.commonbusinesslib.utils.TimeUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.google.zxing.WriterException;
import qrcode.QrCodeEncoder;

import de.greenrobot.event.EventBus;

/**
 * 扫码购支付成功界面
 */
public class PaySucActivity extends ApActivity implements View.OnClickListener {

    /**
     * 参数key：订单号
     */
    static String EXTRA_ORDER_NO = "extra_orderno";
    /**
     * 订单号
     */
    private String orderNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scancode_paysuc);
        if (getIntent().hasExtra(EXTRA_ORDER_NO))
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        EventBusUtils.register(this);
        findViewAndBindClick(R.id.backBtn, this);
        findViewAndBindClick(R.id.btnShowOrder, this);
        findViewAndBindClick(R.id.btnSavePic, this);
        bindText(R.id.tv_order_code, orderNo);
        bindText(R.id.tv_order_tips, getString(R.string.barcode_order_tip2));
        // The displayed order time is the moment this screen opens, not a time read from the
        // order.
        bindText(R.id.tv_order_time, TimeUtil.getInstance().format(System.currentTimeMillis()));
        ImageView ivImage = (ImageView) findViewById(R.id.imageView);
        Bitmap bitmap = null;
        try {
            // Encoded at size 350 for display; if encoding fails the image view keeps its layout
            // content.
            bitmap = QrCodeEncoder.createQrCode(orderNo, 350);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            ivImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Other screens listening for this string are told payment finished before this
                // one closes.
                EventBus.getDefault().post("EVENT_PAY_SUC");
                finish();
                break;
            case R.id.btnSavePic:
                Bitmap bitmap = null;
                try {
                    // Encoded again at size 300 for the saved file, apart from the displayed
                    // bitmap.
                    bitmap = QrCodeEncoder.createQrCode(orderNo, 300);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    Uri uri = ImageUploadQueue.saveBitmap(bitmap, orderNo);
                    if (uri != null) {
                        ToastUtils.show(context, "保存成功！" + ImageUploadQueue.getPath(context, uri));
                        // Broadcasting the saved file's URI lets the media scanner add it so it
                        // shows in the gallery.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    } else {
                        ToastUtils.show(context, "保存失败！");
                    }
                }
                break;
            case R.id.btnShowOrder:
                EventBus.getDefault().post("EVENT_PAY_SUC");

                Intent intent = new Intent(context, ScanCodeOrderDetailActivity.class);
                intent.putExtra("extra_orderno", orderNo);
                // CLEAR_TOP removes activities stacked above an existing order detail screen
                // instead of adding a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * EventBus handler for String events, including the EVENT_PAY_SUC this screen posts itself;
     * such events are ignored here.
     */
    public void onEvent(String event) {

    }
}
