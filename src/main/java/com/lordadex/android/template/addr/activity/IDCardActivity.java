/*
 * Collects a receiver's name, ID card number and photos of both card sides, then either returns
 * them to the caller or submits them to the address API. Intent extras prefill the fields and any
 * already hosted image URIs. Tapping an add area opens a photo dialog that starts the camera or
 * the picker with request code base plus side, and onActivityResult hands the resulting local path
 * to onImageSelected. On save, newly chosen images are uploaded one at a time, front before back,
 * using a token delivered through EventBus after onResume asks for it; the last upload callback
 * calls submitIdCard. In update mode submitIdCard posts a map to AddressApi and the BeanResult
 * event finishes the screen, otherwise the URLs go straight back through setResult.
 */
package com.lordadex.android.template.addr.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.BitmapUtils;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.dialog.SelectPhotoDialog;
import com.dranerel.commonbusinesslib.widget.photopicker.PhotoPickerActivity;
import com.dranerel.commonbusinesslib.widget.photopicker.utils.PhotoPickerUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanGetImageToken;
import com.lordadex.android.template.bean.BeanResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import api.AddressApi;
import service.ImageUploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货人身份证信息
 *
 */
public class IDCardActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private RelativeLayout frontAddLayout;
    private RelativeLayout backAddLayout;
    private RelativeLayout frontImageLayout;
    private RelativeLayout backImageLayout;
    private RelativeLayout frontDefaultLayout;
    private RelativeLayout backDefaultLayout;
    private SimpleDraweeView frontImageView;
    private SimpleDraweeView backImageView;
    private TextView saveText;
    private TextView saveButton;
    private EditText nameEdit;
    private EditText idCardEdit;

    /**
     * Image URIs passed in by the caller; a side falls back to its URI whenever no new local image
     * was chosen for it.
     */
    private String frontSideUri;
    private String backSideUri;
    private String receiverIdCardExtra;
    private String receiverNameExtra;
    /**
     * Only filled when the launching intent's action extra equals FROM_UPDATE_FLAG; it is sent as
     * "aid" in the submit map.
     */
    public String addressId;
    public static final String EXTRA_KEY = "EXTRA";
    public static final String FROM_UPDATE_FLAG = "FROM_UPDATE";
    private String action;

    /**
     * These keys are read from the launching intent and also reused as the keys of the result
     * intent.
     */
    public static final String EXTRA_FRONT_SIDE_IMAGE = "EXTRA_IDCARDF_RONTSIDE";
    public static final String EXTRA_BACK_SIDE_IMAGE = "EXTRA_IDCARD_BACKSIDE";
    public static final String EXTRA_RECEIVER_IDCARD = "EXTRA_RECEIVER_IDCARD";
    public static final String EXTRA_USER_NAME = "EXTRA_USER";
    public static final String EXTRA_ADDRESS_ID = "EXTRA_AID";

    private SelectPhotoDialog photoDialog;

    private static final String IDCARD_TAG = "idcard";
    /**
     * 拍照请求码偏移量
     */
    private static final int REQUEST_CAMERA_BASE = 500;

    /**
     * 图库选图请求码偏移量
     */
    private static final int REQUEST_PICK_PHOTO_BASE = 600;

    /**
     * 身份证正面
     */
    private static final int SIDE_FRONT = 1;

    /**
     * 身份证反面
     */
    private static final int SIDE_BACK = 2;


    /**
     * Hosted URLs built from upload responses; each stays null until that side's upload succeeds,
     * and a set value lets a later save skip that upload.
     */
    private String frontSideUrl;
    private String backSideUrl;
    private String receiverName;
    private String receiverIdCard;

    /**
     * Path of a newly captured or picked image; non-empty means this side must be uploaded before
     * it can be submitted.
     */
    private String frontLocalPath;

    private String backLocalPath;

    private BitmapUtils helper;

    /**
     * Created lazily on the first upload and reused for later ones.
     */
    private UploadManager uploadManager;

    /**
     * Filled by onEvent(BeanGetImageToken); while it is empty, uploadImage does nothing.
     */
    private String uploadToken;

    /**
     * @Title: initView
     * @Description: 初始化界面
     */
    public void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        frontAddLayout = (RelativeLayout) findViewById(R.id.loadingRL1);
        backAddLayout = (RelativeLayout) findViewById(R.id.loadingRL2);
        frontImageLayout = (RelativeLayout) findViewById(R.id.imageRL1);
        backImageLayout = (RelativeLayout) findViewById(R.id.imageRL2);
        frontImageView = (SimpleDraweeView) findViewById(R.id.IDCardImageSV1);
        backImageView = (SimpleDraweeView) findViewById(R.id.IDCardImageSV2);
        frontDefaultLayout = (RelativeLayout) findViewById(R.id.defaultRL1);
        backDefaultLayout = (RelativeLayout) findViewById(R.id.defaultRL2);
        saveText = (TextView) findViewById(R.id.saveTV);
        saveButton = (TextView) findViewById(R.id.saveBtnTV);
        nameEdit = (EditText) findViewById(R.id.inputNameET);
        idCardEdit = (EditText) findViewById(R.id.inputIdCardET);
    }

    /**
     * Must run after initView because it writes into the views. Preset name or ID number values
     * are shown and their fields locked so they cannot be edited.
     */
    private void loadIntentExtras() {
        Intent in = getIntent();
        frontSideUri = in.getStringExtra(EXTRA_FRONT_SIDE_IMAGE);
        backSideUri = in.getStringExtra(EXTRA_BACK_SIDE_IMAGE);
        receiverIdCardExtra = in.getStringExtra(EXTRA_RECEIVER_IDCARD);
        receiverNameExtra = in.getStringExtra(EXTRA_USER_NAME);
        action = in.getStringExtra(EXTRA_KEY);
        if (FROM_UPDATE_FLAG.equals(action)) {
            addressId = in.getStringExtra(EXTRA_ADDRESS_ID);
        }
        if (!TextUtils.isEmpty(receiverNameExtra)) {
            nameEdit.setText(receiverNameExtra);
            nameEdit.setEnabled(false);
        }
        if (!TextUtils.isEmpty(receiverIdCardExtra)) {
            idCardEdit.setText(receiverIdCardExtra);
            idCardEdit.setEnabled(false);
        }
        // Both sides switch to image mode only when both URIs are present; if either is missing,
        // the layouts keep the visibility set by the layout file.
        if (!TextUtils.isEmpty(frontSideUri) && !TextUtils.isEmpty(backSideUri)) {
            frontDefaultLayout.setVisibility(View.GONE);
            backDefaultLayout.setVisibility(View.GONE);
            frontImageLayout.setVisibility(View.VISIBLE);
            backImageLayout.setVisibility(View.VISIBLE);
            frontImageView.setImageURI(Uri.parse(frontSideUri));
            backImageView.setImageURI(Uri.parse(backSideUri));
        }
    }
    /**
     * Called from the camera permission subscription; the permission description is hidden
     * whatever the answer. Request code is side plus 500, so the front side gives 501 and the back
     * 502; a failure to launch a capture activity shows an error toast.
     */
    private void startCamera(int id, Boolean granted) throws Exception {
        dismissPermissionDesc();
        if (granted) {
            try {
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(photoIntent, id + REQUEST_CAMERA_BASE);
            } catch (Exception e) {
                ToastUtils.showErrorToast(context, context.getString(R.string.run_camera_error));
            }
        }
    }

    /**
     * Quietly does nothing when the token or the path is empty. A null key is passed, and the key
     * returned in the response is turned into a URL with AppConstants.getUploadImageUrl.
     */
    private void uploadImage(String localPath, int side) {
        if (!TextUtils.isEmpty(uploadToken) && !TextUtils.isEmpty(localPath)) {
            if (uploadManager == null) {
                uploadManager = new UploadManager(AppConstants.getUploadConfiguration());
            }

            uploadManager.put(localPath, null, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // A missing response body counts as a failed upload.
                    if (response == null) {
                        onUploadFailed();
                        return;
                    }
                    try {
                        String imageKey = response.getString("key");
                        if (TextUtils.isEmpty(imageKey)) {
                            onUploadFailed();
                            return;
                        }
                        // After the front upload, the chain goes on to the back upload if a local
                        // back image exists, otherwise it submits when the caller supplied a back
                        // URI.
                        if (side == SIDE_FRONT) {
                            frontSideUrl = AppConstants.getUploadImageUrl(imageKey);
                            //继续上传反面
                            if (!TextUtils.isEmpty(backLocalPath)) {
                                uploadImage(backLocalPath, SIDE_BACK);
                            } else if (!TextUtils.isEmpty(backSideUri)) {
                                submitIdCard();
                            }

                        } else if (side == SIDE_BACK) {
                            // The back side is always the last step of the chain, so its success
                            // leads straight to submission.
                            backSideUrl = AppConstants.getUploadImageUrl(imageKey);
                            submitIdCard();
                        }
                    } catch (JSONException e) {
                        onUploadFailed();
                    }
                }
            }, null);
        }
    }

    /**
     * Hides the progress dialog shown by onClick and reports a network error. Local paths and any
     * URL already uploaded are kept, so the next save resumes from the side that failed.
     */
    private void onUploadFailed() {
        dismissDialog();
        ToastUtils.showToast(context, getString(R.string.network_error));
    }



    /**
     * type is the request code, e.g. 601 means a gallery image for the front. The chosen side
     * switches to image mode even when the path is empty; only a non-empty path is stored and
     * loaded.
     */
    public void onImageSelected(String path, int type) {
        LogUtil.log("path:"+path+";type:"+type);
        if (type == REQUEST_CAMERA_BASE + SIDE_FRONT || type == REQUEST_PICK_PHOTO_BASE + SIDE_FRONT) {
            frontImageLayout.setVisibility(View.VISIBLE);
            frontDefaultLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(path)) {
                frontLocalPath = path;
                ImageLoadUtils.loadImage(frontImageView, Uri.fromFile(new File(path)));
            }
            // The other side is set back into a consistent pair: default view if its image is
            // hidden, image view otherwise.
            if (backImageLayout.getVisibility() == View.GONE) {
                backImageLayout.setVisibility(View.GONE);
                backDefaultLayout.setVisibility(View.VISIBLE);
            } else {
                backImageLayout.setVisibility(View.VISIBLE);
                backDefaultLayout.setVisibility(View.GONE);
            }
        } else if (type == REQUEST_CAMERA_BASE + SIDE_BACK || type == REQUEST_PICK_PHOTO_BASE + SIDE_BACK) {
            backImageLayout.setVisibility(View.VISIBLE);
            backDefaultLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(path)) {
                backLocalPath = path;
                ImageLoadUtils.loadImage(backImageView, Uri.fromFile(new File(path)));
            }
            if (frontImageLayout.getVisibility() == View.GONE) {
                frontImageLayout.setVisibility(View.GONE);
                frontDefaultLayout.setVisibility(View.VISIBLE);
            } else {
                frontImageLayout.setVisibility(View.VISIBLE);
                frontDefaultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * RxPermissions emits a single granted flag, and startCamera handles both outcomes, including
     * hiding the description shown here.
     */
    public void requestCameraPermission(int id) {
        showPermissionDesc(getString(R.string.permission_desc_camera));
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.CAMERA).subscribe(granted -> startCamera(id, granted));
    }

    // ===========================================================
    // Listeners
    // ===========================================================
    public void bindClickListeners() {
        backButton.setOnClickListener(this);
        frontAddLayout.setOnClickListener(this);
        backAddLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * id is SIDE_FRONT or SIDE_BACK and is captured by the listener, so it ends up in the request
     * code of whichever action is chosen.
     */
    public void showPhotoDialog(FragmentManager fm, int id) {
        photoDialog = new SelectPhotoDialog();
        photoDialog.setOnItemClickListener(new View.OnClickListener() {

            // The picker is limited to one photo with its own camera entry off; request code is
            // side plus 600, e.g. 602 for the back.
            private void startPickPhoto(int id, Boolean granted) throws Exception {
                dismissPermissionDesc();
                if (granted) {
                    Intent intent = new Intent(context, PhotoPickerActivity.class);
                    PhotoPickerUtils.setMaxCount(intent, 1);
                     PhotoPickerUtils.setShowCamera(intent, false);
                    startActivityForResult(intent, id + REQUEST_PICK_PHOTO_BASE);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        requestCameraPermission(id);
                        break;
                    case R.id.btn_pick_photo:
                        showPermissionDesc(getString(R.string.permission_desc_storage));
                        RxPermissions permissions = new RxPermissions(IDCardActivity.this);
                        // With several permissions, RxPermissions emits true only when all of them
                        // are granted.
                        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> startPickPhoto(id, granted));
                        break;
                    default:
                        break;
                }
                // The dialog closes right after any button press; the permission request and the
                // later activity launch continue asynchronously.
                photoDialog.dismiss();
            }
        });
        photoDialog.show(fm, "dialog");

    }


    /**
     * @Title: submitIdCard
     * @Description: 上传信息
     */
    public void submitIdCard() {
        String fSideUrl = null;
        String bSideUrl = null;
        if (FROM_UPDATE_FLAG.equals(action)) {
            if (TextUtils.isEmpty(frontLocalPath)) {
                fSideUrl = frontSideUri;
            } else if (!TextUtils.isEmpty(frontSideUrl)) {
                fSideUrl = frontSideUrl;
            }
            if (TextUtils.isEmpty(backLocalPath)) {
                bSideUrl = backSideUri;
            } else if (!TextUtils.isEmpty(backSideUrl)) {
                bSideUrl = backSideUrl;
            }
            // Name and number are read again here because this method is also reached from upload
            // callbacks.
            receiverName = nameEdit.getText().toString().trim();
            receiverIdCard = idCardEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(fSideUrl) && !TextUtils.isEmpty(bSideUrl)) {
                show();
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("aid", addressId);
                data.put("receiver", receiverName);
                data.put("receiverIdcard", receiverIdCard);
                data.put("idcardFrontSide", fSideUrl);
                data.put("idcardBackSide", bSideUrl);
                AddressApi.getInstance().submitIdCard(data);
            }
        } else {
            // A side with a local image but no finished upload yields null here, which blocks the
            // result below.
            fSideUrl = TextUtils.isEmpty(frontLocalPath) ? frontSideUri : frontSideUrl;
            bSideUrl = TextUtils.isEmpty(backLocalPath) ? backSideUri : backSideUrl;
            if (!TextUtils.isEmpty(fSideUrl) && !TextUtils.isEmpty(bSideUrl)) {
                dismissDialog();
                Intent in = new Intent();
                in.putExtra(EXTRA_FRONT_SIDE_IMAGE, fSideUrl);
                in.putExtra(EXTRA_BACK_SIDE_IMAGE, bSideUrl);
                // receiverIdCard is the value read by the last save click in onClick.
                in.putExtra(EXTRA_RECEIVER_IDCARD, receiverIdCard);
                setResult(RESULT_OK, in);
                finish();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == frontAddLayout) {
            showPhotoDialog(getSupportFragmentManager(), SIDE_FRONT);
        } else if (v == backAddLayout) {
            showPhotoDialog(getSupportFragmentManager(), SIDE_BACK);
        } else if (v == saveText | v == saveButton) {
            receiverName = nameEdit.getText().toString().trim();
            receiverIdCard = idCardEdit.getText().toString().trim();
            //身份证号码检测
            if (TextUtils.isEmpty(receiverIdCard)) {
                ToastUtils.showToast(context, getString(R.string.idcard_title_idcard1));
                return;
            }
            //身份证图片检测
            if (frontImageLayout.getVisibility() == View.GONE) {
                ToastUtils.showToast(context, getString(R.string.idcard_tip_idcard_phone1));
                return;
            }
            if (backImageLayout.getVisibility() == View.GONE) {
                ToastUtils.showToast(context, getString(R.string.idcard_tipt_idcard_phone2));
                return;
            }
            // The progress dialog opened here is closed by onUploadFailed, by the non-update
            // result paths, or by onEvent(BeanResult).
            show();
            // With no new local images, the caller's URIs are used as they are, with no upload.
            if (TextUtils.isEmpty(frontLocalPath) && TextUtils.isEmpty(backLocalPath)) {
                //直接提交
                if (FROM_UPDATE_FLAG.equals(action)) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("aid", addressId);
                    data.put("receiver", receiverName);
                    data.put("receiverIdcard", receiverIdCard);
                    data.put("idcardFrontSide", frontSideUri);
                    data.put("idcardBackSide", backSideUri);
                    AddressApi.getInstance().submitIdCard(data);
                } else {
                    dismissDialog();
                    Intent in = new Intent();
                    in.putExtra(EXTRA_FRONT_SIDE_IMAGE, frontSideUri);
                    in.putExtra(EXTRA_BACK_SIDE_IMAGE, backSideUri);
                    in.putExtra(EXTRA_RECEIVER_IDCARD, receiverIdCard);
                    setResult(RESULT_OK, in);
                    finish();
                }
            } else {
                // Uploads resume from where they stopped. Example: the front was uploaded on an
                // earlier try but the back failed, so frontSideUrl is set, backSideUrl is empty
                // and only the back is uploaded.
                if (!TextUtils.isEmpty(frontLocalPath)) {
                    if (TextUtils.isEmpty(frontSideUrl)) {
                        uploadImage(frontLocalPath, SIDE_FRONT);
                    } else {
                        if (TextUtils.isEmpty(backSideUrl) && !TextUtils.isEmpty(backLocalPath)) {
                            uploadImage(backLocalPath, SIDE_BACK);
                        } else {
                            submitIdCard();
                        }
                    }
                } else if (!TextUtils.isEmpty(backLocalPath)) {
                    if (TextUtils.isEmpty(backSideUrl)) {
                        uploadImage(backLocalPath, SIDE_BACK);
                    } else {
                        submitIdCard();
                    }
                }

            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and in that case the superclass method is not
        // reached.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA_BASE + SIDE_FRONT) {
            if (data != null) {
                FileOutputStream b = null;
                // File name is a formatted timestamp followed by the current milliseconds and
                // ".jpg".
                CharSequence timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
                String name = timeStamp + String.valueOf(System.currentTimeMillis()) + ".jpg";
                Bundle extras = data.getExtras();
                // Without an output URI on the capture intent, the camera returns only a small
                // bitmap in the "data" extra.
                Bitmap bitmap = (Bitmap) extras.get("data");// 压缩后的图
                File fileDir = new File(context.getFilesDir().getAbsolutePath() + "/pintu/");
                fileDir.mkdirs();
                String path = fileDir.getPath() + name;
                try {
                    b = new FileOutputStream(path);
                    if (bitmap != null) {
                        // Written as a JPEG at full quality; the stream is flushed and closed in
                        // finally whether or not the bitmap was present.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (b != null) {
                        try {
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                onImageSelected(path, REQUEST_CAMERA_BASE + SIDE_FRONT);
                // The bitmap can be recycled because the preview is loaded from the saved file,
                // not from this object.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                ToastUtils.showToast(context, getString(R.string.user_comment_load_pic_failure));
            }
        } else if (requestCode == REQUEST_CAMERA_BASE + SIDE_BACK) {
            if (data != null) {
                // Same save sequence as the front branch, only the request code passed on differs.
                FileOutputStream b = null;
                CharSequence timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
                String name = timeStamp + String.valueOf(System.currentTimeMillis()) + ".jpg";
                Bundle extras = data.getExtras();
                Bitmap bitmap = (Bitmap) extras.get("data");// 压缩后的图
                File fileDir = new File(context.getFilesDir().getAbsolutePath() + "/pintu/");
                fileDir.mkdirs();
                String path = fileDir.getPath() + name;
                try {
                    b = new FileOutputStream(path);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (b != null) {
                        try {
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                onImageSelected(path, REQUEST_CAMERA_BASE + SIDE_BACK);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                ToastUtils.showToast(context,getString(R.string.user_comment_load_pic_failure));
            }
        } else {
            if (requestCode == REQUEST_PICK_PHOTO_BASE + SIDE_BACK) {
                if (data != null) {
                    // The picker returns its choices as a string list under "SELECTED_PHOTOS";
                    // only the first is used because the max count was set to 1.
                    List<String> result = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    onImageSelected(result.get(0), REQUEST_PICK_PHOTO_BASE + SIDE_BACK);
                }
            } else if (requestCode == REQUEST_PICK_PHOTO_BASE + SIDE_FRONT) {
                if (data != null) {
                    List<String> result = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    onImageSelected(result.get(0), REQUEST_PICK_PHOTO_BASE + SIDE_FRONT);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_idcard_activity_new);
        // initView has to come before bindClickListeners and loadIntentExtras since both use the
        // view fields.
        helper = new BitmapUtils();
        initView();
        bindClickListeners();
        loadIntentExtras();
        // Registration enables both onEvent methods; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A response without a success code keeps whatever token was already stored.
     */
    public void onEvent(BeanGetImageToken o) {
        if (o.isSuccessCode()) {
            uploadToken = o.data;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A token is requested each time the screen resumes, including after returning from the
        // camera or picker; it arrives as a BeanGetImageToken event.
        ImageUploadManager.getInstance().requestImageToken();
    }

    /**
     * Result of AddressApi.submitIdCard. The dialog is closed first so that every outcome,
     * including a null event, clears it.
     */
    public void onEvent(BeanResult o) {
        dismissDialog();
        if (o == null) {
            return;
        }
        if (o.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.network_error));
        } else if (o.isSuccessCode()) {
            ToastUtils.showSuccessToast(context, getString(R.string.pay_success_over));


            // Success applies the same side selection as submitIdCard, so the caller gets the URLs
            // that were actually submitted.
            String fSideUrl = null;
            String bSideUrl = null;
            if (TextUtils.isEmpty(frontLocalPath)) {
                fSideUrl = frontSideUri;
            } else if (!TextUtils.isEmpty(frontSideUrl)) {
                fSideUrl = frontSideUrl;
            }
            if (TextUtils.isEmpty(backLocalPath)) {
                bSideUrl = backSideUri;
            } else if (!TextUtils.isEmpty(backSideUrl)) {
                bSideUrl = backSideUrl;
            }

            Intent in = new Intent();
            in.putExtra(EXTRA_FRONT_SIDE_IMAGE, fSideUrl);
            in.putExtra(EXTRA_BACK_SIDE_IMAGE, bSideUrl);
            in.putExtra(EXTRA_RECEIVER_IDCARD, receiverIdCard);
            setResult(RESULT_OK, in);
            finish();
        } else {
            // Other codes show the server's message only when it is non-empty; the screen stays
            // open so the user can retry.
            if (!TextUtils.isEmpty(o.desc)) {
                ToastUtils.showToast(context, o.desc);
            }
        }
    }
}
