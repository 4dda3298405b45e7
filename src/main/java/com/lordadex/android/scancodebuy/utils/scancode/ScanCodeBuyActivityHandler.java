/*
 * Runs the camera barcode scan loop for ScanCodeBuyCaptureActivity as a state machine over
 * PREVIEW, SUCCESS and DONE. The constructor starts a DecodeThread and the camera preview, then
 * restartPreview asks for the first preview frame, sent to the decode thread's handler, and an
 * autofocus. A failed decode at once asks for another frame. A success passes the result and an
 * optional bitmap to the activity, which can later send restart_preview to scan again or
 * return_scan_result to finish. quitSynchronously stops the loop and waits for the decode thread
 * to end.
 */
package com.lordadex.android.scancodebuy.utils.scancode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyCaptureActivity;
import com.lordadex.android.template.user.widget.scancode.camera.CameraManager;
import com.lordadex.android.template.user.widget.scancode.decoding.DecodeThread;
import com.lordadex.android.template.user.widget.scancode.view.ViewfinderView2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

public final class ScanCodeBuyActivityHandler extends Handler {

    private static final String TAG = ScanCodeBuyActivityHandler.class.getSimpleName();

    private final ScanCodeBuyCaptureActivity activity;
    private final DecodeThread decodeThread;
    /**
     * Only restartPreview moves SUCCESS to PREVIEW, and autofocus repeats only while in PREVIEW.
     */
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public ScanCodeBuyActivityHandler(ScanCodeBuyCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                      String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity::getHandler, decodeFormats, characterSet,
                new ViewfinderView2(activity.getViewfinderView()));
        decodeThread.start();
        // Starting in SUCCESS lets the guard in restartPreview pass, so the constructor's call
        // begins the first decode cycle.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.auto_focus:
                // After a success or a quit, the next focus result is not re-requested, which ends
                // the focus loop.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
                break;
            case R.id.restart_preview:
                restartPreview();
                break;
            case R.id.decode_succeeded:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                // Without a data bundle the activity receives a null bitmap alongside the result.
                Bitmap barcode = bundle == null ? null :
                        (Bitmap) bundle.getParcelable("barcode_bitmap");
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
            case R.id.return_scan_result:
                // The message object must be the Intent to return; the activity then closes.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        // DONE is set first, so focus messages that arrive later do not start autofocus again.
        state = State.DONE;
        CameraManager.get().stopPreview();
        // Asks the decode thread to quit. The join below blocks the caller until the thread ends;
        // an interrupt only cuts the wait short and cleanup continues.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait for the decode thread to finish
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreview() {
        // Acts only after a success or at construction, so repeated calls while previewing do not
        // queue extra frame requests.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }

}
