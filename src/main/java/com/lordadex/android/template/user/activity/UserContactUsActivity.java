package com.lordadex.android.template.user.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanOnlineService;
import com.lordadex.android.template.utils.CacheManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import api.UserService;

import udesk.core.event.InvokeEventContainer;
import udesk.core.model.MessageInfo;

/**
 * Contact screen with phone, WeChat, online service chat and email-copy entries; it also shows an
 * unread-message dot and the service hours.
 */
public class UserContactUsActivity extends ApActivity implements View.OnClickListener {

    private static final String EXTRA_FROM_SERVICE = "IS_FROM_SERVICE";
    private boolean wxInstalled;
    private IWXAPI wxApi;
    private String fromValue;
    private LinearLayout emailLayout;
    private RelativeLayout suggestLayout;
    private TextView wxTextView;
    private TextView phoneText;
    @BindView(R.id.serviceTimeTV)
    TextView serviceTimeTV;
    private View redDot;


    private final String pageTag = getClass().getSimpleName();
    /**
     * Copied to the clipboard before WeChat opens; onCreate overrides it unless the "isFromDist"
     * extra equals its own key.
     */
    private String wxAccount = "exampleshop";
    private String wxAppId = "YOUR_WECHAT_APP_ID";

    private String fromDistKey = "isFromDist";

    /**
     * Also caches the result in wxInstalled and shows a toast when WeChat is missing, so the
     * caller's else branch shows a second message.
     */
    private boolean checkWxInstalled(Context context, IWXAPI wxAPI) {
        boolean installed = wxAPI.isWXAppInstalled();
        wxInstalled = installed;

        if (!wxInstalled) {
            ToastUtils.showToast(this.context, getString(R.string.user_contact_us_wx_no_install));
        }

        return wxInstalled;
    }

    private void openServiceChat() {

        if (AppInfoUtil.isLogin()) {
            // Chat requires login; otherwise the user is sent to the login flow instead.
            CacheManager.getInstance(context.getApplicationContext()).openChat(context);
        } else {
            LoginNavigator.toLogin(this, true);
        }

    }

    private void callPhone() {
        final String phone = phoneText.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                    .context(context)
                    .message(getString(R.string.user_contact_us_call) + " " + phone)
                    .gravity(Gravity.CENTER)
                    .cancelable(true)
                    .positiveText(getString(R.string.confirm))
                    .negativeText(getString(R.string.cancel))
                    .canceledOnTouchOutside(true)
                    .build();
            dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int requestCode, int resultCode, Dialog dialog) {
                    // In this dialog callback, -1 is the positive button, the same value as
                    // Dialog.BUTTON_POSITIVE.
                    if (resultCode == -1) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
            dialog.show();
        } else {
            ToastUtils.showToast(this.context, getString(R.string.user_contact_us_null_phonenum));
        }
    }

    private void openWeChat() {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .context(context)
                .message(getString(R.string.user_contact_us_wx_title))
                .positiveText(getString(R.string.user_contact_us_wx_go))
                .negativeText(getString(R.string.cancel))
                .gravity(Gravity.CENTER)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .build();
        dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int requestCode, int resultCode, Dialog dialog) {
                if (resultCode == -1) {
                    if (checkWxInstalled(context, wxApi)) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(wxAccount.trim());

                        Intent intent = new Intent();
                        // Launches WeChat's main screen directly, with the account already on the
                        // clipboard so the user can paste it.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivityForResult(intent, 0);
                    } else {
                        ToastUtils.showError(context, getString(R.string.user_contact_us_wx_no_install));
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * 私有icon未读数变化监听
     */
    public void onNewMessage(MessageInfo info) {

        if (info != null) {
            LogUtil.debug("------------OnNewMsgNotice:" + info.getMsgContent());

            redDot.setVisibility(View.VISIBLE);

        }
    }

    @OnClick({R.id.backBtn, R.id.contactUscallView, R.id.contactUsWxView, R.id.contactUsqqView})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.contactUsWxView:
                openWeChat();
                break;

            case R.id.contactUscallView:
                callPhone();


                break;
            case R.id.contactUsqqView:

                openServiceChat();

                break;
        }
    }

    /**
     * Handles only the email and suggestion rows: each copies an address and shows a toast.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        LogUtil.debug("qq......");

        if (v == emailLayout) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText("support@shop.example");
            ToastUtils.showToast(context, getString(R.string.user_contact_us_email));
        } else if (v == suggestLayout) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText("suggest@shop.example");
            ToastUtils.showToast(context, getString(R.string.user_contact_us_suggest));
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_contact_activity_new);
        ButterKnife.bind(this);

        EventBusUtils.register(this);
        // Binds by reflection to onNewMessage; the string must match that method's name.
        InvokeEventContainer.getInstance().eventui_OnNewMessage.bind(this, "onNewMessage");

        UserService.getInstance().requestOnlineService(pageTag);
        wxTextView = (TextView) findViewById(R.id.contactUsWxTV);
        emailLayout = (LinearLayout) findViewById(R.id.emailLL);
        suggestLayout = (RelativeLayout) findViewById(R.id.suggestLL);
        emailLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        redDot = findViewById(R.id.redhot);

        phoneText = (TextView) findViewById(R.id.contactUsContent3TV);
        phoneText.getPaint().setFakeBoldText(true);
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);

        // Only the exact value "isFromDist" hides the WeChat row; any other value, or no extra at
        // all, shows the default account.
        if (getIntent().hasExtra(fromDistKey)) {
            fromValue = getIntent().getStringExtra(fromDistKey);

            if (fromDistKey.equals(fromValue)) {
                findViewById(R.id.contactUsWxRL).setVisibility(View.GONE);
            } else {
                wxAccount = "示例商城";
                wxTextView.setText("示例商城");
            }
        } else {
            wxAccount = "示例商城";
            wxTextView.setText("示例商城");
        }


        if (getIntent().hasExtra(EXTRA_FROM_SERVICE)) {
            String isFromTest = getIntent().getStringExtra(EXTRA_FROM_SERVICE);
            // The suggestion row is hidden only when the extra equals its own key; with no extra,
            // the layout's default visibility is kept.
            if (EXTRA_FROM_SERVICE.equals(isFromTest)) {
                suggestLayout.setVisibility(View.GONE);
            } else {
                suggestLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    public void onEvent(BeanOnlineService response) {
        if (!response.isSuccessCode()) {
            return;
        }
        if (!pageTag.equals(response.extra)) {
            return;
        }
        // Also skips a response whose data is null, so the field reads below are guarded.
        if (response.data == null || "".equals(response.data)) {
            return;
        }

        if (TextUtils.isEmpty(response.data.time)) {
            return;
        }
        serviceTimeTV.setVisibility(View.VISIBLE);
        serviceTimeTV.setText(response.data.time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CacheManager helper = CacheManager.getInstance(getApplicationContext());

        // Recounted on each resume, so the dot clears after messages are read in the chat.
        int total = helper.getUnreadCount();

        redDot.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }
}
