/*
 * Hosts the app's web pages and answers what they ask for: image picking with upload, QR scanning,
 * contact lookup, sharing, file chooser capture and payment results. Page requests arrive in
 * handleCustomUrl as AppJson objects, and the matching activity is started for a result under one
 * of the request codes below. onActivityResult routes each result by that code and replies to the
 * page through onEvent(WebResultBean), which calls the JavaScript function named by the stored
 * request's cbFunName. Image uploads need a token before they can start: pending paths wait until
 * onEvent(BeanGetImageToken) stores one and retries the upload.
 */
package com.lordadex.android.base.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.dranerel.commonbusinesslib.base.activity.BaseWebActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.dranerel.lib.bean.AppJson;
import com.dranerel.lib.bean.EventObject;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.template.bean.BeanGetImageToken;
import com.lordadex.android.template.bean.BeanImageUpload;
import com.lordadex.android.template.bean.WebResultBean;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.user.activity.LoginActivity;
import com.lordadex.android.template.user.activity.ScanCodeCaptureActivity;
import com.lordadex.android.template.utils.ImagePickerHelper;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.wxapi.manager.PayManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import service.ImageUploadManager;
import analytics.AnalyticsTracker;
import tracking.PprdUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TWebActivity extends BaseWebActivity {

    /**
     * Type the page asked the file chooser to accept; onCameraPermissionResult branches on it, and
     * legacy chooser calls that pass no type keep the previous value.
     */
    private String acceptType = "";
    /**
     * JavaScript function to call once sharing finishes, saved by share and used by
     * onEvent(EventObject).
     */
    private String shareCallbackName;
    /**
     * Bridge request that is still open; its extra map's cbFunName names the JavaScript function
     * that receives image, scan and contact results.
     */
    private AppJson appJson;
    /**
     * Legacy single-URI chooser callback; it is set to null after every delivery so each WebView
     * request is answered once.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Multi-URI chooser callback, used in place of fileCallback when the WebView supplies it.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Where the camera is told to save its photo; it is returned when the camera's result intent
     * carries no data.
     */
    private Uri cameraImageUri;

    /**
     * Distinct request codes let onActivityResult tell which started activity is returning.
     */
    private final static int MYPERMISSIONS_REQUEST_SELECT_IMAGE = 500;
    private final static int MYPERMISSIONS_REQUEST_SELECT_IMAGE_NEW = 600;
    private final static int MYPERMISSIONS_REQUEST_QR_CODE = 700;
    private final static int PICK_REQUEST = 800;
    private final static int PHOTO_REQUEST = 122;
    private final static int VIDEO_REQUEST = 123;

    /**
     * Position in the sequential upload, starting at -1 so the first increment points at index 0.
     */
    int imageIndex = -1;
    private String[] imageUrls;

    /**
     * Upload token for the storage SDK; while it is empty, uploadPendingImages asks for a token
     * and leaves the paths queued.
     */
    private String uploadToken;
    private UploadManager uploadManager;

    /**
     * Local paths waiting to upload; failed uploads are removed so the completion count can still
     * reach the list's size.
     */
    private List<String> pendingImagePaths = new ArrayList<>();
    private List<String> uploadedImageUrls = new ArrayList<>();

    /**
     * Answers the multi-URI callback after a camera or gallery return, then clears it. A null
     * result reports a cancel, and a RESULT_OK with no intent means the camera wrote to
     * cameraImageUri.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != PHOTO_REQUEST || null == filePathsCallback) {
            LogUtil.debug("onActivityResultAboveL1");
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                LogUtil.debug("onActivityResultAboveL2");
                results = new Uri[]{cameraImageUri};
            } else {
                LogUtil.debug("onActivityResultAboveL3");
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A multi-select result lists its URIs in ClipData; a single data string, if
                // present, replaces that array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        LogUtil.debug("onActivityResultAboveL1" + results);
        filePathsCallback.onReceiveValue(results);
        filePathsCallback = null;

    }

    /**
     * Starts video capture limited to 10 seconds with quality 1; the result returns under
     * VIDEO_REQUEST.
     */
    private void startVideoCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 限制时长
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * Non-cancelable dialog: the positive button opens this app's system settings page so the user
     * can grant the permission, and the other button dismisses it.
     */
    private void showPermissionDeniedDialog() {
        final CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder()
                .setContext(context).setTitle("提示").setTitleGravity(Gravity.CENTER)
                .setMessage("未获取权限，影响该功能使用").setMessageGravity(Gravity.CENTER)
                .setPositiveText("去设置").setNegativeText("取消").setCancelable(false).build();
        commonDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, int whichButton, Dialog dialog) {
                if (whichButton == Dialog.BUTTON_POSITIVE) {
                    TWebActivity.this.openAppSettings();
                } else {
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    /**
     * 请求照相机权限
     */
    private void requestCameraPermission() {
        showPermissionDesc(getString(R.string.permission_desc_camera));
        // RxPermissions emits one Boolean that is true only when all three permissions are
        // granted, so any refusal cancels the chooser.
        new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> onCameraPermissionResult(granted));
    }

    /**
     * 启动相机拍照
     */
    public static void startCameraIntent(Activity activity, Uri imgUri, int requestCode) {
        Intent intent = new Intent();
        // Read access is granted to the camera app on API 24+, where the URI is a content URI from
        // FileProvider.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        // The activity is null-checked because this static helper can be called from outside.
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 请求联系人权限
     */
    private void requestContactPermission() {
        // Before Android 6.0, permissions are granted at install time, so the contact picker opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermissionDesc(getString(R.string.permission_desc_contact));
            final RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(granted -> onContactPermissionResult(rxPermissions, granted));
        } else {
            pickContact();
        }
    }

    /**
     * Creates the photo's target URI and starts the camera. On API 24+ a plain file URI may not be
     * passed to another app, so it is swapped for a FileProvider content URI with authority
     * package name plus ".fileProvider".
     */
    private void takePhoto() {
        // Determine Uri of camera image to save.
        File pathgroups = new File(getExternalCacheDir().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
        cameraImageUri = Uri.fromFile(pathgroups);
        if (Build.VERSION.SDK_INT >= 24) {
            cameraImageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", pathgroups);
        }
        startCameraIntent(this, cameraImageUri, PHOTO_REQUEST);
    }

    /**
     * Sends all uploaded URLs to the page as one quoted, comma-joined string: for u1 and u2 the
     * value is "u1,u2" with the quotes included. If any entry is empty it returns without
     * clearing, so nothing reaches the page.
     */
    private void callbackUploadedImages() {
        if (ListUtils.isEmpty(uploadedImageUrls))
            return;

        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        int size = uploadedImageUrls.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(uploadedImageUrls.get(i))) {
                return;
            }
            sb.append(uploadedImageUrls.get(i));
            if (i < size - 1) {
                sb.append(",");
            }
        }
        sb.append("\"");
        String names = sb.toString();
        // Cleared before the callback so a later batch starts from an empty list.
        uploadedImageUrls.clear();
        LogUtil.debug("image upload callback h5----------->>>>" + names);
        onEvent(new WebResultBean(appJson.extra.get("cbFunName"), names));
        dismissDialog();
    }

    /**
     * Opens a phone-number picker; the chosen contact row comes back under PICK_REQUEST.
     */
    private void pickContact() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_REQUEST);
    }

    /**
     * 打开应用设置页
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 联系人权限申请拒绝事件响应
     */
    private void onContactPermissionDenied(Boolean granted) {
        if (!granted) {
            showPermissionDeniedDialog();
        }
    }

    /**
     * 联系人权限申请结果响应
     */
    private void onContactPermissionResult(final RxPermissions rxPermissions, Boolean granted) {
        // The permission explanation shown before the request is removed whatever the outcome.
        dismissPermissionDesc();
        if (granted) {
            pickContact();
        } else {
            rxPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS).subscribe(TWebActivity.this::onContactPermissionDenied);
        }
    }

    /**
     * 相机权限申请结果响应
     */
    private void onCameraPermissionResult(Boolean granted) {
        dismissPermissionDesc();
        if (granted) {
            try {
                // Only image and video types start capture; any other accepted type answers the
                // chooser with a cancel, so the WebView is never left waiting.
                if ("image/*".equals(acceptType)) {
                    takePhoto();
                } else if ("video/*".equals(acceptType)) {
                    startVideoCapture();
                } else {
                    cancelFileChooser();
                }
            } catch (Exception e) {
                ToastUtils.showError(context, context.getString(R.string.run_camera_error));
                cancelFileChooser();
            }
        } else {
            cancelFileChooser();
        }
    }

    /**
     * Passing null to whichever chooser callback is pending tells the WebView the choice was
     * cancelled; clearing it stops a second reply.
     */
    private void cancelFileChooser() {
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
            filePathsCallback = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /**
     * Uploads the path at imageIndex and passes along the whole array; the upload result comes
     * back in onEvent(BeanImageUpload).
     */
    public void uploadImages(String... paths) {
        LogUtil.debug("------------------>>>" + paths[imageIndex].length() / 8);
        ImageUploadManager.getInstance().upload(paths[imageIndex], paths);
    }

    /**
     * Starts one storage upload per pending path. With no token it only requests one, and
     * onEvent(BeanGetImageToken) calls this again once the token arrives. The upload manager is
     * created once and reused.
     */
    public void uploadPendingImages() {

        if (ListUtils.isEmpty(pendingImagePaths)) return;

        if (TextUtils.isEmpty(uploadToken)) {
            ImageUploadManager.getInstance().requestImageToken();
            return;
        }

        if (null == uploadManager) {
            uploadManager = new UploadManager(AppConstants.getUploadConfiguration());
        }

        uploadedImageUrls.clear();
        // Iterates over a snapshot because completion handlers remove failed paths from
        // pendingImagePaths.
        for (String path : new ArrayList<>(pendingImagePaths)) {
            uploadManager.put(path, null, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // A null response counts as failure. Dropping the path lowers the target: with
                    // 3 pending and 1 failed, the callback fires once 2 URLs have arrived, and if
                    // every upload fails only the dialog is dismissed.
                    if (res == null) {
                        pendingImagePaths.remove(path);
                        if (pendingImagePaths.isEmpty()) {
                            dismissDialog();
                        } else if (uploadedImageUrls.size() == pendingImagePaths.size()) {
                            callbackUploadedImages();
                            pendingImagePaths.clear();
                        }
                        return;
                    }
                    try {
                        String uploadKey = res.getString("key");
                        if (TextUtils.isEmpty(uploadKey)) return;

                        String url = AppConstants.getUploadImageUrl(uploadKey);
                        uploadedImageUrls.add(url);

                        // Only the last completed upload triggers the page callback, when the
                        // count of URLs equals the number of paths still pending.
                        if (uploadedImageUrls.size() == pendingImagePaths.size()) {
                            // 全部上传后回调h5更新选择的图片
                            callbackUploadedImages();
                            pendingImagePaths.clear();
                        }
                    } catch (JSONException e) {

                    }
                }
            }, null);
        }
    }

    @Override
    protected void requestLogin(int requestCode) {
        Intent btnLoginIntent = new Intent();
        btnLoginIntent.putExtra("ENTER_FLAG", "ENTER_FROM_RESULT");
        btnLoginIntent.setClass(context, LoginActivity.class);
        startActivityForResult(btnLoginIntent, requestCode);
    }

    @Override
    protected boolean handleCustomUrl(WebView webView, String url, AppJson appJson) {

        LogUtil.debug("onShouldOverrideUrlLoading:" + appJson);
        if (null != appJson) {
            LogUtil.debug("onShouldOverrideUrlLoading appjson.type:" + appJson.type);
            switch (appJson.type) {
                case 907: // 选择图片
                    this.appJson = appJson;
                    openImagePicker();
                    // The picker and the token request start together. If the token arrives first,
                    // uploadPendingImages finds nothing pending and returns, and the picker result
                    // later uploads with the stored token.
                    ImageUploadManager.getInstance().requestImageToken(); // 获取上传token, 获取后自动上传
                    return true;
                case 908: // 调起扫描页面
                    this.appJson = appJson;
                    openScanCode();
                    return true;
                case 901: // 页面不需要标题栏
                    if (null != titleBar) titleBar.setVisibility(View.GONE);
                    return true;
                case 2100: // 前往通讯录
                    this.appJson = appJson;
                    requestContactPermission();
                    return true;
                default:
                    break;
            }

            // 处理一波业务
            if (AppJsonHandler.handle(this.context, url)) {
                return true;
            }
        }

        String ptagId = "";
        try {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as mailto: have no query, so getQueryParameter cannot be used and
            // the tag stays empty.
            if (uri.isOpaque()) {
                ptagId = "";
            } else {
                ptagId = uri.getQueryParameter("ptag");
            }
            ptagId = PprdUtils.parse(ptagId);
        } catch (Exception e) {
            LogUtil.debug("" + e);
        }
        if (!TextUtils.isEmpty(ptagId)) {
            StringBuilder INAppBuilder = new StringBuilder();
            // The format is "OT.%1$S-IN.%2$S"; %S upper-cases its argument, so if PprdUtils.parse
            // returns abc the source tag becomes "OT.-IN.ABC".
            INAppBuilder.append("OT.").append("%1$S").append("-").append("IN.").append("%2$S");
            AnalyticsTracker.getInstance().sourceTag = String.format(INAppBuilder.toString(), "", ptagId);
        }
        String code = ProductUrlParser.getItemCode(url);
        // A URL that yields an item code opens the native product screen instead of loading in the
        // WebView, passing the parsed tag and the shopId query value.
        if (!TextUtils.isEmpty(code)) {
            AnalyticsTracker.getInstance().setRefererUrl(webView.getUrl());
            Intent intent = new Intent(context.getApplicationContext(), ProductDetailActivity.class);
            intent.putExtra("EXTRA_ITEM_CODE", code);
            LogUtil.debug("----------------------------->>>>>report url:" + url);
            // Without a tag, the URL itself is reported to analytics; with a tag, the tag is sent
            // to the product screen instead.
            if (TextUtils.isEmpty(ptagId)) {
                AnalyticsTracker.getInstance().reportUrl(url);
            } else {
                intent.putExtra("EXTRA_PTAG", PprdUtils.parse(ptagId));
            }
            String shopId = Uri.parse(url).getQueryParameter("shopId");
            intent.putExtra("EXTRA_SHOPID", shopId);
            context.startActivity(intent);
            return false;
        } else {
            LogUtil.info("mess", "load....url:" + url);
            webView.loadUrl(url);
        }
        return false;
    }

    @Override
    protected void handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        LogUtil.info("fileChooser", "运行方法 onShowFileChooser4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
        }
        this.filePathsCallback = filePathCallback;
        requestCameraPermission();
    }

    @Override
    protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
        LogUtil.info("fileChooser", "运行方法 onShowFileChooser");
        this.fileCallback = uploadMsg;
        requestCameraPermission();
    }

    @Override
    protected void openFileChooserWithAccept(ValueCallback<Uri> uploadMsg, String acceptType) {
        LogUtil.info("fileChooser", "运行方法 onShowFileChooser2");
        this.fileCallback = uploadMsg;
        this.acceptType = acceptType;
        requestCameraPermission();
    }

    @Override
    protected void openFileChooserWithCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        LogUtil.info("fileChooser", "运行方法 onShowFileChooser3");
        this.fileCallback = uploadMsg;
        this.acceptType = acceptType;
        requestCameraPermission();
    }

    @Override
    protected void share(AppJson appJson, String shareFlag, String shareUrl) {
        LogUtil.info("TWebActivity share", "appJson:" + appJson);
        if (null != appJson) {
            // Saved so onEvent(EventObject) can tell the page that sharing finished.
            shareCallbackName = appJson.extra.get("cbFunName");
            LogUtil.info("TWebActivity share", "json:" + appJson + ",imgUrl:" + appJson.extra.get("imgUrl") + ",title:" + appJson.extra.get("title") + ",desc:" + appJson.extra.get("desc"));
            String shareTitle = appJson.extra.get("title");
            String shareImgUrl = appJson.extra.get("imgUrl");
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = titleView.getText().toString();
            }
            if (TextUtils.isEmpty(shareImgUrl)) {
                ShareActivity.getInstance(this, this).showShareDialog(shareTitle, appJson.extra.get("desc"), R.mipmap.ic_share_logo, appJson.extra.get("link"), false);
            } else {
                ShareActivity.getInstance(this, this).showShareDialogWithImageUrl(shareTitle, appJson.extra.get("desc"), shareImgUrl, appJson.extra.get("link"), false);
            }
        } else {
            if (TextUtils.isEmpty(shareFlag)) {
                ShareActivity.getInstance(this, this).showShareDialog(titleView.getText().toString(), context.getString(R.string.share_content2),
                        R.mipmap.ic_share_logo, shareUrl, false);
            } else {
                ShareActivity.getInstance(this, this).showShareDialogWithImageUrl(titleView.getText().toString(), context.getString(R.string.share_content2), shareFlag, shareUrl, false);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("requestCode = " + requestCode + "\n" + "resultCode = " + resultCode);
        if (data != null) {
            // Payment flows other than the best-pay request code return a result string in the
            // extra, compared case-insensitively to the success, fail and cancel constants.
            if (data.hasExtra(PayManager.EXTRA_PAY_RESULT) && requestCode != PayManager.BEST_PAY_REQUEST_CODE) {
                String unionPayResult = data.getStringExtra(PayManager.EXTRA_PAY_RESULT);
                LogUtil.warn("unionPayResult:" + unionPayResult);
                if (!TextUtils.isEmpty(unionPayResult)) {
                    if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_SUCCESS)) {
                        LogUtil.debug("PayBean Event receive");
                        PayManager.getInstance(this.context).notifyPaySuccess();
                    } else if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_FAIL)) {
                        ToastUtils.showShort(context, getString(R.string.user_order_pay_union_error));
                        PayManager.getInstance(this.context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));
                    } else if (unionPayResult.equalsIgnoreCase(PayManager.UNION_PAY_CANCEL)) {
                        ToastUtils.showShort(context, getString(R.string.user_order_pay_union_cancel));
                        PayManager.getInstance(this.context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
                    }
                }
            }

            // The best-pay flow reports its outcome through resultCode instead of an extra.
            if (requestCode == PayManager.BEST_PAY_REQUEST_CODE && resultCode == PayManager.BEST_PAY_RESULT_SUCCESS) {
                // success
                LogUtil.debug("bestPay Result success");
                PayManager.getInstance(this.context).notifyPaySuccess();
            } else if (requestCode == PayManager.BEST_PAY_REQUEST_CODE && resultCode == PayManager.BEST_PAY_RESULT_FAIL) {
                // failing
                ToastUtils.showLong(context, getString(R.string.user_order_pay_union_error));
                PayManager.getInstance(this.context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_error));
            } else if (requestCode == PayManager.BEST_PAY_REQUEST_CODE && resultCode == PayManager.BEST_PAY_RESULT_CANCEL) {
                // cancel
                ToastUtils.showLong(context, getString(R.string.user_order_pay_union_cancel));
                PayManager.getInstance(this.context).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, 0, getString(R.string.user_order_pay_union_cancel));
            }
        }
        if (requestCode == MYPERMISSIONS_REQUEST_SELECT_IMAGE) {
            if (data != null) {
                FileOutputStream b = null;
                // Name is date and time followed by epoch milliseconds, e.g. "20240101_093000" +
                // "1704072600000" + ".jpg", so two saves in the same second still differ.
                String fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + String.valueOf(System.currentTimeMillis()) + ".jpg";
                // The camera-style "data" extra holds a Bitmap, which is written out as a JPEG at
                // quality 100.
                Bitmap cropperBitmap = (Bitmap) (data.getExtras().get("data"));
                File destDir = new File(context.getFilesDir().getAbsolutePath() + "/pintu/");
                destDir.mkdirs();
                String filename = destDir.getPath() + fileName;
                try {
                    b = new FileOutputStream(filename);
                    // 把数据写入文件
                    if (cropperBitmap != null) {
                        cropperBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // 关闭流
                        if (b != null) {
                            b.flush();
                            b.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                show();

                // A single saved image replaces any earlier queue before uploading.
                pendingImagePaths.clear();
                pendingImagePaths.add(filename);
                uploadPendingImages();

                // The bitmap is recycled only after compress has written it, to free its pixel
                // memory early.
                if (cropperBitmap != null && !cropperBitmap.isRecycled()) {
                    cropperBitmap.recycle();
                }
            } else {
                ToastUtils.showShort(context, getString(R.string.user_comment_load_pic_failure));
            }
        } else if (requestCode == MYPERMISSIONS_REQUEST_SELECT_IMAGE_NEW) {
            if (data != null) {
                // The multi-picker returns local paths under SELECTED_PHOTOS; they replace the
                // queue and upload together.
                ArrayList<String> selectedPhotoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                show();

                pendingImagePaths.clear();
                pendingImagePaths.addAll(selectedPhotoPaths);
                uploadPendingImages();
            }
        } else if (MYPERMISSIONS_REQUEST_QR_CODE == requestCode && data != null) {
            // The scanner's result string goes unchanged to the page's callback.
            onEvent(new WebResultBean(appJson.extra.get("cbFunName"), data.getStringExtra("result")));
        } else if (requestCode == PHOTO_REQUEST) {
            LogUtil.debug("PHOTO_REQUEST1");
            if (null == fileCallback && null == filePathsCallback) {
                return;
            }
            // A cancelled capture yields null, and a successful one with no data URI falls back to
            // cameraImageUri, where the camera was told to save.
            Uri result = resultCode != RESULT_OK ? null : ((data == null || data.getData() == null) ? cameraImageUri : data.getData());
            if (filePathsCallback != null) {
                LogUtil.debug("PHOTO_REQUEST2");
                handleFileChooserResult(requestCode, resultCode, data);
            } else {
                if (fileCallback != null) {
                    LogUtil.debug("PHOTO_REQUEST3");
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        } else if (requestCode == VIDEO_REQUEST) {
            if (null == fileCallback && null == filePathsCallback) {
                return;
            }
            // A cancel is reported as an empty array to the multi-URI callback and as Uri.EMPTY to
            // the legacy one.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (filePathsCallback != null) {
                if (resultCode == RESULT_OK) {
                    filePathsCallback.onReceiveValue(new Uri[]{result});
                    filePathsCallback = null;
                } else {
                    filePathsCallback.onReceiveValue(new Uri[]{});
                    filePathsCallback = null;
                }
            } else {
                if (fileCallback != null) {
                    if (resultCode == RESULT_OK) {
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    } else {
                        fileCallback.onReceiveValue(Uri.EMPTY);
                        fileCallback = null;
                    }

                }
            }
        } else if (requestCode == PICK_REQUEST && null != data) {
            try {
                Uri result = data.getData();
                String contactName = null;
                String phoneNum = null;
                Cursor cursor = null;
                final ContentResolver resolver = getContentResolver();
                if (null != result) {
                    // Reads the display name and number of the picked phone row.
                    cursor = resolver.query(result, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                }
                // If several rows match, the last one wins.
                while (cursor.moveToNext()) {
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();
                if (null != phoneNum) {
                    // Dashes and spaces are removed, so "12-34 56" becomes "123456".
                    phoneNum = phoneNum.replaceAll("-", " ").replaceAll(" ", "");
                }
                com.dranerel.lib.base.utils.LogUtil.error(String.format("get contact succeed (contactName: %s, phoneNum: %s)", contactName, phoneNum));
                onEvent(new WebResultBean(appJson.extra.get("cbFunName"), phoneNum));
            } catch (Exception e) {
                LogUtil.debug(e.getMessage());
                ToastUtils.showError(context, "获取联系人信息失败，请重试");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Calls the named page function with the result string; every reply to the page goes through
     * here.
     */
    public void onEvent(WebResultBean event) {
        LogUtil.debug("---location---recevieced:" + event.results);
        webView.callJavascript(event.cbFunname, event.results);
    }

    public void openImagePicker() {
        // The page's count extra must be a numeric string; it and both request codes are passed to
        // the picker helper, whose result returns under one of them.
        ImagePickerHelper.openPicker(this, Integer.parseInt(appJson.extra.get("count")), MYPERMISSIONS_REQUEST_SELECT_IMAGE, MYPERMISSIONS_REQUEST_SELECT_IMAGE_NEW);
    }

    public void openScanCode() {
        Intent intent = new Intent(context, ScanCodeCaptureActivity.class);
        intent.putExtra("ENTER_ACTION", "ENTER_FROM_AFTER_SALES");
        startActivityForResult(intent, MYPERMISSIONS_REQUEST_QR_CODE);
    }

    /**
     * Uploads paths one at a time: the queue callback advances imageIndex from -1 to 0 and uploads
     * the first path, and each later upload is started by onEvent(BeanImageUpload).
     */
    public void uploadImagesSequentially(String... paths) {
        imageUrls = new String[paths.length];
        ImageUploadQueue.execute(new ImageUploadQueue.UploadCallback() {
                               @Override
                               public void onUpload(String... paths) {
                                   imageIndex++;
                                   uploadImages(paths);
                               }
                           }
                , paths);
    }

    public void onEvent(EventObject event) {
        // The close tag finishes the activity; any other event is taken as the end of sharing and
        // calls the stored share callback with no arguments.
        if (TextUtils.equals("event_tag_close", event.TAG)) {
            this.finish();
        } else {
            if (!TextUtils.isEmpty(shareCallbackName)) {
                LogUtil.debug("EventObjectEventObjectEventObject");
                webView.callJavascript(shareCallbackName);
            }
        }
    }

    /**
     * A success with no extra is a single upload and reports "['url']". Otherwise the URL is
     * stored and imageIndex advanced. With 2 paths: u0 is stored at 0 and index becomes 1, so
     * paths[1] uploads; u1 is stored and index becomes 2, so "['u0','u1']" is sent and index
     * resets to -1.
     */
    public void onEvent(BeanImageUpload bean) {
        if (null == bean) return;
        if (bean.isSuccessCode()) {
            if (null == bean.extra) {
                onEvent(new WebResultBean(appJson.extra.get("cbFunName"), "['" + bean.data.imgUrl + "']"));
                return;
            }

            imageUrls[imageIndex++] = bean.data.imgUrl;

            // The extra holds the same path array the upload started with, so its length marks the
            // end of the batch.
            String[] paths = (String[]) bean.extra;
            if (imageIndex >= paths.length) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < imageUrls.length; i++) {
                    // An empty slot returns early, so the page gets no list until every URL is
                    // filled.
                    if (TextUtils.isEmpty(imageUrls[i])) return;
                    sb.append("'");
                    sb.append(imageUrls[i]);
                    sb.append("'");
                    if (i < imageUrls.length - 1) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                LogUtil.debug("----------------->>>>" + sb.toString());
                imageIndex = -1;
                onEvent(new WebResultBean(appJson.extra.get("cbFunName"), sb.toString()));
                dismissDialog();
            } else {
                uploadImages(paths);
            }
        } else {
            ToastUtils.showShort(context, getString(R.string.share_more_pic_save_no));
        }
    }

    /**
     * A fresh token is stored, then the queued paths upload; failed token responses leave the
     * queue waiting.
     */
    public void onEvent(BeanGetImageToken bean) {
        if (bean.isSuccessCode()) {
            uploadToken = bean.data; // 更新token
            uploadPendingImages(); // 进行上传
        }
    }
}
