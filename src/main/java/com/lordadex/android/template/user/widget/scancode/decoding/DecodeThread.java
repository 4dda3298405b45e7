/*
 * Runs a Looper thread that decodes camera frames with ZXing's MultiFormatReader, away from the
 * main thread. The constructor fixes the hints (formats, character set, point callback). run
 * creates DecodeHandler on the new looper and releases getHandler's latch, so the thread must be
 * started before getHandler can return. Each R.id.decode message is decoded through
 * CameraManager.buildLuminanceSource and answered with exactly one success or failure message,
 * sent to whatever handler the supplier gives at that moment.
 */
package com.lordadex.android.template.user.widget.scancode.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.lordadex.android.R;
import com.lordadex.android.template.user.widget.scancode.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

/**
 * 扫码的解码线程（扫一扫和扫码购）：收到一帧预览（R.id.decode，arg1宽、arg2高、obj数据）就解码取景框里的部分，
 * 结果以R.id.decode_succeeded（obj为Result）或R.id.decode_failed交给扫码页当时的handler；R.id.quit结束线程。
 */
public final class DecodeThread extends Thread {

    /**
     * The supplier is asked again after every frame, so once it returns null the page simply stops
     * receiving results.
     */
    private final Supplier<Handler> resultHandler;
    private final Hashtable<DecodeHintType, Object> hints;
    /**
     * Counted down once, in run, after handler is set, which makes the handler visible to threads
     * waiting in getHandler.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    /**
     * @param resultHandler 扫码页当时的handler（页面退出后为null，结果不再交出）
     * @param decodeFormats 要识别的码制，null时识别一维码和二维码
     * @param characterSet  二维码内容的编码，null时自动识别
     */
    public DecodeThread(Supplier<Handler> resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 ResultPointCallback resultPointCallback) {
        super("scancode-decode");
        this.resultHandler = resultHandler;
        hints = new Hashtable<>(3);
        // A null list and an empty list both fall back to the seven formats below.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.UPC_E);
            decodeFormats.add(BarcodeFormat.CODE_128);
            decodeFormats.add(BarcodeFormat.CODE_39);
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (resultPointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }
    }

    /**
     * 线程的handler，线程起来之前等着
     */
    public Handler getHandler() {
        try {
            // Blocks until run has created the handler. If the thread is never started this waits
            // forever; if interrupted first, it returns null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // Looper.prepare must run before the Handler is created, so the handler binds to this
        // thread's queue and not the caller's.
        Looper.prepare();
        handler = new DecodeHandler(resultHandler, hints);
        handlerInitLatch.countDown();
        // Processes messages until R.id.quit stops the looper; then run returns and the thread
        // ends.
        Looper.loop();
    }

    private static final class DecodeHandler extends Handler {

        private final Supplier<Handler> resultHandler;
        /**
         * There is one reader per thread, touched only from this looper, so it needs no locking.
         */
        private final MultiFormatReader multiFormatReader = new MultiFormatReader();

        DecodeHandler(Supplier<Handler> resultHandler, Hashtable<DecodeHintType, Object> hints) {
            this.resultHandler = resultHandler;
            multiFormatReader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                // After quitting, messages sent to this handler are no longer delivered.
                Looper.myLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                        CameraManager.get().buildLuminanceSource(data, width, height)));
                // decodeWithState reuses the hints set in the constructor instead of setting them
                // again for every frame.
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException | RuntimeException e) {
                // 这一帧没有码
            } finally {
                // The reader is reset after every attempt, whether or not a code was found, so no
                // per-frame state carries into the next frame.
                multiFormatReader.reset();
            }
            // Looked up only after decoding, since the page may have closed while the frame was
            // being processed.
            Handler resultHandler = this.resultHandler.get();
            if (resultHandler == null) {
                return;
            }
            if (rawResult != null) {
                // Each decode request ends in one reply. No new frame is requested here; that is
                // left to the receiver.
                Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
            } else {
                Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
