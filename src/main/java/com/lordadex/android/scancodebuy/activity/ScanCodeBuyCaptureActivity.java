/*
 * Camera scanning screen for scan-and-buy in one store. A barcode arrives from the camera decoder
 * through handleDecode or from the typed field and query button, and both call searchProduct.
 * searchProduct remembers the code as upc, queries the product for the store code and shows a
 * progress dialog. The answer comes back as a BeanScanCodeBuyProduct event tagged with this class:
 * a product opens the product screen, no product restarts the preview, and an error shows a dialog
 * that restarts it when closed. onResume and onPause pair EventBus registration, the camera driver
 * and the decode handler, while the surface callbacks decide when the camera may open.
 */
package com.lordadex.android.scancodebuy.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;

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
import com.lordadex.android.scancodebuy.utils.scancode.ScanCodeBuyActivityHandler;
import com.lordadex.android.template.user.widget.scancode.camera.CameraManager;
import com.lordadex.android.template.user.widget.scancode.decoding.InactivityTimer;
import com.lordadex.android.template.user.widget.scancode.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import api.ScanCodeBuyApi;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫码购-扫码界面
 */
public class ScanCodeBuyCaptureActivity extends ApActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * True between surfaceCreated and surfaceDestroyed; lets onResume open the camera at once when
     * the surface outlived a pause.
     */
    private boolean hasSurface;
    /**
     * Decided in each onResume from the ringer mode and checked again before every beep.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Created once the camera opens, then quit and cleared in onPause; null while paused or after
     * a failed camera open, which is why most uses check it.
     */
    private ScanCodeBuyActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * Only ever set to null in this file, in each onResume, so the decode handler always gets null
     * formats and character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Applied to both left and right channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION_MS = 200L;
    private EditText barcodeEditText;
    private String storeCode;
    private String storeName;
    /**
     * Barcode of the latest query, kept so the product screen gets the same code once the answer
     * event arrives.
     */
    private String upc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);

        // Must run before the CameraManager.get() calls in initCamera and onPause.
        CameraManager.init(getApplication());

        ImageView ivMore = bindImageResource(R.id.actionMoreIV, R.mipmap.ic_cart);
        ivMore.setVisibility(View.VISIBLE);
        bindClick(ivMore, this);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        findViewAndBindClick(R.id.backIV, this);
        bindText(R.id.pageTitleTV, getString(R.string.barcode_buy_scan_code_capture_title));
        hasSurface = false;
        // Notified on each decode and shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);

        barcodeEditText = (EditText) findView(R.id.barcodeET);
        findViewAndBindClick(R.id.queryBT, this);
        // May finish the screen when no store is given; the rest of onCreate has already run by
        // then.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While unregistered, product answers that arrive are not delivered to this screen.
        EventBusUtils.unregister(this);
        if (captureHandler != null) {
            // The handler is stopped and cleared before the driver closes, so a fresh one is built
            // on the next camera open.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtils.register(this);
        // Opens and releases the camera as a test before CameraManager opens it below, and offers
        // settings if that fails.
        checkCameraPermission();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Push buffers are needed for camera preview on old Android versions; newer versions
            // set this type on their own.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off for this resume.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is switched on in every resume and never turned off.
        vibrate = true;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice when the callback fires for a surface already
        // handled.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With this false, the next onResume waits for surfaceCreated instead of opening the
        // camera directly.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    private void handleIntent(Intent intent) {
        // Without a store code the screen closes; finish does not end this method, so the store
        // name is still read.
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

    private void initBeepSound() {
        // Built once and kept; if the ringer blocked the beep at the first resume, the player is
        // made on a later resume when the beep is allowed.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // Any IOException while setting the source or preparing drops the player, so
                // playBeepAndVibrate then skips the sound.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any failure to open leaves captureHandler unset, so no decoding starts until a later
            // open succeeds.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception ioe) {
            return;
        }
        if (captureHandler == null) {
            // Reuses an existing handler; only a missing one is built, with the null formats and
            // character set.
            captureHandler = new ScanCodeBuyActivityHandler(this, decodeFormats, characterSet);
        }
    }

    private void checkCameraPermission() {
        // The dialog appears on every resume while the camera cannot be opened.
        if (!isCameraAvailable()) {
            CommonDialog cmTagDialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(context)
                    .setTitle(context.getString(R.string.app_tip)).setTitleGravity(Gravity.CENTER)
                    .setMessage(context.getString(R.string.scan_open_setting))
                    .setMessageGravity(Gravity.CENTER).setPositiveButton(R.string.text_confirm)
                    .setNegativeButton(R.string.text_cancel).setCancelable(true).setCanceledOnTouchOutside(false).build();
            cmTagDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int position, int which, Dialog dialog) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // API levels above 10 open the general settings screen; older ones open
                        // the wireless settings.
                        if (Build.VERSION.SDK_INT > 10) {
                            context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        } else {
                            context.startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        // Cancel closes the scanner; dismissing the dialog another way leaves the
                        // screen open.
                        ScanCodeBuyCaptureActivity.this.finish();
                    }
                }
            });
            cmTagDialog.show();
        }
    }

    /**
     * Opens the default camera and writes its own parameters back; any exception, such as the
     * camera being in use or denied, makes it unavailable. The camera is released either way so
     * CameraManager can open it afterwards.
     */
    private static boolean isCameraAvailable() {
        Camera camera = null;
        boolean canUse = true;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }
        if (camera != null) {
            camera.release();
        }
        return canUse;
    }

    /**
     * Clears any result bitmap so the viewfinder draws live again.
     */
    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * Null while paused or when the camera failed to open.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                finish();
                break;
            case R.id.queryBT:
                // Trimmed text; blank input does nothing.
                String barcode = barcodeEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(barcode)) {
                    searchProduct(barcode);
                }
                break;
            case R.id.actionMoreIV:
                // The cart is tied to a store, so it stays closed without a store code.
                if (TextUtils.isEmpty(storeCode)) {
                    return;
                }
                LoginNavigator.openCart(this, storeCode, storeName);
                break;
            default:
                break;
        }
    }

    /**
     * Rewinding after each play lets the same prepared player beep again on the next decode.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // When the beep has finished playing, rewind to queue up another one.
            mediaPlayer.seekTo(0);
        }
    };

    @Keep
    @UiThread
    public void onEventMainThread(final BeanScanCodeBuyProduct data) {
        // Answers started from other screens share this bean type; isEquals keeps only those
        // queried with this class in searchProduct.
        if (!data.isEquals(ScanCodeBuyCaptureActivity.class)) {
            return;
        }
        // Closes the progress dialog opened by show() in searchProduct.
        dismissDialog();
        if (data.isSuccessCode()) {
            if (null == data.data) {
                // 没有商品信息则重新开始扫描
                if (null != captureHandler) {
                    captureHandler.restartPreview();
                }
            } else {
                Intent intent = new Intent(this, ScanCodeBuyProductActivity.class);
                intent.putExtra("EXTRA_STORE_CODE", storeCode);
                intent.putExtra("EXTRA_UPC", upc);
                // CLEAR_TOP reuses an existing product screen in the stack rather than stacking
                // another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            // An empty error description falls back to the generic network error text.
            showErrorDialog(TextUtils.isEmpty(data.desc) ? getString(R.string.text_network_error) : data.desc);
        }
    }

    public void handleDecode(com.google.zxing.Result paramResult, android.graphics.Bitmap paramBitmap) {
        // Each decode resets the inactivity timer and gives beep and vibration feedback before the
        // text is checked.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = paramResult.getText();
        // Empty decoded text shows a toast and restarts the preview so scanning continues.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            captureHandler.restartPreview();
        } else {
            LogUtil.debug("camera scan code :" + resultString);
            // Decoded text that is not a valid code is dropped without feedback, and scanning
            // goes on.
            if (ProductUrlParser.isUpcCode(resultString.trim())) {
                // The trimmed code is both checked and queried, so surrounding spaces never reach
                // the query.
                searchProduct(resultString.trim());
            } else {
                captureHandler.restartPreview();
            }
        }
    }

    public void searchProduct(String barcode) {
        upc = barcode;
        // The query is scoped to the store code taken from the launching intent.
        ParamScanCodeBuyProduct paramScanCodeBuyProduct = new ParamScanCodeBuyProduct(storeCode, barcode);
        ScanCodeBuyApi.getInstance().queryProduct(paramScanCodeBuyProduct, ScanCodeBuyCaptureActivity.class);
        // The progress dialog stays until onEventMainThread dismisses it.
        show();
    }

    private void playBeepAndVibrate() {
        // The beep needs both the ringer check and a prepared player.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    private void showErrorDialog(String msg) {
        CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder()
                .setContext(context).setMessage(msg)
                .setMessageGravity(Gravity.CENTER).setCancelable(true).setConfirmButton(R.string.text_confirm)
                .setCanceledOnTouchOutside(true).build();
        commonDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int position, int which, Dialog dialog) {
                // Confirm and cancel both restart the preview, so scanning resumes however the
                // error dialog is closed.
                if (captureHandler != null) {
                    captureHandler.restartPreview();
                }
            }
        });
        commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != captureHandler) {
                    captureHandler.restartPreview();
                }
            }
        });
        commonDialog.show();
    }
}
