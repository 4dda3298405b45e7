/*
 * Runs the whole login flow on one screen by switching between a password login view, a code login
 * view that also serves for password recovery, and a verify view; the step field records which
 * stage is showing. Each sub-view reports back through a listener, and every successful login goes
 * through onLoginSuccess. That method stores the credentials, posts a BeanRefresh event and then
 * routes according to enterFrom, which comes from the launching Intent. The back icon and the
 * hardware Back key both go through onBackRequested, which moves back one stage based on step.
 * initView must run before any method that switches views, because those methods use the fields it
 * assigns.
 */
package com.lordadex.android.template.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.bean.BeanRefresh;
import com.lordadex.android.template.user.view.login.CodeLoginView;
import com.lordadex.android.template.user.view.login.PasswordLoginView;
import com.lordadex.android.template.user.view.login.VerifyView;

import de.greenrobot.event.EventBus;

import api.ApiClient;

public class LoginActivity extends ApActivity implements View.OnClickListener {

  /**
   * Intent extra key read in onCreate. Its value chooses the route after login in onLoginSuccess
   * and decides whether the screen opens in modify-password mode.
   */
  public static final String ENTER_FLAG_KEY = "ENTER_FLAG";
  public static final String ENTER_FROM_NORMAL_VALUE = "ENTER_FROM_NORMAL";
  public static final String ENTER_FROM_AR_VALUE = "ENTER_FROM_AR";
  public static final String ENTER_FROM_FINISH_VALUE = "ENTER_FROM_FINISH";
  public static final String ENTER_FROM_COUNT_VALUE = "ENTER_FROM_COUNT";
  public static final String ENTER_FROM_RESULT_VALUE = "ENTER_FROM_RESULT";
  public static final String ENTER_FROM_MDF_PWD_VALUE = "ENTER_FROM_MDF_PWD";

  /**
   * Keeps the normal-entry value when the launching Intent has no ENTER_FLAG_KEY extra.
   */
  public String enterFrom = ENTER_FROM_NORMAL_VALUE;

  private static final int STEP_LOGIN = 1;
  private static final int STEP_FORGOT = 2;
  private static final int STEP_VERIFY = 3;
  /**
   * Current stage, read by onBackRequested: STEP_LOGIN finishes the activity, STEP_FORGOT returns
   * to the password view, and STEP_VERIFY returns to the code view.
   */
  private int step = STEP_LOGIN;

  private TextView titleView;
  private View divider;
  private ImageView backIcon;

  private PasswordLoginView passwordLoginView;
  private CodeLoginView codeLoginView;
  private VerifyView verifyView;
  private String phone;

  /**
   * Unlike showLoginMain, this also hides the verify view and sets login type 2 on the password
   * view, so it returns to a clean login state from any stage.
   */
  private void resetToLogin() {
    backIcon.setImageResource(R.mipmap.ic_commodity_close);
    step = STEP_LOGIN;
    passwordLoginView.setLoginType(2);
    passwordLoginView.show();
    codeLoginView.hide();
    verifyView.hide();
    divider.setVisibility(View.GONE);
    titleView.setVisibility(View.GONE);
  }

  /**
   * The token and uin are stored before BeanRefresh is posted, so subscribers handling that event
   * can already read the new credentials.
   */
  private void onLoginSuccess(String token, String uid) {
    AppInfoUtil.setXToken(token);
    AppInfoUtil.setUin(uid);
    // The login record and first-login flags are set only when no login record existed yet; later
    // logins leave the first-login flag as it was.
    if (!AppInfoUtil.hasLoginRecord()) {
      AppInfoUtil.setHasLoginRecord(true);
      AppInfoUtil.setFirstLoginFlag(true);
    }

    // 通知其他页面刷新页面
    EventBus.getDefault().post(new BeanRefresh());
    ToastUtils.showSuccess(LoginActivity.this, getString(R.string.user_setting_login_success));
    ApiClient.getInstance().setLoginExpired(false);

    // Finish, count and result entries return RESULT_OK to the caller. Normal entry starts
    // TemplateActivity with FLAG_ACTIVITY_CLEAR_TOP and does not call finish itself. AR,
    // modify-password and any other value simply finish.
    switch (enterFrom) {
    case ENTER_FROM_FINISH_VALUE:
    case ENTER_FROM_COUNT_VALUE:
    case ENTER_FROM_RESULT_VALUE:
      setResult(RESULT_OK);
      finish();
      break;
    case ENTER_FROM_NORMAL_VALUE:
      Intent intent = new Intent();
      intent.setClass(this, TemplateActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      break;
    case ENTER_FROM_AR_VALUE:
      finish();
      break;
    default:
      finish();
      break;
    }
  }

  /**
   * Hides the password view and shows the code view in the requested mode. STEP_FORGOT adds the
   * retrieve-password title and divider, while STEP_LOGIN pre-fills the phone number saved by
   * onVerifyCode.
   */
  private void switchStep(int step) {
    backIcon.setImageResource(R.mipmap.ic_login_return);
    this.step = STEP_FORGOT;

    passwordLoginView.hide();
    codeLoginView.show(step);
    if (STEP_FORGOT == step) {
      divider.setVisibility(View.VISIBLE);
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(R.string.user_login_retrieve_psw);
    } else {
      if (STEP_LOGIN == step) {
        codeLoginView.setPhone(this.phone);
      }
    }
  }

  private void showFinalStep(int type, String phone, String areaCode) {
    step = STEP_VERIFY;
    verifyView.show(type, phone, areaCode);
    codeLoginView.hideForVerify();
    divider.setVisibility(View.GONE);
    titleView.setVisibility(View.GONE);
  }

  private void showVerifyCode() {
    switchStep(STEP_LOGIN);
  }
  
  private void showForgotPassword() {
    switchStep(STEP_FORGOT);
  }

  /**
   * Leaves the verify stage by restoring the code view. Setting step to STEP_FORGOT means the next
   * back press returns to the password view. The close icon is used only in modify-password mode.
   */
  private void showModifyPassword() {
    if (ENTER_FROM_MDF_PWD_VALUE.equals(enterFrom)) {
      backIcon.setImageResource(R.mipmap.ic_commodity_close);
    }
    step = STEP_FORGOT;
    verifyView.hide();
    codeLoginView.restore();
  }

  private void showLoginMain() {
    backIcon.setImageResource(R.mipmap.ic_commodity_close);
    step = STEP_LOGIN;
    passwordLoginView.show();
    codeLoginView.hide();
    divider.setVisibility(View.GONE);
    titleView.setVisibility(View.GONE);
  }

  /**
   * Creates the three sub-views with listeners that call back into this activity, then looks up
   * the header views and wires the back icon to onClick.
   */
  private void initView() {
    passwordLoginView = new PasswordLoginView(this, new PasswordLoginView.PasswordLoginListener() {
      @Override
      public void onLogin(String xtoken, String uin) {
        onLoginSuccess(xtoken, uin);
      }

      @Override
      public void onForgotPassword() {
        showForgotPassword();
      }

      @Override
      public void onVerifyCode(String phone) {
        // Saved so that switchStep can pre-fill the code view with the number already typed.
        LoginActivity.this.phone = phone;
        showVerifyCode();
      }
    });

    codeLoginView = new CodeLoginView(this, new CodeLoginView.CodeLoginListener() {
      @Override
      public void onBack(String phone) {
        // In modify-password mode the code view is the first screen, so back closes the activity
        // instead of returning to password login.
        if (enterFrom.equals(ENTER_FROM_MDF_PWD_VALUE)) {
          finish();
        } else {
          resetToLogin();
        }
      }

      @Override
      public void onLogin(String xtoken, String uid) {
        // Login completes only when both token and uid are non-empty; otherwise the callback does
        // nothing.
        if (!TextUtils.isEmpty(xtoken) && !TextUtils.isEmpty(uid)) {
          onLoginSuccess(xtoken, uid);
        }
      }
    });

    verifyView = new VerifyView(this, new VerifyView.VerifyListener() {
      @Override
      public void onLogin(String xtoken, String uid) {
        onLoginSuccess(xtoken, uid);
      }

      @Override
      public void onBack() {
        if (enterFrom.equals(ENTER_FROM_MDF_PWD_VALUE)) {
          finish();
        } else {
          resetToLogin();
        }

      }
    });

    titleView = (TextView) findViewById(R.id.tv_title);
    divider = findViewById(R.id.divider);
    backIcon = (ImageView) findViewById(R.id.backBtn);
    backIcon.setOnClickListener(this);
  }

  /**
   * Shared by the back icon and the hardware Back key.
   */
  public void onBackRequested() {
    if (step == STEP_LOGIN) {
      finish();
    } else if (step == STEP_FORGOT) {
      showLoginMain();
    } else if (step == STEP_VERIFY) {
      showModifyPassword();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Handles only request code 100. RESULT_OK reads the xToken and uin extras from data; any
    // other result clears the stored credentials and shows a failure toast.
    if (resultCode == RESULT_OK) {
      if (requestCode == 100) {
        String token = data.getStringExtra("xToken");
        String uid = data.getStringExtra("uin");
        onLoginSuccess(token, uid);
      }
    } else {
      if (requestCode == 100) {
        // 登录失败
        AppInfoUtil.setXToken("");
        AppInfoUtil.setUin("");
        ToastUtils.show(this, getString(R.string.user_setting_login_fail));
      }
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.backBtn) {
      onBackRequested();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_new_activity);
    if (getIntent().hasExtra(ENTER_FLAG_KEY)) {
      enterFrom = getIntent().getStringExtra(ENTER_FLAG_KEY);
    }

    initView();
    // Modify-password entry skips the password screen and opens the code view directly, using the
    // phone number passed in extra_phone.
    if (ENTER_FROM_MDF_PWD_VALUE.equals(enterFrom)) {
      String phone = getIntent().getStringExtra("extra_phone");
      passwordLoginView.hideOnStart();
      codeLoginView.startModifyPassword(phone);
    } else {
      passwordLoginView.showOnStart();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    passwordLoginView.destroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the Back key, so the default Activity back handling never runs.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackRequested();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    dismissDialog();
    super.onResume();
  }
}
