/*
 * Builds the contact-us screen and sends every tap on its rows through one onClick, which tells
 * the rows apart by comparing the clicked view with the stored fields. Phone and WeChat taps open
 * a confirm dialog first. The QQ, email and suggestion rows copy a value to the clipboard and show
 * a toast, while the QQ layout row copies the number and offers to open a QQ chat. onCreate must
 * run before any click, since it looks up the views, registers the listener and creates the WeChat
 * API handle. It also reads two intent extras to pick the WeChat account shown and to hide rows.
 */
package com.dranerel.commonbusinesslib.user.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dranerel.commonbusinesslib.R;

/**
 * 联系我们
 *
 */
public class UserContactUsActivity extends ApActivity implements View.OnClickListener {

    private View callView;//电话view
    private RelativeLayout backButton;//返回view
    private RelativeLayout wxView;//微信view
    private TextView wxTextView;//公共号textView
    /**
     * Copied to the clipboard before WeChat is opened. onCreate replaces it unless the caller hid
     * the WeChat row.
     */
    private String wxAccount = "example_mall";//微信公众号
    private String wxAppId = "YOUR_WECHAT_APP_ID";//微信AppId
    /**
     * Created in onCreate and used only to ask whether WeChat is installed.
     */
    private IWXAPI wxApi;
    private boolean wxInstalled;//微信是否安装
    private RelativeLayout qqLayout;//qq
    private String qqNumber = "123456789";//QQ号
    /**
     * Built lazily by showQqDialog and kept, so later taps on the QQ layout reuse the same dialog
     * and its listener.
     */
    private CommonDialog dialog;
    /**
     * This key and FROM_SERVICE_EXTRA are each compared with their own name: an extra whose value
     * equals its key switches the screen into a reduced variant.
     */
    private String fromSourceKey = "isFromDist";
    private String fromSource;//来自哪里,经销商或的普通
    private RelativeLayout qqView;//QQ的view
    private TextView phoneTextView;//电话
    private LinearLayout emailLayout;//邮箱
    private RelativeLayout suggestLayout;//建议
    private static final String FROM_SERVICE_EXTRA = "IS_FROM_SERVICE";

    /**
     * 检测微信是否安装
     */
    private boolean checkWxInstalled(Context context, IWXAPI api) {
        // Asks the given API handle, caches the answer in wxInstalled and shows the not-installed
        // toast itself when the app is missing.
        wxInstalled = api.isWXAppInstalled();
        if (!wxInstalled) {
            ToastUtils.showToast(context, getString(R.string.user_contact_us_wx_no_install));
        }
        return wxInstalled;
    }

    /**
     * 复制QQ号并弹出打开QQ的对话框
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showQqDialog() {
        // The number is copied on every call, before the dialog shows, so it is on the clipboard
        // even if the user cancels.
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(qqNumber.trim());
        // Only the first call builds the dialog and its listener; later calls just show it again.
        if (dialog == null) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder();
            dialog = builder
                    .setContext(context)
                    .setTitle(getString(R.string.user_contact_us_qq_title))
                    .setPositiveButton(getString(R.string.user_contact_us_qq_go))
                    .setNegativeButton(getString(R.string.text_cancel))
                    .build();
            dialog.setOnDialogButtonListener(new CommonDialog.DialogButtonListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onButtonClick(int from, int id, Dialog dialogInterface) {
                    if (id == DialogInterface.BUTTON_POSITIVE) {
                        // This branch only tries to open the chat and shows a toast when openQq
                        // reports failure.
                        if (!openQq(UserContactUsActivity.this.qqNumber)) {
                            ToastUtils.showToast(UserContactUsActivity.this.context, getString(R.string.user_contact_us_qq_no_install));
                        }
                    } else if (id == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }

                }
            });
        }
        dialog.show();
    }

    /**
     * 打开手机上已安装的QQ，并显示联系人信息
     *
     * @param cqNumber qq号
     * @return 打开QQ的结果，true：打开成功，false：打开失败
     */
    public boolean openQq(String cqNumber) {
        boolean bool;
        try {
            // The chat URI carries the stored number in its uin parameter. When no installed app
            // handles this scheme, startActivity throws and the catch turns that into false, which
            // the dialog reports as QQ not being installed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber));
            startActivity(intent);
            bool = true;
        } catch (Exception e) {
            bool = false;
        }
        return bool;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        if (v == callView) {//打电话
            // The number is read back from the on-screen label, so whatever the layout shows is
            // what gets dialled. A blank label only shows a toast.
            final String phone = phoneTextView.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder();
                // A new dialog is built on every tap, unlike the cached QQ dialog.
                CommonDialog dialog = builder.setContext(context)
                        .setTitle(getString(R.string.user_contact_us_call) + " " + phone)
                        .setGravity(Gravity.CENTER).setCancelable(true)
                        .setPositiveButton(getString(R.string.confirm)).setNegativeButton(getString(R.string.cancel))
                        .setCanceledOnTouchOutside(true).build();
                dialog.setOnDialogButtonListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int from, int id, Dialog dialogInterface) {
                        if (id == DialogInterface.BUTTON_POSITIVE) {
                            // ACTION_DIAL only fills the dialer with tel:<number>, and the user
                            // still places the call, so no call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));//打开拨号界面
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
                dialog.show();
            } else {
                ToastUtils.showToast(context, getString(R.string.user_contact_us_null_phonenum));
            }
        } else if (v == backButton) {//返回
            finish();
        } else if (v == wxView) {//微信view
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder();
            CommonDialog dialog = builder
                    .setContext(context)
                    .setTitle(getString(R.string.user_contact_us_wx_title))
                    .setPositiveButton(getString(R.string.user_contact_us_wx_go))
                    .setNegativeButton(getString(R.string.cancel))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .build();
            dialog.setOnDialogButtonListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int from, int id, Dialog dialogInterface) {
                    if (id == DialogInterface.BUTTON_POSITIVE) {
                        // Installation is checked only after the user confirms, so the dialog
                        // appears even without WeChat.
                        if (checkWxInstalled(UserContactUsActivity.this.context, UserContactUsActivity.this.wxApi)) {
                            final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(wxAccount.trim());
                            Intent intent = new Intent();
                            // The launcher activity is named explicitly, so the intent reaches
                            // only that app, and the account name is already on the clipboard when
                            // it opens.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivityForResult(intent, 0);
                        } else {
                            ToastUtils.showMessage(UserContactUsActivity.this.context, getString(R.string.user_contact_us_wx_no_install));
                        }
                    }
                }
            });
            dialog.show();
        } else if (v == qqView) {//QQ view
            // This row only copies the number and opens no dialog, unlike the qqLayout row.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(qqNumber.trim());
            ToastUtils.showToast(context, getString(R.string.user_contact_us_qq_tip));
        } else if (v == emailLayout) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText("customer@mall.example");
            ToastUtils.showToast(context, getString(R.string.user_contact_us_email));
        } else if (v == suggestLayout) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText("pm@mall.example");
            ToastUtils.showToast(context, getString(R.string.user_contact_us_suggest));
        } else if (v == qqLayout) {//QQ
            // An empty number opens nothing.
            if (TextUtils.isEmpty(qqNumber)) return;
            showQqDialog();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_contact_activity_new);
        callView = findViewById(R.id.contactUscallView);
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        wxView = (RelativeLayout) findViewById(R.id.contactUsWxView);
        qqView = (RelativeLayout) findViewById(R.id.contactUsQQView);
        wxTextView = (TextView) findViewById(R.id.contactUsWxTV);
        emailLayout = (LinearLayout) findViewById(R.id.emailLL);
        suggestLayout = (RelativeLayout) findViewById(R.id.suggestLL);

        qqLayout = (RelativeLayout) findViewById(R.id.contactUsqqView);

        // One listener serves all seven rows. onClick tells them apart by identity, so a view not
        // stored in one of these fields would be ignored.
        backButton.setOnClickListener(this);
        callView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        //加粗电话
        phoneTextView = (TextView) findViewById(R.id.contactUsContent3TV);
        // Fake bold makes the paint draw thicker strokes without needing a bold typeface.
        TextPaint tp = phoneTextView.getPaint();
        tp.setFakeBoldText(true);
        // The false argument turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        // When the isFromDist extra equals its own key, the WeChat row is hidden and wxAccount
        // keeps its default. Any other value, or no extra at all, sets the shop name both on
        // screen and as the text to copy.
        if (getIntent().hasExtra(fromSourceKey)) {
            fromSource = getIntent().getStringExtra(fromSourceKey);
            if (fromSourceKey.equals(fromSource)) {
                findViewById(R.id.contactUsWxRL).setVisibility(View.GONE);
            } else {
                wxAccount = "示例商城";
                wxTextView.setText("示例商城");
            }
        } else {
            wxAccount = "示例商城";
            wxTextView.setText("示例商城");
        }

        // The suggestion row is hidden only when IS_FROM_SERVICE equals its own name, and any
        // other value shows it. With no extra, its visibility stays as inflated.
        if (getIntent().hasExtra(FROM_SERVICE_EXTRA)) {
            final String isFromService = getIntent().getStringExtra(FROM_SERVICE_EXTRA);
            if (FROM_SERVICE_EXTRA.equals(isFromService)) {
                suggestLayout.setVisibility(View.GONE);
            } else {
                suggestLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
