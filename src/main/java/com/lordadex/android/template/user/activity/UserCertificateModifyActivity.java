/*
 * Lets the user enter or change their ID-card certificate: real name, ID number, and photos of the
 * card's front and back. The EXTRA_TYPE value chosen at launch decides which inputs are editable,
 * and whether the photo and save controls appear. Each photo needs camera permission. The captured
 * file comes back in onActivityResult, is processed, and is uploaded 500 ms later with a token
 * that onResume requests and onEvent(BeanGetImageToken) stores. A successful upload records the
 * remote URL under the photo's request code, shows the local file and re-checks the save button.
 * submit sends the collected params, and onEvent(BaseResponse) handles the reply tagged with
 * REQUEST_TAG.
 */
package com.lordadex.android.template.user.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.constants.UrlConstants;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.PhotoUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanCertificateInfo;
import com.lordadex.android.template.bean.BeanGetImageToken;
import com.lordadex.android.template.utils.UserInfoMasker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import api.UploadService;
import api.UserService;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只能修改身份证图片：姓名身份证号不可修改
 */
public class UserCertificateModifyActivity extends ApActivity implements View.OnClickListener {
    /**
     * Sent with the modify request and compared with BaseResponse.extra, so only this screen's
     * reply triggers the success or error handling.
     */
    private static final String REQUEST_TAG = "CertificateModifyActivity";

    public static final int TYPE_MODIFY_NAME = 2;
    public static final int TYPE_MODIFY_IMAGES = 1;
    public static final int TYPE_VIEW = 3;

    /**
     * Also the default when EXTRA_TYPE is absent, because getIntExtra falls back to 0. In submit
     * it maps to modifyType 0, and every other type maps to 1.
     */
    private static final int TYPE_CREATE = 0;
    private int type;

    /**
     * Null when started through launch. TYPE_VIEW and TYPE_MODIFY_NAME read its fields without a
     * null check, so callers must pass it for those types.
     */
    private BeanCertificateInfo.CertificateInfo certificateInfo;


    /**
     * These request codes go to the camera intent and also serve as keys in uploadedImageUrls and
     * localImagePaths.
     */
    private static final int REQUEST_BACK_IMAGE = 111;
    private static final int REQUEST_FRONT_IMAGE = 110;

    private UploadManager uploadManager;
    /**
     * Set by PhotoUtils.takePhoto for the most recent capture request. Both sides share it, so
     * onActivityResult uploads whichever file was requested last.
     */
    private File tempFile;
    /**
     * Stays null until a successful token event arrives. Until then, doUpload returns without
     * uploading.
     */
    private String imageToken;

    private EditText nameEdit;
    private EditText idNumEdit;

    private SimpleDraweeView frontImage;
    private SimpleDraweeView backImage;

    private View frontLayout;
    private View backLayout;
    private Button saveButton;
    /**
     * Holds at most two entries, keyed 110 and 111. Retaking a side overwrites its URL, so size()
     * == 2 means both sides have been uploaded.
     */
    private ArrayMap<Integer, String> uploadedImageUrls = new ArrayMap<>();
    private final ArrayMap<Integer, String> localImagePaths = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is made, so the token and save replies can be delivered.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        certificateInfo = getIntent().getParcelableExtra("EXTRA_DATA");
        setContentView(R.layout.act_user_certificate_modify);
        bindViews();
        // fillData runs before bindListeners, so its setText calls do not fire the TextWatchers
        // and updateSaveButton.
        fillData();
        bindListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, including the return from the camera. The token arrives
        // asynchronously through onEvent(BeanGetImageToken).
        UploadService.getInstance().requestImageToken();
    }

    /**
     * Launch with TYPE_CREATE
     */
    public static void launch(Activity activity) {
        launchWithCertificate(activity, null, TYPE_CREATE);
    }

    public static void launchWithCertificate(Activity activity, BeanCertificateInfo.CertificateInfo certificateInfo, int type) {
        Intent i = new Intent(activity, UserCertificateModifyActivity.class);
        i.putExtra("EXTRA_DATA", certificateInfo);
        i.putExtra("EXTRA_TYPE", type);
        // The caller receives request code 256. A successful save sets RESULT_OK before finishing.
        activity.startActivityForResult(i, 256);
    }

    @SuppressLint("CheckResult")
    private void requestPermissionAndPick(final int imageRequestCode) {
        // The explanation shows before the system prompt. onPermissionResult dismisses it whether
        // or not permission was granted.
        showPermissionDesc(getString(R.string.permission_desc_camera));
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(aBoolean -> onPermissionResult(imageRequestCode, aBoolean));
    }

    private void onPermissionResult(int imageRequestCode, Boolean aBoolean) throws Exception {
        dismissPermissionDesc();
        if (aBoolean) {
            // On denial, tempFile keeps its previous value and no capture starts.
            tempFile = PhotoUtils.takePhoto(this, imageRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing: no upload, and the image taps stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_FRONT_IMAGE || requestCode == REQUEST_BACK_IMAGE) {
            if (tempFile != null) {
                // Image taps stay disabled until showLocalImage runs or the upload fails; an
                // upload that returns no key leaves them disabled.
                setUploadEnabled(false);
                final String file = tempFile.getAbsolutePath();
                // processPhoto runs on the file first. The upload is then posted with a 500 ms
                // delay to a Handler on the current (main) thread's looper.
                PhotoUtils.processPhoto(this, file);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(requestCode, file);
                    }
                }, 500);
            }
        }
    }

    private void uploadImage(int requestCode, String file) {
        doUpload(requestCode, file);
    }

    /**
     * Both image views and both placeholder layouts switch together, so capturing either side
     * blocks starting another capture.
     */
    private void setUploadEnabled(boolean enabled) {
        frontImage.setEnabled(enabled);
        backImage.setEnabled(enabled);

        frontLayout.setEnabled(enabled);
        backLayout.setEnabled(enabled);
    }


    /**
     * A failed token response leaves any earlier token in place.
     */
    public void onEvent(BeanGetImageToken response) {
        if (response.isSuccessCode()) {
            imageToken = response.data;
        }
    }

    private void doUpload(final int requestCode, final String file) {
        // Without a token or a file path, nothing is uploaded and no progress indicator is shown.
        if (TextUtils.isEmpty(imageToken)) {
            return;
        }
        if (TextUtils.isEmpty(file)) {
            return;
        }

        // This progress indicator is dismissed at the start of onUploadComplete.
        show();
        if (uploadManager == null) {
            // Created once, on the first upload, and reused after that.
            uploadManager = new UploadManager(AppConstants.getUploadConfiguration());
        }
        // The key is null, so the stored name is read back from the "key" field of the response
        // JSON.
        uploadManager.put(file, null, imageToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                onUploadComplete(requestCode, file, key, info, response);
            }
        }, null);
    }

    private void onUploadComplete(int requestCode, String file, String key, ResponseInfo info, JSONObject response) {
        dismissDialog();
        // A null response means the upload failed; the progress indicator is already dismissed,
        // and image taps are enabled again so the capture can be retried.
        if (response == null) {
            ToastUtils.showError(this, "上传失败");
            setUploadEnabled(true);
            return;
        }
        try {
            // getString throws JSONException when "key" is missing. The catch below only logs it,
            // so no URL is stored.
            String imgKey = response.getString("key");
            if (TextUtils.isEmpty(imgKey)) {
                return;
            }
            // For example, a front capture (code 110) that returns key k stores uploadedImageUrls
            // {110: URL built from k}.
            String url = UrlConstants.getUploadImageUrl(imgKey);
            uploadedImageUrls.put(requestCode, url);
            showLocalImage(requestCode, file);
        } catch (JSONException e) {
            LogUtil.debug(e.getMessage());
        }


    }

    /**
     * The preview loads the local file, not the uploaded URL. It hides the side's placeholder
     * layout and shows its image view.
     */
    private void showLocalImage(int requestCode, String file) {
        localImagePaths.put(requestCode, file);
        if (requestCode == REQUEST_FRONT_IMAGE) {
            frontLayout.setVisibility(View.GONE);
            frontImage.invalidate();
            frontImage.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(frontImage, Uri.fromFile(new File(file)));
        } else if (requestCode == REQUEST_BACK_IMAGE) {
            backLayout.setVisibility(View.GONE);
            backImage.invalidate();
            backImage.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(backImage, Uri.fromFile(new File(file)));
        }

        // Besides this call, only the two TextWatchers re-evaluate the save button.
        updateSaveButton();
        setUploadEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.frontUploadLayout:
            case R.id.ivFront:
                // Both the placeholder layout and the image view of a side start the same capture
                // flow. This lets a side be retaken after its preview is shown.
                requestPermissionAndPick(REQUEST_FRONT_IMAGE);
                break;
            case R.id.backUploadLayout:
            case R.id.ivBack:
                requestPermissionAndPick(REQUEST_BACK_IMAGE);
                break;
            // 功能按钮
            case R.id.btnSave:
                submit();
                break;
        }
    }

    /**
     * TYPE_MODIFY_IMAGES adds no name or ID fields, so it sends only the images and modifyType 1.
     */
    private void submit() {
        show();
        String realName = nameEdit.getText().toString().trim();
        Map<String, Object> params = new ArrayMap<>();
        if (type == TYPE_CREATE) {
            params.put("realName", realName);
            params.put("idCard", idNumEdit.getText().toString().trim());
        } else if (type == TYPE_MODIFY_NAME) {
            // The name field was prefilled with the masked name. Comparing against the masked
            // original shows whether the user edited it. If the prefilled text is left untouched,
            // realName is not sent.
            String originName = UserInfoMasker.maskName(certificateInfo.realName);
            if (!originName.equals(realName)) {
                params.put("realName", realName);
            }
        }

        // The image URLs are sent only as a pair. A single uploaded side is left out of the
        // request.
        if (uploadedImageUrls.size() == 2) {
            params.put("idCardFrontImg", uploadedImageUrls.get(REQUEST_FRONT_IMAGE));
            params.put("idCardBackImg", uploadedImageUrls.get(REQUEST_BACK_IMAGE));
        }

        params.put("modifyType", this.type == TYPE_CREATE ? 0 : 1);
        UserService.getInstance().modifyCertificate(params, REQUEST_TAG);
    }

    public void onEvent(BaseResponse response) {
        // Runs for every BaseResponse posted, before the tag check, so replies meant for other
        // tags also dismiss this screen's dialog.
        dismissDialog();
        if (!REQUEST_TAG.equals(response.extra)) {
            return;
        }
        if (response.isSuccessCode()) {
            ToastUtils.showSuccess(this, "保存成功");
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showError(this, response.desc);
        }
    }

    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.edtName);
        idNumEdit = (EditText) findViewById(R.id.edtIdNum);

        frontImage = (SimpleDraweeView) findViewById(R.id.ivFront);
        backImage = (SimpleDraweeView) findViewById(R.id.ivBack);
        frontLayout = findViewById(R.id.frontUploadLayout);
        backLayout = findViewById(R.id.backUploadLayout);
        saveButton = (Button) findViewById(R.id.btnSave);
    }

    private void fillData() {
        if (certificateInfo != null) {
            // Both fields show masked values. The raw name and ID number are never placed in the
            // inputs.
            nameEdit.setText(UserInfoMasker.maskName(certificateInfo.realName));
            String idNum = UserInfoMasker.maskIdCard(certificateInfo.idCard);
            if (type == TYPE_MODIFY_NAME) {
                idNum += "（无法修改）";
            }
            idNumEdit.setText(idNum);
        }

        // View mode is read-only. Both stored image URLs load directly, the inputs are disabled,
        // and the save button and example are hidden.
        if (type == TYPE_VIEW) {
            setInputEnabled(nameEdit, false);
            setInputEnabled(idNumEdit, false);
            frontImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            frontLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            findViewById(R.id.exampleLayout).setVisibility(View.GONE);

            if (!TextUtils.isEmpty(certificateInfo.idCardFrontImg)) {
                ImageLoadUtils.loadImage(frontImage, certificateInfo.idCardFrontImg);
            }

            if (!TextUtils.isEmpty(certificateInfo.idCardBackImg)) {
                ImageLoadUtils.loadImage(backImage, certificateInfo.idCardBackImg);
            }

            return;
        }

        // Every editing type starts with the placeholders visible and the previews hidden, until
        // an upload completes.
        frontImage.setVisibility(View.GONE);
        backImage.setVisibility(View.GONE);
        frontLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        findViewById(R.id.exampleLayout).setVisibility(View.VISIBLE);

        // Editable inputs by type: create allows both, modify-images neither, and modify-name only
        // the name.
        if (type == TYPE_MODIFY_IMAGES) {
            setInputEnabled(nameEdit, false);
            setInputEnabled(idNumEdit, false);
        } else if (type == TYPE_CREATE) {
            setInputEnabled(nameEdit, true);
            setInputEnabled(idNumEdit, true);
        } else {
            setInputEnabled(nameEdit, true);
            setInputEnabled(idNumEdit, false);
        }
    }

    private void bindListeners() {
        // In view mode the previews ignore taps. The layouts and save button are hidden there, so
        // their listeners never fire.
        if (type != TYPE_VIEW) {
            frontImage.setOnClickListener(this);
            backImage.setOnClickListener(this);
        }

        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        idNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
    }

    private void updateSaveButton() {
        String name = nameEdit.getText().toString().trim();
        String idNum = idNumEdit.getText().toString().trim();

        // Create needs a name, an ID number and both images; other types need only both images.
        // For example, in create mode with a name and ID number but only the front uploaded,
        // size() is 1, so the button stays disabled.
        if (type == TYPE_CREATE) {
            boolean nameInvalid = TextUtils.isEmpty(name);
            boolean idNumInvalid = TextUtils.isEmpty(idNum);
            boolean imageInvalid = uploadedImageUrls.size() != 2;
            boolean invalid = nameInvalid || idNumInvalid || imageInvalid;
            saveButton.setEnabled(invalid == false);
        } else {
            saveButton.setEnabled(uploadedImageUrls.size() == 2);
        }

    }

    /**
     * Disabled inputs get white text on the base background, and enabled ones use the c6/c10
     * colours.
     */
    private void setInputEnabled(EditText editView, boolean isEnabled) {
        editView.setEnabled(isEnabled);
        if (isEnabled) {
            editView.setTextColor(getResources().getColor(R.color.dranerel_c6));
            editView.setBackgroundColor(getResources().getColor(R.color.dranerel_c10));
        } else {
            editView.setTextColor(getResources().getColor(R.color.white));
            editView.setBackgroundColor(getResources().getColor(R.color.base_color_BC2));
        }
    }
}
