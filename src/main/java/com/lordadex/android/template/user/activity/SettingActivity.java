/*
 * Settings screen that shows account actions when a user is logged in and a login button
 * otherwise. It also opens agreement and personal-information pages in TWebActivity, clears the
 * cache, logs out and switches the server environment. Visibility of the account rows is
 * recomputed in every onResume, so coming back from the login screen updates it. EventBus
 * registration follows onResume and onPause, so the logout result is handled only while this
 * screen is in front. A successful logout clears stored login and cache data, opens LoginActivity
 * and closes this screen.
 */
package com.lordadex.android.template.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.constants.HostStatus;
import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.commonbusinesslib.user.activity.AboutActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.FileUtil;
import com.lordadex.android.Jpush.manager.PushManager;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanExitLogin;
import com.lordadex.android.template.utils.CacheManager;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends ApActivity implements View.OnClickListener {

    /**
     * Key for the phone number in the intent; SetPayPwActivity reads the same "extra_phone"
     * string.
     */
    public static final String PHONE_EXTRA_KEY = "extra_phone";

    private RelativeLayout backBtn;
    private View updatePwdView;
    private TextView updatePayPwdTV;
    private View personInfoView;
    private View personInfoShareView;
    private View pwdDividerView;
    private TextView certificateTV;
    private View certificateDividerView;
    private View serviceView;
    private View contactUsView;
    private View aboutView;
    private Button logoutBtn;
    private Button loginBtn;
    private TextView clearCacheView;
    private Spinner environmentSpinner;
    /**
     * Holds the release label at index 0 and the test label at index 1; that order must match the
     * setSelection indexes at the end of initView.
     */
    private List<String> environmentOptions = new ArrayList<String>();

    private Spinner styleSwitchSpinner;
    private List<String> styleOptions = new ArrayList<String>();

    private RelativeLayout apiSwitchLayout;
    private TextView selectTitleTV;
    private TextView unregisterTV;
    private View unregisterDividerView;
    /**
     * Passed on to the pay-password, modify-password and unregister screens.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_activity);
        phone = getIntent().getStringExtra(PHONE_EXTRA_KEY);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume so that every registration is undone once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes row visibility before events can arrive, covering a return from the login or
        // logout flow.
        updateLoginViews();
        EventBus.getDefault().register(this);
    }

    public void onEvent(BeanExitLogin event) {
        // Ignores a null event, leaving any progress dialog open.
        if (event == null) {
            return;
        }
        this.dismissDialog();

        if (event.isSuccessCode()) {
            // Clears saved login info, then both cache stores, before opening the login screen;
            // PushManager is told about the logout and this screen finishes.
            AppInfoUtil.clearLoginInfo();
            CacheManager.getInstance(getApplicationContext()).clear();
            CacheManager.getInstance(getApplicationContext()).clearUserData();
            Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
            startActivity(intent);
            PushManager.getInstance(this).onLogout();
            finish();
        } else {
            ToastUtils.show(this, event.desc);
        }
    }

    private void updateLoginViews() {
        // Returns early while the context or the views are not yet available, so no null view is
        // touched.
        if (context == null || logoutBtn == null) {
            return;
        }
        // The password, pay-password, certificate and unregister rows, their dividers and the
        // logout button are shown together only when logged in; the login button is shown
        // otherwise.
        if (AppInfoUtil.isLogin()) {
            updatePwdView.setVisibility(View.VISIBLE);
            updatePayPwdTV.setVisibility(View.VISIBLE);
            pwdDividerView.setVisibility(View.VISIBLE);
            certificateTV.setVisibility(View.VISIBLE);
            certificateDividerView.setVisibility(View.VISIBLE);
            unregisterTV.setVisibility(View.VISIBLE);
            unregisterDividerView.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
        } else {
            updatePwdView.setVisibility(View.GONE);
            updatePayPwdTV.setVisibility(View.GONE);
            pwdDividerView.setVisibility(View.GONE);
            certificateTV.setVisibility(View.GONE);
            certificateDividerView.setVisibility(View.GONE);
            unregisterTV.setVisibility(View.GONE);
            unregisterDividerView.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        updatePwdView = findViewById(R.id.updatePwdView);
        updatePayPwdTV = (TextView) findViewById(R.id.updatePayPwdView);
        pwdDividerView = findViewById(R.id.pwdDividerView);
        certificateTV = (TextView) findViewById(R.id.certificateView); // 证件管理
        certificateDividerView = findViewById(R.id.certificateDivide);
        serviceView = findViewById(R.id.serviceView);
        contactUsView = findViewById(R.id.contactUsView);
        aboutView = findViewById(R.id.aboutView);
        personInfoView = findViewById(R.id.personInfoView);
        personInfoShareView = findViewById(R.id.personInfoShareView);
        clearCacheView = (TextView) findViewById(R.id.clearCacheView);
        logoutBtn = (Button) findViewById(R.id.logoutView);
        loginBtn = (Button) findViewById(R.id.loginView);
        environmentSpinner = (Spinner) findViewById(R.id.selectSP);
        styleSwitchSpinner = (Spinner) findViewById(R.id.styleSwitchSP);
        selectTitleTV = (TextView) findViewById(R.id.selectTitleTV);
        apiSwitchLayout = (RelativeLayout) findViewById(R.id.apiSwitchRL);
        unregisterTV = (TextView) findViewById(R.id.unregister);
        unregisterDividerView = findViewById(R.id.unregisterDividerView);

        // The layout holding the API switch is hidden, although the spinner below is still filled
        // and given a listener.
        apiSwitchLayout.setVisibility(View.GONE);

        updatePwdView.setOnClickListener(this);
        updatePayPwdTV.setOnClickListener(this);
        certificateTV.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        contactUsView.setOnClickListener(this);
        personInfoView.setOnClickListener(this);
        personInfoShareView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        unregisterTV.setOnClickListener(this);
        findViewById(R.id.privacyView).setOnClickListener(this);
        findViewById(R.id.privacyConfigView).setOnClickListener(this);

        // Index 0 is the release label and index 1 the test label.
        environmentOptions.add(getString(R.string.set_environment));
        environmentOptions.add(getString(R.string.set_environment_test));

        final ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, environmentOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        environmentSpinner.setAdapter(adapter);

        environmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the selected item's text with the labels rather than its position, so
                // reordering the list keeps the mapping. A selection that matches neither label
                // still runs the reset calls below.
                if (getString(R.string.set_environment).equals(adapter.getItem(position))) {
                    AppInfoUtil.setHostStatus(HostStatus.RELEASE);
                } else if (getString(R.string.set_environment_test).equals(adapter.getItem(position))) {
                    AppInfoUtil.setHostStatus(HostStatus.DEBUG);
                }
                // Runs after every selection, whatever host status, if any, was set.
                ShareUrlBuilder.reset();
                com.ccb.companybank.constant.b_2.b();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Restores the spinner from the stored status, RELEASE to 0 and DEBUG to 1. Any other
        // status leaves the default position. Spinner can report the initial selection to the
        // listener as well, which writes the matching status back.
        HostStatus status = AppInfoUtil.getHostStatus();

        if (HostStatus.RELEASE == status) {
            environmentSpinner.setSelection(0);
        } else if (HostStatus.DEBUG == status) {
            environmentSpinner.setSelection(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.updatePayPwdView:
                // The intent is declared here, and later cases reassign it because all switch
                // cases share one scope; moving this case means moving the declaration as well.
                Intent intent = new Intent(context, SetPayPwActivity.class);
                intent.putExtra("extra_phone", phone);
                // The analytics event is sent with the current user id before the screen opens.
                AnalyticsTracker.getInstance().trackEvent("11016.14.2", AppInfoUtil.getUserId());
                startActivity(intent);
                break;
            case R.id.certificateView:
                UserCertificateActivity.start(context);
                break;
            case R.id.privacyConfigView: // 个人信息保护设置
                PrivacyConfigActivity.launch(context);
                break;
            case R.id.privacyView: // 隐私协议
                intent = new Intent(context, TWebActivity.class);
                intent.putExtra("url", AppConstants.getURL(AppConstants.PATH_PRIVACY_URL));
                intent.putExtra("EXTRA_TITLE", getString(R.string.user_setting_privacy));
                startActivity(intent);
                break;
            case R.id.serviceView: // 用戶服务协议
                intent = new Intent(context, TWebActivity.class);
                intent.putExtra("url", AppConstants.getURL(AppConstants.PATH_SERVICE_URL));
                intent.putExtra("EXTRA_TITLE", getString(R.string.user_setting_service));
                startActivity(intent);
                break;
            case R.id.unregister: // 注销功能
                AnalyticsTracker.getInstance().trackEvent("11021.2.1", AppInfoUtil.getUserId());
                UnregisterActivity.start(context, phone);
                break;
            case R.id.personInfoView: // 个人信息处理清单
                // This list needs a login and goes to the login flow otherwise, while the sharing
                // list below opens for anyone.
                if (AppInfoUtil.isLogin()) {
                    intent = new Intent(context, TWebActivity.class);
                    intent.putExtra("url",
                            AppConstants.getURL(AppConstants.PATH_PERSON_INFO_URL));
                    intent.putExtra("EXTRA_TITLE", getString(R.string.user_setting_person_info_list));
                    startActivity(intent);
                } else {
                    LoginNavigator.toLogin(this);
                }
                break;
            case R.id.personInfoShareView: // 個人信息共享清单
                intent = new Intent(context, TWebActivity.class);
                intent.putExtra("url",
                        AppConstants.getURL(AppConstants.PATH_PERSON_INFO_SHARE_URL));
                intent.putExtra("EXTRA_TITLE", getString(R.string.user_setting_person_info_share_list));
                startActivity(intent);
                break;
            case R.id.updatePwdView:
                AnalyticsTracker.getInstance().trackEvent("11016.14.1", AppInfoUtil.getUserId());
                // The ENTER_FLAG extra makes LoginActivity start in its modify-password mode, and
                // the phone number is passed along.
                intent = new Intent();
                intent.putExtra("ENTER_FLAG", "ENTER_FROM_MDF_PWD");
                intent.putExtra("extra_phone", phone);
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.aboutView:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.logoutView:
                // Shows progress; onEvent(BeanExitLogin) dismisses it and acts on the result.
                show();
                ApiClient.getInstance().logout();
                break;
            case R.id.loginView:
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                break;
            case R.id.clearCacheView:
                try {
                    // The size is read before clearing so that the toast reports the amount
                    // removed.
                    String size = FileUtil.getFormatSize(this.getApplicationContext()
                            .getCacheDir());
                    FileUtil.clearCache(this.getApplicationContext());
                    ToastUtils.showMessage(this, String.format(getString(R.string.user_setting_clearup_cache), size));
                } catch (Exception e) {
                    // Any failure is only printed, and no toast is shown.
                    e.printStackTrace();
                }
                break;
            case R.id.contactUsView:
                startActivity(new Intent(context, UserContactUsActivity.class));
                break;
        }
    }
}
