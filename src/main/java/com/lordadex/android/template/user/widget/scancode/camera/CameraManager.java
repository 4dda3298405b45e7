/*
 * Owns the single back camera used for scanning and serves preview frames and focus results to
 * other threads through one-shot Handler messages. The expected order is init, get, openDriver,
 * startPreview, then repeated requestPreviewFrame and requestAutoFocus, and finally stopPreview or
 * closeDriver. Each request stores one handler and message, and the camera callback takes and
 * clears it, so one request yields at most one message and stopping the preview cancels any
 * pending one. getFramingRect and buildLuminanceSource together map the on-screen scan square onto
 * a rotated preview frame for decoding.
 */
package com.lordadex.android.template.user.widget.scancode.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.dranerel.lib.base.utils.LogUtil;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开、预览、把一帧预览交给解码线程、自动对焦，以及取景框的位置。
 * 全局一个，先init再get；没有摄像头（或没有权限）时openDriver抛出IOException。
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";

    /**
     * 两次自动对焦的间隔
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * The process-wide instance is set only by init, so get returns null until init has run.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    /**
     * True between startPreview and stopPreview; frame and focus requests are ignored while it is
     * false.
     */
    private boolean previewing;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * 一帧预览：(宽, 高, 数据)交给requestPreviewFrame给的handler，只交一次
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Taking and clearing the handler first makes each request deliver a single frame. A
            // callback that arrives after stopPreview finds null and sends nothing.
            Handler handler = previewHandler;
            previewHandler = null;
            if (handler == null || camera == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The frame is still in the camera's own orientation; the receiving side rotates it
            // later through buildLuminanceSource.
            handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
        }
    };

    /**
     * 对焦结束后隔一会儿再通知handler，由它决定是否继续对焦
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            autoFocusHandler = null;
            if (handler != null) {
                // obj carries the Boolean success. The 1500 ms delay spaces out focus attempts
                // when the receiver answers by requesting focus again.
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // Keeping the application context means the singleton holds no activity. Later init
            // calls, even with another context, change nothing.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开后置摄像头，预览画到holder上（竖屏）
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is kept as it is, and the new holder is not attached.
        if (camera != null) {
            return;
        }
        Camera theCamera;
        try {
            theCamera = Camera.open();
        } catch (RuntimeException e) {
            // Camera.open throws a RuntimeException when the camera is busy or access is denied.
            // Wrapping it means callers only need to handle IOException.
            throw new IOException("camera not available", e);
        }
        if (theCamera == null) {
            throw new IOException("no camera");
        }
        try {
            theCamera.setPreviewDisplay(holder);
            if (isPortrait()) {
                // This rotates only the on-screen preview. Frame data still arrives in sensor
                // orientation, which buildLuminanceSource undoes in portrait.
                theCamera.setDisplayOrientation(90);
            }
            Camera.Parameters parameters = theCamera.getParameters();
            // Auto focus is set only when it is listed as supported; otherwise the default focus
            // mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                theCamera.setParameters(parameters);
            }
        } catch (IOException | RuntimeException e) {
            // The camera is released before rethrowing, so a failed setup leaves no camera held.
            // The camera field stays null, letting a later call try again.
            theCamera.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        camera = theCamera;
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping first also clears the pending frame and focus handlers.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback and both handlers drops any request still waiting, so
            // no message reaches a handler after this point.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 下一帧预览以message（arg1宽、arg2高、obj数据）交给handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Outside an active preview the request is ignored and the handler never hears back.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 对焦一次，结束后以message（obj是否对上）通知handler
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 有的摄像头不支持对焦
                autoFocusHandler = null;
                LogUtil.warn(TAG, "autoFocus: " + e);
            }
        }
    }

    /**
     * 取景框：屏幕中间的正方形，边长为屏幕短边的5/8（屏幕坐标）
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example on a 1080x1920 screen: side 1080*5/8 = 675, left (1080-675)/2 = 202, top
            // (1920-675)/2 = 622, giving Rect(202, 622, 877, 1297). The result is cached, so a
            // later change of screen size or orientation is not picked up.
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 一帧预览（摄像头给的方向，YUV的亮度在前）转成和屏幕同向后，取景框里的亮度
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (isPortrait()) {
            // 竖屏时摄像头的画面是横的：顺时针转90度
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Source pixel (x, y) moves to row x, column height-1-y of an image whose rows
                    // are height bytes long. In a 4x2 frame, pixel (0,0) lands at index 1 and
                    // pixel (0,1) at index 0, which is a clockwise turn.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect frame = getFramingRect();
        // Each edge is scaled per axis from screen to frame pixels with integer division. For
        // example, a 1280x720 frame rotated to 720x1280 turns Rect(202, 622, 877, 1297) into left
        // 134, top 414, right 584, bottom 864, a 450x450 crop. If the frame and screen aspect
        // ratios differ, the crop is no longer square.
        int left = frame.left * width / metrics.widthPixels;
        int top = frame.top * height / metrics.heightPixels;
        int right = frame.right * width / metrics.widthPixels;
        int bottom = frame.bottom * height / metrics.heightPixels;
        // The final false means the data is not mirrored. PlanarYUVLuminanceSource throws
        // IllegalArgumentException if the crop falls outside the frame.
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    private boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
