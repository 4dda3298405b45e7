/*
 * The camera is opened only once a preview surface exists. onResume either reuses a surface kept
 * across a pause or waits for surfaceCreated. onPause stops the handler and closes the driver, so
 * every resume starts with a fresh camera and handler. CaptureHandler runs on the main looper and
 * passes work back and forth: the camera sends preview frames to the decode thread, and the decode
 * thread posts success or failure back. Its state field keeps at most one frame request in flight.
 * The captureHandler field links these steps, and it stays null whenever the camera is not open.
 */
package com.lordadex.android.scancodebuy.widget.zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.google.zxing.Result;
import com.lordadex.android.R;
import com.lordadex.android.template.user.widget.scancode.camera.CameraManager;
import com.lordadex.android.template.user.widget.scancode.decoding.DecodeThread;
import com.lordadex.android.template.user.widget.scancode.decoding.InactivityTimer;
import com.lordadex.android.template.user.widget.scancode.view.ViewfinderView;
import com.lordadex.android.template.user.widget.scancode.view.ViewfinderView2;

/**
 * 扫码页的基类：打开摄像头预览，一帧一帧地解取景框里的码，扫到后交给子类的onScanResult，
 * 扫码随即停下，由子类调restartPreviewAfterDelay继续。
 * 子类的布局（getLayoutId）要有R.id.preview_view（SurfaceView）和R.id.viewfinder_view（ViewfinderView）。
 */
public abstract class CaptureActivity extends ApActivity implements SurfaceHolder.Callback {

    private boolean hasSurface;
    private ViewfinderView viewfinderView;
    private InactivityTimer inactivityTimer;
    private CaptureHandler captureHandler;

    /**
     * 页面布局
     */
    public abstract int getLayoutId();

    /**
     * 页面标题（布局里的titleTV）
     */
    public abstract String getTitleText();

    /**
     * 布局设好后初始化页面
     */
    public abstract void initView();

    /**
     * 扫到码；bitmap为码的图片，没有时为null
     */
    public abstract void onScanResult(Result result, Bitmap bitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The flag stays false until surfaceCreated, so the first onResume registers the callback
        // instead of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        setTitleText(getTitleText());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            // 只是暂停过，surface还在，不会再有surfaceCreated
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode thread is stopped before the driver is closed. Nulling the field makes the
        // next initCamera build a new handler and decode thread.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if onResume already did it for a kept surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A destroyed surface cannot be reused, so the next resume must wait for a new
        // surfaceCreated.
        hasSurface = false;
    }

    /**
     * 打开摄像头开始扫码；打不开（没有摄像头或没有权限）时不扫，页面照常可用
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the camera cannot be opened, no handler is created. Nothing is scanned, and
        // restartPreviewAfterDelay does nothing.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler();
        }
    }

    /**
     * 过delayMS毫秒后继续扫码
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    /**
     * 扫码的状态：PREVIEW在解码，SUCCESS扫到后停着，DONE已结束。
     * 预览帧交给解码线程（DecodeThread），结果以R.id.decode_succeeded、R.id.decode_failed回到这里。
     */
    private final class CaptureHandler extends Handler {

        private final DecodeThread decodeThread;
        private State state;

        CaptureHandler() {
            super(Looper.getMainLooper());
            // The lambda reads captureHandler when it is called. While this constructor runs, the
            // field is still null; it is set only after the constructor returns.
            decodeThread = new DecodeThread(() -> captureHandler, null, null, new ViewfinderView2(viewfinderView));
            decodeThread.start();
            // Starting in SUCCESS lets the restartPreview call below pass its guard. It switches
            // to PREVIEW and requests the first frame.
            state = State.SUCCESS;
            CameraManager.get().startPreview();
            restartPreview();
        }

        @Override
        public void handleMessage(Message message) {
            // Focus is requested again only while decoding, so the focus loop stops after a hit or
            // after quitting.
            if (message.what == R.id.auto_focus) {
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
            } else if (message.what == R.id.restart_preview) {
                restartPreview();
            } else if (message.what == R.id.decode_succeeded) {
                // Results that arrive after quitSynchronously are dropped.
                if (state == State.DONE) {
                    return;
                }
                // SUCCESS stops frame requests until restartPreview runs, through
                // restartPreviewAfterDelay. The bitmap passed on is always null here.
                state = State.SUCCESS;
                inactivityTimer.onActivity();
                onScanResult((Result) message.obj, null);
            } else if (message.what == R.id.decode_failed) {
                if (state == State.DONE) {
                    return;
                }
                // 没解出来就马上解下一帧
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }

        /**
         * 扫到码停着时才重新开始，免得同时请求两帧
         */
        private void restartPreview() {
            // Example: two restart_preview messages arrive in a row. The first switches SUCCESS to
            // PREVIEW and requests a frame; the second finds PREVIEW and does nothing.
            if (state == State.SUCCESS) {
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                if (viewfinderView != null) {
                    viewfinderView.clearResultBitmap();
                }
            }
        }

        void quitSynchronously() {
            // DONE is set first so any message handled from now on is ignored. The join waits at
            // most 500 ms for the decode thread.
            state = State.DONE;
            CameraManager.get().stopPreview();
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // continue
            }
            // Drops messages already queued, so a stale restart or focus cannot touch the closed
            // camera.
            removeMessages(R.id.decode_succeeded);
            removeMessages(R.id.decode_failed);
            removeMessages(R.id.restart_preview);
            removeMessages(R.id.auto_focus);
        }
    }

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }
}
