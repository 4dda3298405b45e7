/*
 * Scans product barcodes with a ZBar camera view, or takes a code typed into barcodeEdit, and
 * looks the code up for the store passed in the intent. requestProduct stores the code and calls
 * ScanCodeBuyApi.queryProduct, tagged with ScanCodeBuyCaptureActivity.class. The reply arrives as
 * a BeanScanCodeBuyProduct event that either opens ScanCodeBuyProductActivity or shows an error
 * dialog. The camera runs from onStart to onStop, and spotting restarts in onResume and after each
 * result. The activity is subscribed to EventBus only between onResume and onPause.
 */
package com.lordadex.android.scancodebuy.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyProduct;

import api.ScanCodeBuyApi;

public class ScancodeBuyZbarCaptureActivity extends ApActivity implements QRCodeView.Delegate, View.OnClickListener {

    /**
     * Holds the ZBarView found in onCreate; the lifecycle methods start and stop its camera and
     * spotting.
     */
    private QRCodeView qrCodeView;

    /**
     * Holds the last requested code, so the product screen receives the same code the reply
     * belongs to.
     */
    private String upc;

    private String storeCode;
    private String storeName;

    private EditText barcodeEdit;

    /**
     * A missing store code shows a toast and calls finish(). finish only schedules the close, so
     * the rest of onCreate still runs with storeCode null, and the cart button checks for that.
     */
    private void readIntentExtras(Intent intent) {
        if (intent.hasExtra("EXTRA_STORE_CODE")) {
            storeCode = intent.getStringExtra("EXTRA_STORE_CODE");
        } else {
            ToastUtils.show(this, "亲，请先选择一个扫码购门店");
            finish();
        }

        if (intent.hasExtra("EXTRA_STORE_NAME")) {
            storeName = intent.getStringExtra("EXTRA_STORE_NAME");
        }
    }

    /**
     * When the camera cannot be opened, offers to open system settings. The positive button (-1)
     * opens Settings.ACTION_SETTINGS, or wireless settings on API level 10 and below, and the
     * negative button (-2) finishes the activity.
     */
    private void checkCameraPermission() {
        if (!isCameraAvailable()) {
            CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(context)
                    .setTitle(context.getString(R.string.app_tip)).setTitleGravity(Gravity.CENTER)
                    .setMessage(context.getString(R.string.scan_open_setting)).setMessageGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.text_confirm).setNegativeButton(R.string.text_cancel)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .build();
            dialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int dialogType, int dialogButton, Dialog dilog) {
                    if (dialogButton == -1) {
                        if (Build.VERSION.SDK_INT > 10) {
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } else {
                            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    } else if (dialogButton == -2) {
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Probes the camera by opening it and writing its own parameters back; any exception means it
     * is unavailable. The camera is released whenever it was opened, so the scanner can open it
     * afterwards.
     */
    private static boolean isCameraAvailable() {
        Camera camera = null;
        boolean res = true;
        try {
            camera = Camera.open();
            Camera.Parameters param = camera.getParameters();
            camera.setParameters(param);
        } catch (Exception e) {
            res = false;
        }
        if (camera != null) {
            camera.release();
        }
        return res;
    }

    /**
     * Both the button and a cancel restart spotting, so scanning resumes however the dialog is
     * closed.
     */
    private void showErrorDialog(String msg) {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .setContext(context)
                .setMessage(msg).setMessageGravity(Gravity.CENTER)
                .setCancelable(true)
                .setSingleButton(R.string.text_confirm)
                .setCanceledOnTouchOutside(true)
                .build();

        dialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int dialogType, int dialogButton, Dialog dialog) {
                restartScanning();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                restartScanning();
            }
        });

        dialog.show();
    }

    private void restartScanning() {
        qrCodeView.startSpot();
    }

    private void vibrate2() {
        // Vibrates for 200 ms as feedback for each decoded result.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * The class passed to queryProduct is a tag that onEventMainThread checks, so replies carrying
     * a different tag are ignored.
     */
    public void requestProduct(String _upc) {
        upc = _upc;
        ParamScanCodeBuyProduct product = new ParamScanCodeBuyProduct(storeCode, _upc);
        ScanCodeBuyApi.getInstance().queryProduct(product, ScanCodeBuyCaptureActivity.class);
        show();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.error("ScancodeBuyZbarCaptureActivity", "打开相机出错");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.info("ScancodeBuyZbarCaptureActivity", "result:" + result);
        vibrate2();
        // An empty result shows a toast and resumes scanning. A result that is not a UPC after
        // trimming resumes scanning silently, without a request.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            restartScanning();
        } else {
            LogUtil.debug("camera scan code :" + result);

            if (ProductUrlParser.isUpcCode(result.trim())) {
                requestProduct(result.trim());
            } else {
                restartScanning();
            }
        }
    }

    public void initView() {
        ImageView cartView = bindImageResource(R.id.actionMoreIV, R.mipmap.ic_cart);
        cartView.setVisibility(View.VISIBLE);
        bindClick(cartView, this);

        findViewAndBindClick(R.id.backIV, this);
        bindText(R.id.pageTitleTV, getString(R.string.barcode_buy_scan_code_capture_title));
        barcodeEdit = (EditText) findView(R.id.barcodeET);
        findViewAndBindClick(R.id.queryBT, this);

        readIntentExtras(getIntent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionMoreIV: // 打开购物车
                // Without a store code the cart cannot be opened, so the tap is ignored.
                if (TextUtils.isEmpty(storeCode)) {
                    return;
                }
                LoginNavigator.openCart(this, storeCode, storeName);
                break;
            case R.id.backIV:
                finish();
                break;

            case R.id.queryBT:
                // Typed codes skip the UPC check that scans go through; only empty input is
                // rejected.
                String inputCode = barcodeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(inputCode)) {
                    requestProduct(inputCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scancode_zbar);
        initView();

        qrCodeView = (ZBarView) findViewById(R.id.zbarview);
        qrCodeView.setDelegate(this);
        LogUtil.debug("##### onCreate");
    }

    @Override
    protected void onDestroy() {
        // Frees the scanner's resources before the activity itself is torn down.
        qrCodeView.onDestroy();   // 销毁二维码扫描控件
        super.onDestroy();
    }

    @UiThread
    @Keep
    public void onEventMainThread(final BeanScanCodeBuyProduct product) {
        // Skips replies whose tag is not ScanCodeBuyCaptureActivity.class, the tag that
        // requestProduct sends.
        if (!product.isEquals(ScanCodeBuyCaptureActivity.class)) return;
        dismissDialog();
        // Spotting restarts before the outcome is handled. A success with null data then does
        // nothing more.
        restartScanning();
        if (!product.isSuccessCode()) {
            showErrorDialog(TextUtils.isEmpty(product.desc) ? getString(R.string.text_network_error) : product.desc);
        } else {
            if (product.data == null) return;

            Intent intent = new Intent(this, ScanCodeBuyProductActivity.class);
            intent.putExtra("EXTRA_STORE_CODE", storeCode);
            intent.putExtra("EXTRA_UPC", upc);
            // If a ScanCodeBuyProductActivity is already in the task, the activities above it are
            // cleared and it is reused instead of another one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While unregistered, a product reply posted on the bus does not reach this instance.
        EventBusUtils.unregister(this);
        LogUtil.debug("##### onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("##### onResume");
        restartScanning();
        EventBusUtils.register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.debug("##### onStart");
        // Starts the camera preview and draws the scan frame; spotting itself starts in onResume.
        qrCodeView.startCamera();
        qrCodeView.showScanRect();
    }

    @Override
    protected void onStop() {
        // Closes the camera whenever the activity stops, and onStart reopens it on return.
        qrCodeView.stopCamera();
        super.onStop();
        LogUtil.debug("##### onStop");
    }
}
