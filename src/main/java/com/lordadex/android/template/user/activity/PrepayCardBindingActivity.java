/*
 * Binds a prepaid card. The user's card number and password must both be non-empty before a bind
 * request is sent through ApiClient. The result comes back as a BeanUserPrepayCardBinding posted
 * on EventBus. The activity is registered from onCreate to onDestroy so that onEvent can receive
 * that reply.
 */
package com.lordadex.android.template.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserPrepayCardBinding;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 预付卡绑定
 */
public class PrepayCardBindingActivity extends ApActivity implements View.OnClickListener {
  private RelativeLayout backLayout;
  private EditText cardNoEdit;
  private EditText passwordEdit;
  private EditText confirmPwdEdit;
  private TextView bindButton;

  public void initView() {
    backLayout = (RelativeLayout) findViewById(R.id.backBtn);
    bindButton = (TextView) findViewById(R.id.bindingBtnTV);
    confirmPwdEdit = (EditText) findViewById(R.id.confirmPwET);
    cardNoEdit = (EditText) findViewById(R.id.cardNOET);
    passwordEdit = (EditText) findViewById(R.id.pwET);

    backLayout.setOnClickListener(this);
    confirmPwdEdit.setOnClickListener(this);
    cardNoEdit.setOnClickListener(this);
    bindButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == backLayout) {
      finish();
    } else if (v == bindButton) {
      // Both values are trimmed, so input made only of whitespace counts as empty and stops with a
      // toast before any request is sent.
      String cardNo = cardNoEdit.getText().toString().trim();
      String pw = passwordEdit.getText().toString().trim();
      if (TextUtils.isEmpty(cardNo)) {
          ToastUtils.show(context, getString(R.string.pre_pay_card_binding_tip_card_no));
        return;
      }
      if (TextUtils.isEmpty(pw)) {
        ToastUtils.show(context, getString(R.string.pre_pay_card_binding_tip_pw));
        return;
      }

      // The progress dialog shown here is dismissed in onEvent, whether the bind succeeds or
      // fails.
      show();
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("cardNo", cardNo);
      params.put("passwd", pw);
      ApiClient.getInstance().bindPrepayCard(params);
    }


  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_prepay_card_binding_activity);
    EventBus.getDefault().register(this);
    initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * On success the page always finishes, but the success toast appears only when data is true. On
   * failure the page stays open and shows the server's desc if it is non-empty.
   */
  public void onEvent(BeanUserPrepayCardBinding event) {
    dismissDialog();
    if (event.isSuccessCode()) {
      if (event.data) {
          ToastUtils.showSuccess(context, getString(R.string.pre_pay_binding_tip_success));
      }
      finish();
    } else {
      if (!TextUtils.isEmpty(event.desc)) {
        ToastUtils.show(context, event.desc);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

}
