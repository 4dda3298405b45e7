/*
 * Runs the barcode scan loop on the UI thread. The constructor starts a decode thread and the
 * camera preview, and each preview frame goes to the decode thread, which posts success or failure
 * back here. A failure requests the next frame at once, while a success hands the result and
 * bitmap to the activity and pauses the loop until a restart_preview message arrives. The state
 * field gates both the auto-focus loop and restarts, and quitSynchronously stops the camera and
 * ends the decode thread.
 */
package com.lordadex.android.template.user.widget.scancode.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordadex.android.R;
import com.lordadex.android.template.user.activity.ScanCodeCaptureActivity;
import com.lordadex.android.template.user.widget.scancode.camera.CameraManager;
import com.lordadex.android.template.user.widget.scancode.view.ViewfinderView2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = CaptureActivityHandler.class
			.getSimpleName();

	private final ScanCodeCaptureActivity activity;
	private final DecodeThread decodeThread;
	/**
	 * PREVIEW while frames are being decoded, SUCCESS after a decode until the next restart, DONE
	 * once quitSynchronously has run.
	 */
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(ScanCodeCaptureActivity activity,
			Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		// The decode thread gets a method reference, so it looks up the activity's current capture
		// handler each time it needs one.
		decodeThread = new DecodeThread(activity::getCaptureHandler, decodeFormats, characterSet,
				new ViewfinderView2(activity.getViewfinderView()));
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreview call below pass its guard and switch to
		// PREVIEW.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreview();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// Keep requesting auto focus while previewing.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.restart_preview:
			restartPreview();
			break;
		case R.id.decode_succeeded:
			// Leaving PREVIEW here also stops the auto-focus loop until restartPreview runs.
			state = State.SUCCESS;
			Bundle bundle = message.getData();

			Bitmap barcode = bundle == null ? null : (Bitmap) bundle
					.getParcelable("barcode_bitmap");

			activity.handleDecode((Result) message.obj, barcode); // 解析完成后的结果
			break;
		case R.id.decode_failed:
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			break;
		case R.id.return_scan_result:
			// Returns the Intent carried in message.obj as the activity result and closes the scan
			// screen.
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
			break;
		case R.id.launch_product_query:
			String url = (String) message.obj;

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			activity.startActivity(intent);

			break;
		default:
			break;
		}
	}

	public void quitSynchronously() {
		// Setting DONE first means a pending auto-focus callback is not re-requested and
		// restartPreview does nothing.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// Waits for the decode thread to handle quit and exit; an interrupt ends the wait
			// early and shutdown continues.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreview() {
		// Acts only after a success or at construction, so a restart in PREVIEW or DONE is ignored
		// and no second frame request is queued.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

}
