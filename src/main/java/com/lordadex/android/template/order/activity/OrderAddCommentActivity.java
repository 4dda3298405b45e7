/*
 * Lets the user write a comment on one ordered product, attach photos from the camera or a picker,
 * and submit it. initData parses the "extra" JSON into product and order fields, and onCreate asks
 * ImageUploadManager for an upload token, which arrives later as a BeanGetImageToken EventBus
 * event. On submit with no images the comment goes straight to OrderService; with images each file
 * is uploaded with the token, and the completion handler counts results and sends the comment once
 * every upload has produced a URL. The server reply comes back as a BeanAddComment event, which
 * opens OrderCommentSuccessActivity with the same extra and closes this screen. initView must run
 * before initData, because initData fills the views that initView looks up.
 */
package com.lordadex.android.template.order.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.dialog.SelectPhotoDialog;
import com.dranerel.commonbusinesslib.widget.photopicker.PhotoPickerActivity;
import com.dranerel.commonbusinesslib.widget.photopicker.utils.PhotoPickerUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanAddComment;
import com.lordadex.android.template.bean.BeanGetImageToken;
import com.lordadex.android.template.bean.param.ParamAddComment;
import com.lordadex.android.template.order.adapter.ImageAdapter;
import com.lordadex.android.template.order.adapter.ImageAdapter.ImageActionListener;
import com.lordadex.android.template.order.adapter.ImageAdapter.ImageItem;
import com.lordadex.android.template.order.view.CommentItem;
import com.lordadex.android.template.order.view.ProductCommentItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import service.ImageUploadManager;
import service.OrderService;

import analytics.AnalyticsTracker;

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

/**
 * Acts as the image adapter's listener for add-photo taps and as the exit dialog's button
 * listener, so both kinds of callback return to this activity.
 */
public class OrderAddCommentActivity extends ApActivity implements ImageActionListener, CommonDialog.DialogButtonListener {

    private Toolbar toolbar;
    private RelativeLayout backLayout;

    private TextView itemTitle;
    private SimpleDraweeView itemImage;
    private CheckBox anonymousCheck;
    private TextView commitView;
    private EditText commentEdit;
    private RecyclerView imageRecycler;

    private String productCode;
    private String orderNo;// 订单号
    /**
     * Raw JSON from the launching intent, kept so it can be forwarded unchanged to the success
     * screen.
     */
    private String orderExtra;

    /**
     * Number of images in the current submit, taken from imageInfoList's size when the commit
     * button is tapped; the upload handler compares both counters against it.
     */
    private int imageCount = 0;
    /**
     * Counts only uploads whose response held a non-empty key; the comment is sent when this
     * equals imageCount. It is reset at each submit.
     */
    private int uploadedCount = 0;
    /**
     * Counts uploads of the current submit that gave no usable key.
     */
    private int failedCount = 0;

    private UploadManager uploadManager;
    /**
     * Set only by a successful BeanGetImageToken event and empty until then; a submit with images
     * is refused while it is empty.
     */
    private String uploadToken;

    /**
     * Public URLs of the images uploaded in the current submit, in the order the uploads completed
     * rather than the order they were picked; cleared at each submit.
     */
    private List<String> uploadedUrls;
    private List<ImageItem> imageInfoList;
    private ImageAdapter imageAdapter;

    private CommonDialog exitDialog;

    private SelectPhotoDialog photoDialog;
    /**
     * Request codes are a base plus requestId, but onActivityResult compares against the bases
     * themselves, so only requestId 0 is recognised, which is the value onAddPhotoClick passes
     * (500 for the camera, 600 for the picker).
     */
    private static final int REQUEST_CODE_CAMERA_BASE = 500;
    private static final int REQUEST_CODE_PICK_BASE = 600;

    /**
     * Without an "extra" string this returns before the grid and its list are created, so
     * imageInfoList and imageAdapter stay null.
     */
    private void initData() {
        uploadedUrls = new ArrayList<>();

        Intent intent = getIntent();
        orderExtra = intent.getStringExtra("extra");

        if (orderExtra == null) {
            return;
        }

        // The extra is a CommentItem in JSON; its productInfo supplies the code, name and image
        // URL used here and in every submit.
        CommentItem item = JSON.parseObject(orderExtra, CommentItem.class);
        ProductCommentItem product = item.productInfo;

        productCode = product.productCode;
        orderNo = item.orderNo;

        itemTitle.setText(product.productName);
        itemImage.setImageURI(product.productImage);


        // Four-column grid of picked photos; addImageItem appends to imageInfoList and then calls
        // notifyDataSetChanged on this adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageAdapter(this, this);
        imageInfoList = new ArrayList<ImageItem>();
        imageAdapter.setList(imageInfoList);
        imageRecycler.setAdapter(imageAdapter);
    }

    /**
     * Wires the back and commit buttons and looks up the views that initData later fills.
     */
    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });

        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText("发表评论");

        commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.info("mCommit onClick");
                String comment = commentEdit.getText().toString();
                // Text that is empty or shorter than 10 characters (String.length counts UTF-16
                // units) is rejected with a toast before anything is sent.
                if (TextUtils.isEmpty(comment) || comment.length() < 10) {
                    ToastUtils.show(context, "评论必须输入10个文字以上");
                    return;
                }

                // The overlay shown here is hidden by the BeanAddComment event, by a missing
                // token, or when a submit ends with at least one failed upload.
                showLoading();
                // With no images the comment is sent at once and needs no upload token.
                if (imageInfoList == null || imageInfoList.size() == 0) {
                    ParamAddComment paramAddComment = new ParamAddComment();
                    paramAddComment.orderNo = orderNo;
                    paramAddComment.commentContent = comment;
                    paramAddComment.productCode = productCode;
                    paramAddComment.isAnonymous = anonymousCheck.isChecked() ? 1 : 0;
                    LogUtil.info("addComment:" + JSON.toJSONString(paramAddComment));
                    OrderService.getInstance().addComment(paramAddComment);
                    AnalyticsTracker.getInstance().trackEvent("11016.20.1", AppInfoUtil.getVersionName());
                } else {
                    // The submit is abandoned and a new token is requested, so a later tap can go
                    // through once the token event arrives.
                    if (TextUtils.isEmpty(uploadToken)) {
                        hideLoading();
                        ToastUtils.show(context, getString(R.string.user_upload_img_failure));
                        ImageUploadManager.getInstance().requestImageToken();
                        return;
                    }
                    // Counters and URLs are reset so a retry starts from zero; with 3 images
                    // imageCount is 3 and the comment is sent when the third successful upload
                    // completes.
                    imageCount = imageInfoList.size();
                    uploadedCount = 0;
                    failedCount = 0;
                    uploadedUrls.clear();
                    LogUtil.info("imageInfoList size:" + imageCount);
                    for (int i = 0; i < imageCount; i++) {
                        // uploadToken comes from the BeanGetImageToken event and was checked
                        // above.
                        uploadImage(imageInfoList.get(i).path, uploadToken);
                    }
                }
            }
        });


        itemTitle = (TextView) findViewById(R.id.item_title);
        itemImage = (SimpleDraweeView) findViewById(R.id.item_image);
        anonymousCheck = (CheckBox) findViewById(R.id.cb_select_item);
        commentEdit = (EditText) findViewById(R.id.et_content);
        imageRecycler = (RecyclerView) findViewById(R.id.rv_image);
    }

    /**
     * Handles the exit confirmation: positive dismisses the dialog and closes the screen, negative
     * only dismisses it, and other values of which do nothing.
     */
    @Override
    public void onButtonClick(int id, int which, Dialog dialog) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dismissDialog();
            finish();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dismissDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_add_comment_activity);

        // Registering before requestImageToken means the token reply already has a subscriber
        // whenever it is posted.
        EventBus.getDefault().register(this);
        initView();
        initData();
        ImageUploadManager.getInstance().requestImageToken();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAddPhotoClick() {
        showPhotoDialog(getSupportFragmentManager(), 0);
    }

    /**
     * Under greenrobot EventBus, public methods named onEvent are subscribers chosen by parameter
     * type. A failed reply shows a toast and leaves any earlier token in place.
     */
    public void onEvent(BeanGetImageToken result) {
        if (result.isSuccessCode()) {
            uploadToken = result.data;
            LogUtil.info("onEvent image token: " + uploadToken);
        } else {
            ToastUtils.show(context, getString(R.string.user_upload_img_failure));
        }
    }

    /**
     * On success the original extra goes to the success screen and this screen finishes; on
     * failure the server's desc is shown and the screen stays open for a retry.
     */
    public void onEvent(BeanAddComment result) {
        hideLoading();
        if (result.isSuccessCode()) {
            Intent intent = new Intent();
            intent.putExtra("extra", orderExtra);
            intent.setClass(OrderAddCommentActivity.this, OrderCommentSuccessActivity.class);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.showError(OrderAddCommentActivity.this, result.desc);
        }
    }

    /**
     * Starts an asynchronous upload of the local file at url; no key is passed, and the key used
     * to build the public URL is read from the response in handleUploadResult.
     */
    private void uploadImage(String url, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Created once and reused for every later upload.
        if (uploadManager == null) {
            uploadManager = new UploadManager(AppConstants.getUploadConfiguration());
        }

        LogUtil.info("image token: " + token);
        uploadManager.put(url, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                LogUtil.info("complete:" + key);
                handleUploadResult(res);
                // Once every upload has reported and at least one failed, the overlay is hidden
                // and the comment is not sent; with 3 images, 2 successes and 1 failure give 2 + 1
                // == 3, but uploadedCount 2 never equals 3.
                if (failedCount > 0 && uploadedCount + failedCount == imageCount) {
                    hideLoading();
                    ToastUtils.show(context, getString(R.string.comment_upload_img_failure));
                }
                // submit the comment once every selected image has been uploaded
                if (uploadedCount == imageCount) {
                    // The text is read again from the edit field here, so the comment holds what
                    // the field contains when the last upload finishes, not the text checked at
                    // submit.
                    ParamAddComment paramAddComment = new ParamAddComment();
                    paramAddComment.orderNo = orderNo;
                    paramAddComment.commentContent = commentEdit.getText().toString();
                    paramAddComment.productCode = productCode;
                    paramAddComment.isAnonymous = anonymousCheck.isChecked() ? 1 : 0;

                    // imageList is left unset when there are no URLs; otherwise each URL becomes
                    // one ImageInfo in upload completion order.
                    if (uploadedUrls != null && uploadedUrls.size() != 0) {
                        paramAddComment.imageList = new ArrayList<ParamAddComment.ImageInfo>();
                        ParamAddComment.ImageInfo imageInfo = null;
                        for (String u : uploadedUrls) {
                            imageInfo = new ParamAddComment.ImageInfo();
                            imageInfo.imageUrl = u;
                            paramAddComment.imageList.add(imageInfo);
                        }
                    }
                    LogUtil.info("addComment list:" + JSON.toJSONString(paramAddComment));
                    OrderService.getInstance().addComment(paramAddComment);
                }
            }
        }, null);
    }

    /**
     * Turns an upload response into a public URL through AppConstants.getUploadImageUrl and counts
     * it. A null response or an empty key is counted as a failed upload.
     */
    private void handleUploadResult(JSONObject res) {
        if (res == null) {
            failedCount++;
            return;
        }

        try {
            // org.json's getString throws JSONException when "key" is absent, which the catch
            // below counts as a failure.
            String key = res.getString("key");
            if (TextUtils.isEmpty(key)) {
                failedCount++;
                return;
            }

            LogUtil.info("getUploadImageUrl:" + AppConstants.getUploadImageUrl(key));
            uploadedUrls.add(AppConstants.getUploadImageUrl(key));

            uploadedCount++;
        } catch (JSONException e) {
            failedCount++;
            LogUtil.info(e.getMessage());
            ToastUtils.show(context, getString(R.string.comment_upload_img_failure));
        }
    }

    /**
     * Shows an explanation, then asks for CAMERA; RxPermissions emits whether it was granted and
     * startCamera receives that result.
     */
    public void requestCameraPermission(int requestId) {
        showPermissionDesc(getString(R.string.permission_desc_camera));
        new RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe(granted -> startCamera(requestId, granted));
    }

    /**
     * The explanation is dismissed whether or not permission was granted, and a denial does
     * nothing more; an exception while launching the capture intent becomes an error toast.
     */
    private void startCamera(int requestId, Boolean granted) throws Exception {
        dismissPermissionDesc();
        if (granted) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, requestId + REQUEST_CODE_CAMERA_BASE);
            } catch (Exception ex) {
                ToastUtils.showError(context, context.getString(R.string.run_camera_error));
            }
        }
    }

    /**
     * The dialog is built on the first call and reused afterwards, with this activity as its
     * listener.
     */
    private void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(this)
                    .setMessage("您的内容还未发布，是否返回")
                    .setPositiveButton(R.string.confirm)
                    .setNegativeButton(R.string.cancel)
                    .setCancelable(Boolean.TRUE)
                    .setCanceledOnTouchOutside(true)
                    .build();
            exitDialog.setListener(this);
        }
        exitDialog.show();
    }

    /**
     * A new chooser is built on each call; the take-photo path asks for camera permission, the
     * pick path asks for storage permissions, and the chooser is dismissed after any click.
     */
    public void showPhotoDialog(FragmentManager fragmentManager, int requestId) {
        photoDialog = new SelectPhotoDialog();

        photoDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_take_photo:
                        requestCameraPermission(requestId);
                        break;
                    case R.id.btn_pick_photo:
                        showPermissionDesc(getString(R.string.permission_desc_storage));
                        // With several permissions, RxPermissions' request emits a single value
                        // that is true only when all of them are granted.
                        new RxPermissions(OrderAddCommentActivity.this).request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(granted -> startPicker(requestId, granted));
                        break;
                    default:
                        break;
                }
                photoDialog.dismiss();
            }

            private void startPicker(int requestId, Boolean granted) throws Exception {
                dismissPermissionDesc();
                if (granted) {
                    Intent pickIntent = new Intent(context, PhotoPickerActivity.class);
                    // The picker allows one photo and hides its camera tile, so the result carries
                    // a single path, read at index 0 below.
                    PhotoPickerUtils.setMaxCount(pickIntent, 1);
                    PhotoPickerUtils.setShowCamera(pickIntent, false);
                    startActivityForResult(pickIntent, requestId + REQUEST_CODE_PICK_BASE);
                }
            }
        });

        photoDialog.show(fragmentManager, "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return early and skip the super call.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small bitmap in the "data"
        // extra; it is saved as a JPEG at quality 100 under filesDir/pintu so the uploader has a
        // file path.
        if (requestCode == REQUEST_CODE_CAMERA_BASE) {
            if (data != null) {
                // The stamp uses 12-hour hh, so the current milliseconds are appended to keep
                // names apart.
                CharSequence stamp = android.text.format.DateFormat.format("yyyyMMdd_hhmmss",
                        Calendar.getInstance(Locale.CHINA));
                String photoName = stamp
                        + String.valueOf(System.currentTimeMillis()) + ".jpg";

                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                FileOutputStream outputStream = null;
                File dir = new File(context.getFilesDir().getAbsolutePath() + "/pintu/");
                dir.mkdirs();
                String fileName = dir.getPath() + File.separator + photoName;

                try {
                    outputStream = new FileOutputStream(fileName);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }

                addImageItem(fileName);

                // Only the file path is kept after this point, so the bitmap's pixel memory is
                // released.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                ToastUtils.show(context, getString(R.string.user_comment_load_pic_failure));
            }
        } else if (requestCode == REQUEST_CODE_PICK_BASE) {
            if (data != null) {
                ArrayList<String> selectedArray = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                addImageItem(selectedArray.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds one photo path and redraws the whole grid.
     */
    private void addImageItem(String path) {
        ImageItem info = new ImageItem();
        info.path = path;
        imageInfoList.add(info);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the full-screen loading view and starts its animation; hideLoading reverses both
     * steps.
     */
    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        findViewById(R.id.loading_image).startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.progress_loading_bg));
    }

    public void hideLoading() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        findViewById(R.id.loading_image).clearAnimation();
    }
}
