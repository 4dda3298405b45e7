/*
 * Runs a scanning screen that reads barcodes and QR codes from the live camera, or from a gallery
 * image the user picks and crops. Camera results enter through handleDecode. Gallery images go
 * through pick, crop and save, then a ZXing decode on a worker thread whose text returns through
 * decodeHandler to handleDecodeResult. Both paths sort the text into a product page, a coupon
 * request, an in-app web page, a prompt to open an outside link, or an error toast. Product and
 * coupon lookups are answered as EventBus events, which arrive only between onResume and onPause
 * because the activity registers and unregisters there.
 */
package com.lordadex.android.template.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog.DialogButtonListener;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanCouponProInfo;
import com.lordadex.android.template.bean.BeanGetCoupon;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.user.widget.scancode.camera.CameraManager;
import com.lordadex.android.template.user.widget.scancode.decoding.CaptureActivityHandler;
import com.lordadex.android.template.user.widget.scancode.decoding.InactivityTimer;
import com.lordadex.android.template.user.widget.scancode.decoding.BitmapLuminanceSource;
import com.lordadex.android.template.user.widget.scancode.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.greenrobot.event.EventBus;

import api.ApiClient;
import analytics.AnalyticsTracker;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class ScanCodeCaptureActivity extends ApActivity implements SurfaceHolder.Callback {

	/**
	 * Created in initCamera only while it is null, and set back to null in onPause after being
	 * quit, so each resume gets a new one. It is null whenever the camera is closed or failed to
	 * open.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. If the preview surface survived a pause,
	 * onResume uses this to open the camera at once instead of waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Passed to the CaptureActivityHandler together with characterSet; the shown code only ever
	 * sets both to null.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private TextView galleryTV;
	private RelativeLayout backBtn;
	private ProgressDialog progressDialog;
	private String photoPath;
	/**
	 * Written by decodeQRCodeFromFile on the decode thread, and read on the main thread in
	 * decodeHandler after that thread has posted its message.
	 */
	private Bitmap scanBitmap;
	/**
	 * Read from the ENTER_ACTION extra. When it equals ENTER_FROM_AFTER_SALES, handleDecode
	 * returns the scanned text to the caller instead of routing it.
	 */
	private String enterAction;
	/**
	 * Rewinds the player after each beep, so the next start in playBeepAndVibrate plays the sound
	 * from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views even though the gallery decode posts to it from a worker thread. It dismisses
	 * the progress dialog that onActivityResult showed before starting that thread, on both
	 * outcomes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler decodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			switch (msg.what) {
				case MSG_DECODE_SUCCESS:
					handleDecodeResult((String) msg.obj, scanBitmap);
					break;
				case MSG_DECODE_FAILURE:
					// On failure msg.obj is the scan_failure string, not decoded text.
					Toast.makeText(ScanCodeCaptureActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	/**
	 * Tells onActivityResult which step has returned: 100 for the gallery pick, 200 for the crop.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 100;
	public static final String ENTER_ACTION = "ENTER_ACTION";
	public static final String ENTER_FROM_AFTER_SALES = "ENTER_FROM_AFTER_SALES";
	/**
	 * Message codes for the gallery decode thread. That thread sends failure as the literal 303,
	 * which has the same value as MSG_DECODE_FAILURE.
	 */
	private static final int MSG_DECODE_SUCCESS = 300;
	private static final int MSG_DECODE_FAILURE = 303;
	private static final int REQUEST_CODE_CROP = 200;
	/**
	 * Applied to both the left and right channels; the vibration lasts 200 milliseconds.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// Must run before onPause or initCamera calls CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		enterAction = getIntent().getStringExtra(ENTER_ACTION);
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// open album
		galleryTV = (TextView) findViewById(R.id.galleryTV);
		// The chooser's result arrives in onActivityResult under REQUEST_CODE_PICK_IMAGE, which
		// then starts the crop step.
		galleryTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK);
				i.setType("image/*");
				Intent wrapperIntent = Intent.createChooser(i, getString(R.string.scan_choose_pics));
				startActivityForResult(wrapperIntent, REQUEST_CODE_PICK_IMAGE);
			}
		});
		AnalyticsTracker.getInstance().trackEvent("11013.3.1", AppInfoUtil.getAppInfo());
	}

	/**
	 * Asks a crop activity for a square region (aspect 500:500, which is 1:1) scaled to 300 by 300
	 * pixels. With return-data set, the cropped bitmap comes back inline as the "data" extra,
	 * which the REQUEST_CODE_CROP branch of onActivityResult reads.
	 */
	private void startCrop(Uri uri) {
		LogUtil.i("scanlog", "进入了图片裁剪");
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(uri, "image/*");
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 500);
		i.putExtra("aspectY", 500);
		i.putExtra("outputX", 300);
		i.putExtra("outputY", 300);
		i.putExtra("scale", true);
		i.putExtra("scaleUpIfNeeded", true);
		i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		i.putExtra("noFaceDetection", true);
		i.putExtra("return-data", true);
		startActivityForResult(i, REQUEST_CODE_CROP);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lookup replies that arrive while the activity is paused are therefore not delivered
		// here.
		EventBus.getDefault().unregister(this);
		if (captureHandler != null) {
			// The handler is quit before the camera driver is closed, and it is nulled so that
			// initCamera builds a new one on the next resume.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		// Opens and releases the camera once to probe it. This runs before initCamera, so the
		// probe has let go of the camera by the time the driver opens it.
		checkCameraPermission();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface outlived the pause, the camera opens now; otherwise surfaceCreated opens
		// it once the surface exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		// The beep plays only in normal ringer mode, so silent and vibrate modes stay quiet;
		// vibration is enabled on every resume.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	// 摄像权限判断
	private void checkCameraPermission() {
		// The dialog cannot be cancelled, so the user must choose. Confirm opens the general
		// settings screen above API level 10, or the wireless settings screen otherwise; cancel
		// closes the scanner. The permission description shown with the dialog is dismissed on
		// either button.
		if (!isCameraAvailable()) {
			CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(context.getString(R.string.app_tip)).setTitleGravity(Gravity.CENTER).setContent(context.getString(R.string.scan_open_setting)).setContentGravity(Gravity.CENTER).setPositiveButton(R.string.text_confirm)
					.setNegativeButton(R.string.text_cancel).setShowNegativeButton(Boolean.TRUE).setCancelable(false).build();
			commonDialog.setOnDialogButtonClickListener(new DialogButtonListener() {
				@Override
				public void onButtonClick(int requestCode, int btnType, Dialog dialog) {
					dismissPermissionDesc();
					if (btnType == DialogInterface.BUTTON_POSITIVE) {
						if (Build.VERSION.SDK_INT > 10) {
							context.startActivity(new Intent(Settings.ACTION_SETTINGS));
						} else {
							context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					} else if (btnType == DialogInterface.BUTTON_NEGATIVE) {
						finish();
					}
				}
			});
			commonDialog.show();
			showPermissionDesc(getString(R.string.permission_desc_camera));
		}
	}

	/**
	 * Probes the camera by opening it and writing back its own parameters. Any exception, such as
	 * a refused or busy camera, counts as unavailable. The camera is released in both cases so
	 * that initCamera can open it afterwards.
	 */
	private static boolean isCameraAvailable() {
		Camera camera = null;
		boolean isCameraAvailable = true;
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			camera.setParameters(parameters);
		} catch (Exception e) {
			isCameraAvailable = false;
		}
		if (camera != null) {
			camera.release();
		}
		return isCameraAvailable;
	}

	/**
	 * If the driver fails to open, this returns without creating a capture handler.
	 * getCaptureHandler then stays null and no frames are scanned until the next resume.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception ioe) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stops a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; onPause is what closes the camera.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the activity is paused or when the camera failed to open.
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	// 二维码中为Coupon
	public void onEvent(BeanGetCoupon showMsg) {
		// Reply to the getCouponByChannel request made for a coupon QR code. A success shows the
		// server text if there is any, an error code shows a generic network message, and any
		// other outcome shows desc when it is present. The scanner closes in every case.
		if (showMsg.isSuccessCode()) {
			if (showMsg.data != null && !TextUtils.isEmpty(showMsg.data.text)) {
				Toast.makeText(this, showMsg.data.text, Toast.LENGTH_LONG).show();
			}
		} else if (showMsg.isErrorCode()) {
			Toast.makeText(this, getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(showMsg.desc)) {
			Toast.makeText(this, showMsg.desc, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	// 一维码解析
	public void onEvent(BeanCouponProInfo showMsg) {
		// Reply to queryProductByCode from the UPC path. Only a success with a non-empty item code
		// keeps the scanner open, behind the product page it starts; every other outcome shows a
		// toast and closes the scanner.
		if (showMsg.isSuccessCode()) {
			if (!TextUtils.isEmpty(showMsg.data)) {
				Intent i = new Intent(context, ProductDetailActivity.class);
				i.putExtra("EXTRA_ITEM_CODE", showMsg.data);
				context.startActivity(i);
			} else {
				Toast.makeText(context, getString(R.string.scan_product_info_has_wrong), Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (showMsg.isErrorCode()) {
			Toast.makeText(context, getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (!TextUtils.isEmpty(showMsg.desc)) {
				Toast.makeText(context, showMsg.desc, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	private static boolean isAppDomainUrl(String url) {
		Uri uri = Uri.parse(url.trim());
		String scheme = uri.getScheme();
		String host = uri.getHost();
		// Other schemes, mailto text and plain strings without a host all return false here.
		if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		String domain = AppConstants.SCAN_CODE_DOMAIN_BDEGO;
		if (TextUtils.isEmpty(domain)) {
			return false;
		}
		String domainHost = Uri.parse(domain.contains("://") ? domain : "http://" + domain).getHost();
		if (TextUtils.isEmpty(domainHost)) {
			return false;
		}
		domainHost = domainHost.toLowerCase(Locale.US);
		if (domainHost.startsWith(".")) {
			domainHost = domainHost.substring(1);
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domainHost) || host.endsWith("." + domainHost);
	}

	/**
	 * Routes text decoded from a camera frame, after resetting the inactivity timer and beeping or
	 * vibrating. Callers from after-sales get the raw text back as the "result" extra with
	 * RESULT_OK. A UPC code starts a product query, answered by onEvent(BeanCouponProInfo).
	 * Anything else is treated as a QR link.
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String barCodeFormat = obj.getText();
		if (TextUtils.isEmpty(barCodeFormat)) {
			Toast.makeText(ScanCodeCaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			LogUtil.log("camera scan code :" + barCodeFormat);
			if ("ENTER_FROM_AFTER_SALES".equals(enterAction)) {
				Intent i = new Intent();
				i.putExtra("result", barCodeFormat);
				setResult(RESULT_OK, i);
				finish();
			} else if (ProductUrlParser.isUpcCode(barCodeFormat.trim())) {
				LogUtil.i("scanlog", "camera scan upc");
				ApiClient.getInstance().queryProductByCode(barCodeFormat.trim());
			} else {
				LogUtil.i("scanlog", "camera scan QRcode");
				LogUtil.i("scanlog", "get the link:" + barCodeFormat);
				// Links on the app domain open inside the app: a product page when pid is present,
				// a coupon request for the coupon path, and the in-app web page for everything
				// else.
				if (isAppDomainUrl(barCodeFormat)) {
					if (barCodeFormat.contains("pid=")) {
						String[] temp = barCodeFormat.split("pid=");
						LogUtil.log("-------------------------->>>>report:" + barCodeFormat);
						// A URL that ends right after "pid=" gives an array of length 1, so
						// the length is checked before temp[1] is read.
						if (temp.length > 1 && !TextUtils.isEmpty(temp[1])) {
							Intent i = new Intent(context, ProductDetailActivity.class);
							i.putExtra("EXTRA_ITEM_CODE", temp[1]);
							String otPtag = Uri.parse(barCodeFormat).getQueryParameter("ptag");
							String shopId = Uri.parse(barCodeFormat).getQueryParameter("shopId");
							i.putExtra("EXTRA_OT_PTAG", otPtag);
							i.putExtra("EXTRA_SHOPID", shopId);
							context.startActivity(i);
							return;
						}
					} else if (barCodeFormat.contains("api/b2c/coupon/getCouponByChannel?")) {
						// The coupon reply arrives later as a BeanGetCoupon event, and that
						// handler closes the scanner.
						LogUtil.i("scanlog", "decode coupon in here");
						ApiClient.getInstance().getCouponByChannel(barCodeFormat);
						return;
					} else {
						// The returns in these branches leave the scanner open behind the page
						// they start.
						Intent i = new Intent(context, TWebActivity.class);
						i.putExtra("url", barCodeFormat);
						context.startActivity(i);
						return;
					}
				} else if (TextUtils.isEmpty(barCodeFormat) || barCodeFormat.contains("api/b2c/coupon/getCouponByChannel?")) {
				} else if ((barCodeFormat.contains("https://") || barCodeFormat.contains("http://")) && !barCodeFormat.contains("api")) {
					{
						// Reached for off-domain http or https text that contains no "api"
						// anywhere; off-domain coupon-path text falls into the empty branch above
						// and does nothing. The user must confirm before the link goes to an
						// outside app through ACTION_VIEW. Confirm, cancel and dismissing the
						// dialog all close the scanner.
						CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(getString(R.string.scan_confirm_open_link)).setTitleGravity(Gravity.CENTER)
								.setContent(getString(R.string.scan_link_may_contains_wrong_issue)).setContentGravity(Gravity.CENTER).setShowNegativeButton(Boolean.TRUE).setPositiveButton(R.string.text_confirm).setNegativeButton(R.string.text_cancel).setCancelable(true).build();
						commonDialog.setOnDialogButtonClickListener(new DialogButtonListener() {

							@Override
							public void onButtonClick(int requestCode, int btnType, Dialog dialog) {
								if (btnType == DialogInterface.BUTTON_POSITIVE) {
									// A progress message is shown before the link is handed to
									// another app and the scanner finishes.
									showDialogMessage(getString(R.string.common_progress_title));
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(barCodeFormat));
									context.startActivity(intent);
									finish();
								} else if (btnType == DialogInterface.BUTTON_NEGATIVE) {
									finish();
								}
							}
						});
						commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
						commonDialog.show();
					}
				} else {
					// Any other text, such as a plain string or an off-domain link containing
					// "api", is rejected and the scanner closes.
					Toast.makeText(this, getString(R.string.scan_link_is_wrong), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}

	// Decodes a QR code from an image file, downscaled to about 200px height
	public Result decodeQRCodeFromFile(String pathName) {
		// Returns null for an empty path or when no QR code is found. ZXing decode exceptions are
		// caught and printed rather than thrown.
		if (TextUtils.isEmpty(pathName)) {
			return null;
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
		// Tells the reader how to decode byte-mode text inside the code.
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode returns no pixels and fills only outHeight, so scanBitmap is null
		// until the real decode below.
		opts.inJustDecodeBounds = true;
		scanBitmap = BitmapFactory.decodeFile(pathName, opts);
		opts.inJustDecodeBounds = false;
		int height = opts.outHeight;
		opts.inSampleSize = 1;
		// The sample size is the height divided by 200, truncated. 1000 pixels gives 5 and 300
		// gives 1, while any height under 200 gives 0, which the check below leaves at 1 so small
		// images are read at full size.
		int ratio = (int) (height / (float) 200);

		if (ratio > 0) {
			opts.inSampleSize = ratio;
		}
		Bitmap barcode = BitmapFactory.decodeFile(pathName, opts);
		scanBitmap = barcode;
		// Turns the bitmap into luminance data and binarizes it with HybridBinarizer, giving the
		// BinaryBitmap that QRCodeReader takes.
		BitmapLuminanceSource source = new BitmapLuminanceSource(barcode);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			Result objResult = reader.decode(bitmap1, hints);
			return objResult;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		// Only delegates, so Back closes the scanner as usual.
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled pick or crop is ignored, and the camera scanner keeps running.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_PICK_IMAGE: {
					// The crop starts 50 ms after the pick result rather than directly inside
					// onActivityResult.
					galleryTV.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtil.i("scanlog", "data：" + intent.getData().toString());
							if (!TextUtils.isEmpty(intent.getData().toString())) {
								startCrop(intent.getData());
							}
						}
					}, 50);
					break;
				}
				case REQUEST_CODE_CROP: {
					if (intent != null) {
						// The crop was asked for return-data, so its bitmap arrives as the "data"
						// parcelable extra.
						Bitmap bitmap = intent.getParcelableExtra("data");
						if (bitmap == null) {
							ToastUtils.show(this, getString(R.string.scan_crop_failure));
							break;
						}
						// The bitmap is saved before it is recycled, because the decode thread
						// reads the saved file's path and not the bitmap.
						final Uri imageUri = ImageUploadQueue.saveBitmap(this, bitmap);
						bitmap.recycle();
						// The dialog cannot be cancelled and stays up until decodeHandler
						// dismisses it on either result.
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage(getString(R.string.scan_is_scaning));
						progressDialog.setCancelable(false);
						progressDialog.show();
						// Decoding runs off the main thread. Its result comes back only through
						// decodeHandler: the decoded text on success, or the scan_failure string
						// on failure.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Result rawResult = decodeQRCodeFromFile(imageUri.getPath());
								if (rawResult != null) {
									Message m = decodeHandler.obtainMessage();
									m.what = MSG_DECODE_SUCCESS;
									m.obj = rawResult.getText();
									decodeHandler.sendMessage(m);
								} else {
									Message m = decodeHandler.obtainMessage();
									m.what = 303;
									m.obj = getString(R.string.scan_failure);
									decodeHandler.sendMessage(m);
								}
							}
						}).start();
					} else {
						ToastUtils.show(this, getString(R.string.scan_crop_failure));
					}
					break;
				}
			}
		}
	}

	/**
	 * Routes text decoded from a gallery image, on the main thread. It first shows the text as a
	 * toast, then follows the same link rules as the QR branch of handleDecode, without the
	 * after-sales return or the UPC lookup.
	 */
	private void handleDecodeResult(String resultString, Bitmap barcode) {
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(ScanCodeCaptureActivity.this, "scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ScanCodeCaptureActivity.this, resultString, Toast.LENGTH_SHORT).show();
			LogUtil.log("album scan code :" + resultString);
			if (isAppDomainUrl(resultString)) {
				if (resultString.contains("pid=")) {
					// As in handleDecode, temp[1] holds everything after the first "pid=". An
					// empty remainder starts nothing and leaves the scanner open.
					String[] temp = resultString.split("pid=");
					LogUtil.log("-------------------------->>>>report:" + resultString);
					if (temp.length > 1 && !TextUtils.isEmpty(temp[1])) {
						Intent i = new Intent(context, ProductDetailActivity.class);
						i.putExtra("EXTRA_ITEM_CODE", temp[1]);
						String otPtag = Uri.parse(resultString).getQueryParameter("ptag");
						String shopId = Uri.parse(resultString).getQueryParameter("shopId");
						i.putExtra("EXTRA_OT_PTAG", otPtag);
						i.putExtra("EXTRA_SHOPID", shopId);
						context.startActivity(i);
						return;
					}
				} else if (resultString.contains("api/b2c/coupon/getCouponByChannel?")) {
					LogUtil.i("scanlog", "decode coupon in here");
					// Nothing follows this call; the reply arrives as a BeanGetCoupon event.
					ApiClient.getInstance().getCouponByChannel(resultString);
				} else {
					Intent i = new Intent(context, TWebActivity.class);
					i.putExtra("url", resultString);
					context.startActivity(i);
					return;
				}
			} else if (TextUtils.isEmpty(resultString)) {
			} else if ((resultString.contains("https://") || resultString.contains("http://")) && !resultString.contains("api")) {
				{
					// Off-domain http or https text without "api" asks for confirmation before it
					// opens in an outside app; every button and a cancel close the scanner.
					CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(getString(R.string.scan_confirm_open_link)).setTitleGravity(Gravity.CENTER)
							.setContent(getString(R.string.scan_link_may_contains_wrong_issue)).setContentGravity(Gravity.CENTER).setShowNegativeButton(Boolean.TRUE).setPositiveButton(R.string.text_confirm).setNegativeButton(R.string.text_cancel).setCancelable(true).build();
					commonDialog.setOnDialogButtonClickListener(new DialogButtonListener() {

						@Override
						public void onButtonClick(int requestCode, int btnType, Dialog dialog) {
							if (btnType == DialogInterface.BUTTON_POSITIVE) {
								showDialogMessage(getString(R.string.common_progress_title));
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultString));
								context.startActivity(intent);
								finish();
							} else if (btnType == DialogInterface.BUTTON_NEGATIVE) {
								finish();
							}
						}
					});
					commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					commonDialog.show();
				}
			} else {
				// Plain text and off-domain links containing "api" end here, closing the scanner.
				Toast.makeText(this, getString(R.string.scan_link_is_wrong), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Builds the beep player only when beeping is allowed and no player exists yet, so later
	 * resumes reuse it. setVolumeControlStream makes the volume keys adjust the music stream the
	 * beep uses while this screen is shown. On an IOException the player is set back to null, so
	 * playBeepAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once the player holds its data source.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Beeps only if initBeepSound succeeded and the ringer was normal at resume, and vibrates for
	 * VIBRATE_DURATION milliseconds whenever vibrate is set.
	 */
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
