/*
 * Screen for viewing and editing the signed-in user's profile. onCreate reads the "special" flag,
 * builds the views and asks ApiClient for the profile. Results come back through the onEvent
 * methods, which EventBus delivers only between onResume and onPause. A new avatar goes through
 * four steps: onImageSelected keeps the file path and asks for an upload token, the token event
 * starts the upload, onImageUploaded sends the new URL with UPDATE_HEAD_IMG_TAG, and
 * onEvent(BaseResult) reacts. The save button turns the sex label into a code, checks the email
 * and sends the form under TAG.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.manager.ResourceIds;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.BirthdayPicker;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.CustomDialog;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BaseResult;
import com.lordadex.android.template.bean.BeanGetImageToken;
import com.lordadex.android.template.bean.BeanUserInfo;
import com.lordadex.android.template.user.view.UserInfoConstellationPicker;
import com.lordadex.android.template.user.view.UserSexPicker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import api.ApiClient;
import service.ImageUploadManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑用户信息界面
 */
public class UserInfoActivity extends ApActivity implements View.OnClickListener, ResourceIds.ImageSelectCallback {
    public static final String TAG = "UserInfoActivity";

    /**
     * Server-side sex codes. The save path in onClick turns on-screen labels into these codes, and
     * onEvent(BeanUserInfo) turns them back into indexes 0 (secret), 1 (male) and 2 (female) of
     * R.array.sex.
     */
    private static final String MALE_CODE = "M";
    private static final String FEMALE_CODE = "W";
    private static final String SECRET_CODE = "N";

    /**
     * Format the birthday watcher uses to parse the birthday text. A text that does not match
     * leaves the constellation unchanged.
     */
    private final String datePattern = "yyyy-MM-dd";
    /**
     * Request tag for avatar updates. onEvent(BaseResult) uses it to tell avatar results apart
     * from profile saves, which use TAG.
     */
    public static final String UPDATE_HEAD_IMG_TAG = "update headImg url";

    // views
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText birthdayEdit;
    private EditText remarkEdit;
    private TextView constellationText;
    private TextView sexText;
    private RelativeLayout birthdayLayout;
    private RelativeLayout constellationLayout;
    private RelativeLayout backLayout;
    private RelativeLayout sexLayout;
    private SimpleDraweeView avatarView;
    private Button saveButton;
    private View remarkLayout;
    private TextView remarkCount;

    /**
     * Built in initView with this activity as its callback. It opens the picker dialog and
     * receives the results forwarded from onActivityResult.
     */
    private ResourceIds photoPicker;

    // 是否特殊用户，即是否需要填 remark
    private boolean isSpecial = false;

    // data related
    private UploadManager uploadManager;
    /**
     * Set from the upload response key in onImageUploaded. The avatar view shows it only after the
     * server confirms the update.
     */
    private String imageUrl;
    /**
     * Set in onImageSelected before the token request. uploadImage does nothing until this has a
     * value.
     */
    private String filePath;

    private LinearLayout hideInputLayout;

    /**
     * Takes a 1-based month and a day of month. datOfConstellations[month - 1] is the first day in
     * that month that belongs to the next sign. A date before that day gets index month - 1, any
     * other date gets index month. An index equal to the array length wraps to 0. For example,
     * March 25 gives 25 >= 21, so index 3. January 10 gives 10 < 20, so index 0. December 25 gives
     * index 12, which wraps to 0, so entry 0 covers both late December and early January.
     */
    private String getConstellation(int month, int day) {
        String[] constellations = getResources().getStringArray(R.array.constellation);
        int[] datOfConstellations = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

        int index = month;
        if (day < datOfConstellations[month - 1]) {
            index = index - 1;
        }
        if (index >= constellations.length) {
            index = 0;
        }
        return constellations[index];
    }


    private void showConstellationDialog() {
        // The picker starts on the currently shown constellation. Only the confirm button copies
        // the choice back; tapping itemRL closes the dialog with no change.
        final CustomDialog cDlg = new CustomDialog(this, R.style.dialog_with_fullscreen
                , R.layout.user_userinfo_constellation_customdialog);
        cDlg.show();

        final UserInfoConstellationPicker picker = (UserInfoConstellationPicker) cDlg.findViewById(R.id.constellationPicker);

        // cancel on outside
        cDlg.findViewById(R.id.itemRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlg.dismiss();
            }
        });

        picker.setCurrentInfo(constellationText.getText().toString());
        cDlg.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlg.dismiss();
                String con = picker.getCurrentInfo();
                constellationText.setText(con);
            }
        });
    }

    private void showSexDialog() {
        // Works like the constellation dialog: sexRL inside the dialog dismisses it, and
        // sexConfirmTV writes the picked label into sexText.
        final CustomDialog cDlg = new CustomDialog(this, R.style.dialog_with_fullscreen
                , R.layout.user_userinfo_sex_selector);
        cDlg.show();

        final UserSexPicker picker = (UserSexPicker) cDlg.findViewById(R.id.sexPicker);

        // cancel on outside
        cDlg.findViewById(R.id.sexRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlg.dismiss();
            }
        });

        picker.setCurrentInfo(sexText.getText().toString());
        cDlg.findViewById(R.id.sexConfirmTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlg.dismiss();
                String sex = picker.getCurrentInfo();
                sexText.setText(sex);
            }
        });
    }

    /**
     * Runs from the upload completion handler. A null response or an empty "key" drops out
     * silently. Otherwise the key becomes the public image URL, which is sent as headImgUrl under
     * UPDATE_HEAD_IMG_TAG. A missing "key" field throws JSONException and shows the upload-failure
     * toast.
     */
    private void onImageUploaded(JSONObject response) {
        if (response == null) {
            return;
        }
        try {
            String key = response.getString("key");
            if (TextUtils.isEmpty(key)) {
                return;
            }
            imageUrl = AppConstants.getUploadImageUrl(key);
            new StringBuilder().append("image url: ").append(imageUrl);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("headImgUrl", imageUrl);
            ApiClient.getInstance().updateUserInfo(map, UPDATE_HEAD_IMG_TAG);
            // result is BaseResult
        } catch (JSONException e) {
            e.getMessage();
            ToastUtils.showErrorToast(context, getString(R.string.user_upload_img_failure));
        }
    }

    /**
     * Sends every field, empty strings included, under TAG, so the reply reaches the save branch
     * of onEvent(BaseResult). The remark goes in only for special users.
     */
    private void saveUserInfo(String name, String phone, String email, String sex
            , String birthday, String constele) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("nickName", name);
        maps.put("phone", phone);
        maps.put("email", email);
        maps.put("sex", sex);
        maps.put("birthday", birthday);
        maps.put("constellatory", constele);
        if (isSpecial) {
            maps.put("remark", remarkEdit.getEditableText().toString());
        }
        ApiClient.getInstance().updateUserInfo(maps, TAG);
        // result is BaseResult
    }

    /**
     * Needs both a token and the file path kept by onImageSelected. If either is empty, nothing is
     * uploaded and no message is shown. The null key argument leaves key choice to the upload
     * service, and onImageUploaded reads the resulting key from the response.
     */
    private void uploadImage(String token) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(filePath)) {
            return;
        }

        if (uploadManager == null) {
            uploadManager = new UploadManager(AppConstants.getUploadConfiguration());
        }
        "image token: ".concat(token);
        uploadManager.put(filePath, null, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                onImageUploaded(response);
            }
        }, null);
    }

    private void initView() {
        hideInputLayout = (LinearLayout) findViewById(R.id.hide_input);
        // Touching the background hides the soft keyboard. The listener returns that call's
        // result, so the touch counts as handled only when the call reports true.
        hideInputLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //强制隐藏键盘
                return imm.hideSoftInputFromWindow(hideInputLayout.getWindowToken(), 0);
            }
        });
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);

        photoPicker = new ResourceIds(this);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatorIV);
        avatarView.setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);

        emailEdit = (EditText) findViewById(R.id.userEmailET);
        nameEdit = (EditText) findViewById(R.id.userNameET);
        phoneEdit = (EditText) findViewById(R.id.inputPhoneET);
        birthdayEdit = (EditText) findViewById(R.id.userBirthday);
        constellationText = (TextView) findViewById(R.id.userConstellationTV);
        birthdayLayout = (RelativeLayout) findViewById(R.id.userBirthdayRL);
        constellationLayout = (RelativeLayout) findViewById(R.id.userConstellationRL);
        birthdayLayout.setOnClickListener(this);
        birthdayEdit.setOnClickListener(this);
        constellationLayout.setOnClickListener(this);
        // Fills in the constellation whenever the birthday changes, both from the picker and from
        // setText in onEvent(BeanUserInfo). Calendar.MONTH starts at 0, hence the + 1. For
        // example, "1990-03-25" gives getConstellation(3, 25).
        birthdayEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = birthdayEdit.getText().toString();
                if (TextUtils.isEmpty(txt)) {
                    return;
                }
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
                try {
                    cal.setTime(sdf.parse(txt));
                    constellationText.setText(getConstellation(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)));
                    constellationText.invalidate();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        sexLayout = (RelativeLayout) findViewById(R.id.sexRL);
        sexLayout.setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.sex_text);
        remarkLayout = findViewById(R.id.remarkLL);
        remarkEdit = (EditText) findViewById(R.id.remarkET);
        // isSpecial must already be set, which is why onCreate reads the extra before calling
        // initView.
        remarkLayout.setVisibility(isSpecial ? View.VISIBLE : View.GONE);
        remarkCount = (TextView) findViewById(R.id.remarkCountTV);
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over a 120-character display limit. For example, 37
                // characters shows "37/120".
                remarkCount.setText(s.length() + "/120");
            }
        });
    }

    @Override
    public void onImageSelected(String filePath) {
        try {
            LogUtil.e("filePath = " + filePath);
            File f = new File(filePath);
            if (!f.exists()) {
                ToastUtils.showToast(context, "选择图片失败，请重试");
                return;
            }
            this.filePath = filePath;

            ImageUploadManager.getInstance().requestImageToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can finish camera or gallery results and report the chosen file
        // through onImageSelected.
        photoPicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.avatorIV:
                photoPicker.showPickDialog(getSupportFragmentManager());
                break;
            case R.id.saveBtn:
                String email = emailEdit.getEditableText().toString();
                String nick = nameEdit.getEditableText().toString();
                String phone = phoneEdit.getEditableText().toString();
                String birth = birthdayEdit.getEditableText().toString();
                String constele = constellationText.getText().toString();
                // An empty label or the "secret" label maps to SECRET_CODE, and the male label
                // maps to MALE_CODE. Any other non-empty text is sent as FEMALE_CODE.
                String sex = sexText.getText().toString();
                if (TextUtils.isEmpty(sex)) {
                    sex = SECRET_CODE;
                } else if (sex.equals(getString(R.string.user_secret))) {
                    sex = SECRET_CODE;
                } else if (sex.equals(getString(R.string.user_male))) {
                    sex = MALE_CODE;
                } else {
                    sex = FEMALE_CODE;
                }
                // An empty email is accepted. A non-empty email that fails isValidEmail shows an
                // error toast and sends nothing.
                if (!TextUtils.isEmpty(email)) {
                    if (ProductUrlParser.isValidEmail(email)) {
                        saveUserInfo(nick, phone, email, sex, birth, constele);
                    } else {
                        ToastUtils.showErrorToast(this, getString(R.string.address_judge_email));
                    }
                } else {
                    saveUserInfo(nick, phone, email, sex, birth, constele);
                }
                break;
            case R.id.userBirthdayRL:
            case R.id.userBirthday:
                //强制隐藏键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //强制隐藏键盘
                imm.hideSoftInputFromWindow(birthdayEdit.getWindowToken(), 0);

                // The keyboard is hidden first so it does not cover the picker. The picker is
                // seeded with the current birthday text and writes its result back into
                // birthdayEdit, which fires the constellation watcher.
                new BirthdayPicker(this, birthdayEdit.getText().toString()).show(birthdayEdit);
                break;
            case R.id.userConstellationRL:
                showConstellationDialog();
                break;
            case R.id.sexRL:
                showSexDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        // Defaults to false when the extra is absent.
        isSpecial = getIntent().getBooleanExtra("special", false);
        initView();
        // get user info
        ApiClient.getInstance().getUserInfo(true);
    }

    /**
     * 获取到上传七牛图片的 Token
     */
    public void onEvent(BeanGetImageToken event) {
        // A successful answer carries the token in data and starts the upload. Any failure only
        // shows a toast, and filePath stays set.
        if (event.isSuccessCode()) {
            uploadImage(event.data);
        } else {
            ToastUtils.showErrorToast(context, getString(R.string.user_upload_img_failure));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume means that onEvent methods run only while
        // the screen is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * 获取 UserInfo
     */
    public void onEvent(BeanUserInfo event) {
        // Fills the form from the server copy. A sex code not among the three known codes keeps
        // index 0, the first label. Once a profile loads, the phone field is locked and its
        // compound drawables are removed. Failed answers leave the form as it was.
        if (event.isSuccessCode()) {
            emailEdit.setText(event.data.email);
            nameEdit.setText(event.data.nickName);
            phoneEdit.setText(event.data.phone);
            birthdayEdit.setText(event.data.birthday);
            constellationText.setText(event.data.constellatory);
            int index = 0;
            if (SECRET_CODE.equals(event.data.sex)) {
                index = 0;
            } else if (MALE_CODE.equals(event.data.sex)) {
                index = 1;
            } else if (FEMALE_CODE.equals(event.data.sex)) {
                index = 2;
            }
            sexText.setText(getResources().getStringArray(R.array.sex)[index]);
            phoneEdit.setFocusable(false);
            phoneEdit.setEnabled(false);
            phoneEdit.setCompoundDrawables(null, null, null, null);
            ImageLoadUtils.loadImage(avatarView, event.data.headImgUrl);
        }
    }

    /**
     * 上传保存状态
     */
    public void onEvent(BaseResult event) {
        // Handles replies from both updateUserInfo calls. On success, an avatar reply shows the
        // uploaded image if imageUrl is set, and a profile reply shows a toast and closes the
        // screen. On failure, isErrorCode replies show the network-error toast unless they belong
        // to the avatar request. Other failures show the server's desc if it is not empty. Avatar
        // failures always show the upload-failure toast.
        if (event == null) {
            return;
        }

        if (event.isSuccessCode()) {
            if (event.isEquals(UPDATE_HEAD_IMG_TAG)) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    avatarView.setImageURI(Uri.parse(imageUrl));
                    avatarView.invalidate();
                    ToastUtils.showSuccessToast(context, getString(R.string.user_upload_img_success));
                }
            } else if (event.isEquals(TAG)) {
                ToastUtils.showSuccessToast(context, getString(R.string.user_update_info_success));
                finish();
            }
        } else if (event.isErrorCode()) {
            if (event.extra.equals(UPDATE_HEAD_IMG_TAG)) {
                ToastUtils.showErrorToast(context, getString(R.string.user_upload_img_failure));
            } else {
                ToastUtils.showToast(context, getString(R.string.network_error));
            }
        } else {
            if (event.extra.equals(UPDATE_HEAD_IMG_TAG)) {
                ToastUtils.showErrorToast(context, getString(R.string.user_upload_img_failure));
            } else {
                if (!TextUtils.isEmpty(event.desc)) {
                    ToastUtils.showErrorToast(context, event.desc);
                }
            }
        }
    }
}
