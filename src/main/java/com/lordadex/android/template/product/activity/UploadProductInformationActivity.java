/*
 * Lets the user write a product feedback message, attach gallery images, and submit both. Picked
 * images are compressed to local files, then an upload token is requested. The token event uploads
 * each file, and the completion callback hands each resulting URL to a main-thread Handler. That
 * Handler counts finished uploads and shows the thumbnails once the count equals the number of
 * pending paths. Submitting sends the message with whatever URLs have been collected so far. The
 * page stays registered for EventBus events from onCreate until onDestroy.
 */
package com.lordadex.android.template.product.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanGetImageToken;
import com.lordadex.android.template.bean.ProductFeedBackRequest;
import com.lordadex.android.template.bean.UploadEventBean;
import com.lordadex.android.template.product.adapter.ProductPhotoAdapter;
import com.lordadex.android.template.utils.GalleryUtils;
import com.lordadex.android.template.utils.ListUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yancy.gallerypick.config.GalleryConfig;

import service.ImageUploadManager;
import api.ProductApi;
import gallery.GalleryCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProductInformationActivity extends ApActivity implements AdapterView.OnItemClickListener {
    private static final int MSG_IMAGE_UPLOADED = 291;
    private static final String TAG = "UploadProductInfo";

    private RelativeLayout backLayout;
    private TextView titleTextView;
    private ImageView backImageView;
    private TextView galleryTextView;
    private EditText messageEditText;
    private GridView imageGridView;
    private TextView commitTextView;

    private ProductPhotoAdapter imageAdapter;

    /**
     * URLs of completed uploads, in completion order; this is what gets submitted.
     */
    private List<String> uploadedImageUrls;
    /**
     * Incremented on the main thread for each successful upload and compared with
     * pendingImagePaths.size().
     */
    private int uploadCount;
    /**
     * Absolute paths of the compressed copies that are actually uploaded.
     */
    private List<String> localImagePaths;
    /**
     * Derived from localImagePaths; its size is the number of uploads to wait for, and it becomes
     * the grid's image list.
     */
    private List<String> pendingImagePaths;
    /**
     * Created on the first upload and reused after that.
     */
    private UploadManager uploadManager;
    private GalleryConfig galleryConfig;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        setContentView(R.layout.activity_upload_product_information);
        initData();
        initView();
    }

    private void initData() {
        pendingImagePaths = new ArrayList<>();
        uploadedImageUrls = new ArrayList<>();
        localImagePaths = new ArrayList<>();
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(view -> onBackClicked(view));

        titleTextView  = (TextView) findViewById(R.id.titleTV);
        titleTextView.setText(R.string.commit_product_infomation_title);
        titleTextView.setTextColor(getResources().getColor(R.color.base_color_BC3));
        findViewById(R.id.titleRL).setBackgroundColor(getResources().getColor(R.color.white));

        backImageView = (ImageView) findViewById(R.id.backIV);

        galleryTextView = (TextView) findViewById(R.id.galleryTV);
        galleryTextView.setVisibility(View.INVISIBLE);

        messageEditText = (EditText) findViewById(R.id.et_message);
        imageGridView = (GridView) findViewById(R.id.grid);
        imageGridView.setOnItemClickListener(this);
        imageAdapter = new ProductPhotoAdapter(this);
        imageAdapter.setPlaceholder("res://com.supershopping.android/2131624461");
        imageGridView.setAdapter(imageAdapter);

        commitTextView = (TextView) findViewById(R.id.tv_commit_product);
        commitTextView.setOnClickListener(view -> onCommitClicked(view));

        galleryConfig = GalleryUtils.createGalleryConfig(this, 2, new ArrayList<String>(), new GalleryCallback() {
            @Override public void onStart() {}

            @Override
            public void onSuccess(List<String> imagePathList) {
                // An empty or null pick leaves the earlier images and URLs untouched.
                if(ListUtils.isNotEmpty(imagePathList)) {
                    // Each new pick resets the uploaded URLs, the counter and the local files.
                    uploadedImageUrls.clear();
                    uploadCount = 0;
                    localImagePaths.clear();
                    try {
                        show();
                        for (String imagePath : imagePathList) {
                            // Each compressed copy is named after the current time in milliseconds
                            // plus ".jpg".
                            File imageFile = ImageUploadQueue.createCompressedFile(context, imagePath, new Date().getTime() + ".jpg");
                            localImagePaths.add(imageFile.getAbsolutePath());
                        }
                        pendingImagePaths = GalleryUtils.processImagePaths(localImagePaths);
                        // Uploading continues in onEvent(BeanGetImageToken) once the token
                        // arrives.
                        ImageUploadManager.getInstance().requestImageToken();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        dismissDialog();
                        ToastUtils.showErrorToast(context, "图片处理失败，请重试");
                    }
                }
            }

            @Override public void onCancel() {}

            @Override public void onFinish() {}

            @Override public void onError() {}
        });
    }

    private void onBackClicked(View view) {
        this.finish();
    }

    private void onCommitClicked(View view) {
        submitFeedback();
    }

    private void submitFeedback() {
        show();
        String content = messageEditText.getText().toString();
        ProductFeedBackRequest request = new ProductFeedBackRequest();
        request.msg = content;
        // Only uploads that have already completed are included, which may be none.
        request.img = uploadedImageUrls;
        // onEvent(BaseResponse) only acts on responses whose extra equals this activity.
        ProductApi.getInstance().submitProductFeedback(request, this);
    }

    /**
     * Runs once per uploaded file. Results are passed through uploadHandler so that the list and
     * counter are changed on the main thread.
     */
    UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            //通过handler通知上传完成
            if (response == null) {
                notifyUploadFailed();
                return;
            }
            try {
                // The stored key from the response is turned into a full URL by
                // AppConstants.getUploadImageUrl.
                String imageUrl = response.getString("key");
                if (TextUtils.isEmpty(imageUrl)) {
                    notifyUploadFailed();
                    return;
                }
                imageUrl = AppConstants.getUploadImageUrl(imageUrl);
                Message message = Message.obtain();
                message.obj = imageUrl;
                message.what = MSG_IMAGE_UPLOADED;
                uploadHandler.sendMessage(message);
            } catch (JSONException e) {
                e.getMessage();
                uploadHandler.post(() -> dismissDialog());
                ToastUtils.showErrorToast(context, "照片上传出现异常");
            }
        }
    };

    private void notifyUploadFailed() {
        // Posted to the main-thread handler so the dialog and toast are touched from that thread.
        uploadHandler.post(() -> {
            dismissDialog();
            ToastUtils.showErrorToast(context, getString(R.string.user_upload_img_failure));
        });
    }

    /**
     * Built in a field initializer, so it binds to the looper of the thread that creates the
     * activity.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_IMAGE_UPLOADED) {
                String imageUrl = (String) msg.obj;
                uploadCount++;
                uploadedImageUrls.add(imageUrl);
                new StringBuilder().append("----uploadCount: ")
                        .append(uploadCount)
                        .append("----image url: ")
                        .append(imageUrl);
                // The thumbnails and the success toast appear only when every pending image has
                // reported success; a failed upload never counts toward this.
                if (uploadCount == pendingImagePaths.size()) {
                    dismissDialog();
                    // The grid shows the pending local paths, not the remote URLs.
                    imageAdapter.setImages((ArrayList<String>) pendingImagePaths);
                    ToastUtils.showSuccessToast(context, "图片上传成功");
                }
            }
        }
    };

    private void uploadToQiniu(String token, String filePath) {
        // An empty token or path skips the upload, and no callback fires for it.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(filePath)) {

            if (uploadManager == null) {
                uploadManager = new UploadManager(AppConstants.getUploadConfiguration());
            }

            // A null key passes the choice of stored name to the upload service; the callback
            // reads it back from the response.
            uploadManager.put(filePath, null, token, upCompletionHandler, null);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    public void onEvent(BeanGetImageToken beanGetImageToken) {
        if (beanGetImageToken.isSuccessCode()) {
            String token = beanGetImageToken.data;
            // The same token is used for every compressed file of the current pick.
            Iterator<String> it = localImagePaths.iterator();
            String filePath;
            while (it.hasNext()) {
                filePath = it.next();
                uploadToQiniu(token, filePath);
            }
        } else {
            // On failure only a toast is shown here.
            ToastUtils.showErrorToast(context, getString(R.string.user_upload_img_failure));
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is forwarded so the gallery helper can continue with the same
        // config.
        GalleryUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, galleryConfig, this);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the last grid position opens the gallery.
        if (position == imageAdapter.getCount() - 1) {
            GalleryUtils.openGallery(this, galleryConfig);
        }
    }

    public void onEvent(UploadEventBean uploadEventBean) {
        // Forwards the base64 image data to the shared upload manager.
        ImageUploadManager.getInstance().upload(uploadEventBean.getBase64Str(), null);
    }

    public void onEvent(BaseResponse response) {
        // The dialog is dismissed before the extra check, so a BaseResponse meant for another
        // sender also closes it.
        dismissDialog();
        if (!this.equals(response.extra)) return;
        // On success the page closes; on failure the server's description is shown and the user
        // can edit and resubmit.
        if (response.isSuccessCode()) {
            ToastUtils.showSuccessToast(this, "提交商品信息成功");
            finish();
        } else {
            ToastUtils.showErrorToast(this, response.desc);
        }
    }
}
