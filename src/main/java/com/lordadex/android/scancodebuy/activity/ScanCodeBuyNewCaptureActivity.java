/*
 * Camera barcode scanner for one chosen store, used to look up a product by its code. On each
 * resume it checks that the camera can be opened. If it cannot, a dialog offers system settings or
 * closes the screen. A scanned code that looks like a product code, or a code typed into the edit
 * box, is sent as a product query together with the store code. The reply comes back on the event
 * bus, which is registered only between onResume and onPause. A reply with data opens the product
 * screen, one without data resumes scanning, and an error shows a dialog that resumes scanning
 * however it is closed.
 */
package com.lordadex.android.scancodebuy.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;

import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.widget.zxing.activity.CaptureActivity;
import com.google.zxing.Result;

import api.ScanCodeBuyApi;

public class ScanCodeBuyNewCaptureActivity extends CaptureActivity implements View.OnClickListener {

    /**
     * Set only from the launch intent; it is sent with every product query and must be present for
     * the cart button to work.
     */
    private String storeCode;
    private String storeName;
    /**
     * Holds the code of the latest query so the reply handler can pass it on; a second query
     * before the reply arrives replaces it.
     */
    private String scannedCode;

    private EditText barcodeEdit;

    /**
     * When the store code extra is missing, the screen shows a tip and finishes; the store name is
     * optional and stays null when absent.
     */
    private void readIntentExtras(Intent intent) {
        if (intent.hasExtra("EXTRA_STORE_CODE")) {
            storeCode = intent.getStringExtra("EXTRA_STORE_CODE");
        } else {
            ToastUtils.showToast(this, "亲，请先选择一个扫码购门店");
            finish();
        }

        if (intent.hasExtra("EXTRA_STORE_NAME")) {
            storeName = intent.getStringExtra("EXTRA_STORE_NAME");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so coming back from the settings screen tests the camera
        // again.
        checkCameraPermission();
        // Replies that arrive while the screen is paused are not delivered here, because the
        // handler is unregistered in onPause.
        EventBusUtils.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusUtils.unregister(this);
    }

    private void checkCameraPermission() {
        if (!isCameraAvailable()) {
            CommonDialog dialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(context.getString(R.string.app_tip)).setTitleGravity(Gravity.CENTER).setContent(context.getString(R.string.scan_open_setting)).setContentGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.text_confirm).setNegativeButton(R.string.text_cancel).setCanceledOnTouchOutside(true).setCancelable(false).build();
            dialog.setOnDialogButtonClickListener(new CommonDialog.DialogButtonListener() {
                                      @Override
                                      public void onButtonClick(int mType, int which, Dialog dialog) {
                                          if (which == DialogInterface.BUTTON_POSITIVE) {
                                              // API levels above 10 open the general settings
                                              // screen; older ones open the wireless settings
                                              // screen.
                                              if (Build.VERSION.SDK_INT > 10) {
                                                  context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                                              } else {
                                                  context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                              }
                                          } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                              finish();
                                          }
                                      }
                                  }
            );
            dialog.show();
        }
    }

    // Opening the camera and applying its parameters fails when access is denied.
    private static boolean isCameraAvailable() {
        Camera cam = null;
        boolean cameraAvailable = true;
        try {
            cam = Camera.open();
            Camera.Parameters camParameters = cam.getParameters();
            cam.setParameters(camParameters);
        } catch (Exception e) {
            cameraAvailable = false;
        } finally {
            // Releasing in finally frees the camera whether or not the parameter calls threw, so
            // the probe never holds it away from the scanner.
            if (cam != null) {
                cam.release();
            }
        }

        return cameraAvailable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_barcode_capture;
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.scan_text);
    }

    @Override
    public void onScanResult(Result result, Bitmap bitmap) {
        String barcode = result.getText();
        if (TextUtils.isEmpty(barcode)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            // An empty decode restarts the preview after a short delay so another code can be
            // read.
            restartPreviewAfterDelay(20);
        } else {
            LogUtil.debug("camera scan code :" + barcode);
            // Codes that are not product codes are silently ignored, and scanning goes on.
            if (ProductUrlParser.isUpcCode(barcode.trim())) {
                queryProduct(barcode.trim());
            } else {
                restartPreviewAfterDelay(20);
            }
        }
    }

    @Override
    public void initView() {
        ImageView actionMoreIV = bindImageResource(R.id.actionMoreIV, R.mipmap.ic_cart);
        actionMoreIV.setVisibility(View.VISIBLE);
        bindClick(actionMoreIV, this);

        findViewAndBindClick(R.id.backIV, this);
        bindText(R.id.pageTitleTV, getString(R.string.barcode_buy_scan_code_capture_title));

        // Codes typed into this box are trimmed in onClick but not checked with isUpcCode, unlike
        // scanned ones.
        barcodeEdit = (EditText) findView(R.id.barcodeET);
        findViewAndBindClick(R.id.queryBT, this);

        Intent intent = getIntent();

        // The extras are read only after all views are bound, so a missing store code still
        // finishes a fully built screen.
        readIntentExtras(intent);
    }

    public void queryProduct(String upc) {
        scannedCode = upc;
        // The class passed here tags the request, and onEventMainThread drops replies whose tag
        // differs, so both places must name the same class.
        ScanCodeBuyApi.getInstance().queryProduct(new ParamScanCodeBuyProduct(storeCode, upc), ScanCodeBuyCaptureActivity.class);
        // The dialog shown here is dismissed by dismissDialog() once a matching reply arrives.
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                finish();
                break;
            case R.id.actionMoreIV:
                // The cart opens only when a store code was received from the intent.
                if (TextUtils.isEmpty(storeCode)) {
                    return;
                }
                LoginNavigator.openCart(this, storeCode, storeName);
                break;
            case R.id.queryBT:

                String barcode = barcodeEdit.getText().toString().trim();
                // An empty or blank entry sends nothing.
                if (!TextUtils.isEmpty(barcode)) {
                    queryProduct(barcode);
                }
                break;
        }
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanScanCodeBuyProduct response) {
        // Replies tagged for another screen return before dismissDialog(), so they leave this
        // screen's dialog showing.
        if (!response.isEquals(ScanCodeBuyCaptureActivity.class)) return;
        dismissDialog();
        if (response.isSuccessCode()) {
            // A success without product data is ignored quietly and scanning resumes.
            if (response.data == null) {
                restartPreviewAfterDelay(20);
                return;
            }

            Intent intent = new Intent(this, ScanCodeBuyProductActivity.class);
            intent.putExtra("EXTRA_STORE_CODE", storeCode);
            intent.putExtra("EXTRA_UPC", scannedCode);
            // CLEAR_TOP reuses an existing product screen in the task and removes any activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {

            // Falls back to the generic network error text when the reply carries no description.
            String errorText = TextUtils.isEmpty(response.desc) ? getString(R.string.text_network_error) : response.desc;
            showScanError(errorText);
        }
    }

    /**
     * The single button and a cancel (back or outside tap) both restart the preview, so scanning
     * resumes however the dialog is closed.
     */
    private void showScanError(String errorText) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder();

        CommonDialog scanFailDialog = builder
                .setContext(context)
                .setContent(errorText)
                .setContentGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(true)
                .setSingleButton(R.string.text_confirm)
                .setCancelable(true)
                .build();

        scanFailDialog.setOnDialogButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int type, int which, Dialog dialog) {
                    restartPreviewAfterDelay(20);
                }
            }
        );

        scanFailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                restartPreviewAfterDelay(20);
            }
        });

        scanFailDialog.show();
    }
}
