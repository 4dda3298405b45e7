/*
 * Shows a daily sign-in screen. It asks ApiClient for the sign page, and the answers come back as
 * EventBus events to the three onEvent methods. Those methods fill a grid of daily awards and a
 * list of coupons that can be swapped for points. Tapping the sign button sends a sign request,
 * and tapping a swap row opens a confirm dialog that starts the exchange. A successful sign or
 * exchange reloads the page and can open a shared result dialog. Each request calls show() first,
 * and every onEvent path ends with dismissDialog().
 */
package com.lordadex.android.template.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.bean.BeanSign;
import com.lordadex.android.template.bean.BeanSignPage;
import com.lordadex.android.template.bean.BeanSignSwappingCoupon;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ApiClient;
import analytics.AnalyticsTracker;

/**
 * 签到页面
 */
public class SignActivity extends ApActivity implements View.OnClickListener, CommonDialog.DialogButtonListener {

  private View backView;
  private TextView pointText;
  private View pointIcon;
  private Button signButton;
  private GridView signGrid;
  private TextView signHintText;
  private TextView hintText;
  private View couponView;
  private FillListView couponList;
  private TextView nickNameText;
  private AwardAdapter awardAdapter;
  /**
   * Last page that came back with a success code; it stays null until then, so the sign button
   * sends nothing before the first successful load.
   */
  private BeanSignPage signPage;
  /**
   * Built on first use and then reused; each showSwapDialog call sets a new binder and the tapped
   * item as its data.
   */
  private CommonDialog swapDialog;
  /**
   * Built on first use and shared by sign and exchange results; its child views are looked up into
   * the dialog fields below in onInitView.
   */
  private CommonDialog pointDialog;
  private SwappingAdapter couponAdapter;
  private TextView swapDialogMessage;
  private TextView dialogSignHintText;
  private SimpleDraweeView dialogCouponImage;
  /**
   * Carries the link of the result being shown as its view tag, which onClick reads back.
   */
  private View dialogConfirmView;
  private View dialogCloseView;
  private TextView pointsText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Registered before super.onCreate and only removed in onDestroy, so responses are still
    // delivered while the screen is in the background.
    EventBus.getDefault().register(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sign_activity);
    initView();
    initData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void initView() {
    backView = findViewById(R.id.backBtn);
    pointText = (TextView) findViewById(R.id.pointTV);
    pointIcon = findViewById(R.id.pointIV);
    signButton = (Button) findViewById(R.id.signBtn);
    signGrid = (GridView) findViewById(R.id.singGV);
    signHintText = (TextView) findViewById(R.id.signHintTV);
    hintText = (TextView) findViewById(R.id.hintTV);
    couponView = (View) findViewById(R.id.couponTV);
    couponList = (FillListView) findViewById(R.id.couponLV);
    nickNameText = (TextView) findViewById(R.id.nickNameTV);

    backView.setOnClickListener(this);
    pointIcon.setOnClickListener(this);
    signButton.setOnClickListener(this);
    couponView.setOnClickListener(this);

    initAwardGrid();
    initCouponList();
  }

  /**
   * Shows the progress dialog and asks for the sign page; the answer arrives in
   * onEvent(BeanSignPage), which dismisses the dialog on every path.
   */
  private void initData() {
    show();
    ApiClient.getInstance().getSignPage();
  }

  private void initAwardGrid() {
    awardAdapter = new AwardAdapter(this,R.layout.sign_gv_item);
    signGrid.setAdapter(awardAdapter);
  }

  private void initCouponList() {
    couponAdapter = new SwappingAdapter(this,R.layout.sign_point_lv_item);
    couponList.setAdapter(couponAdapter);
  }

  @Override
  public void onClick(View v) {
    if (backView == v) {
      this.finish();
    } else if (v == pointIcon) {
      Intent intent = new Intent(this, TWebActivity.class);
      intent.putExtra("url", AppConstants.URL_INTEGRAL_HELP);
      intent.putExtra("EXTRA_TITLE", getString(R.string.user_points));
      startActivity(intent);
    } else if (signButton == v) {
      // The tap is tracked even when no request follows.
      AnalyticsTracker.getInstance().trackEvent("11016.11.2", AppInfoUtil.getTrackInfo());
      // Only a loaded page whose sign flag is "N" sends a request; with "Y", or before the first
      // load, the tap ends after tracking.
      if (signPage != null && "N".equals(signPage.data.sign)) {
        requestSign();
      }
    } else if (couponView == v) {
      Intent intent1 = new Intent(this, UserCouponMainActivity.class);
      startActivity(intent1);
    } else if (dialogCloseView == v) {
      pointDialog.dismiss();
    } else if (dialogConfirmView == v) {
      // The tag is set by the result dialog's binder to the link passed to showResultDialog.
      String linkAddress = (String) dialogConfirmView.getTag();
      Intent intent = new Intent();
      // An empty link goes back to home; CLEAR_TOP with SINGLE_TOP reuses a TemplateActivity
      // already in the task and drops the activities above it.
      if (TextUtils.isEmpty(linkAddress)) {
        intent.setClass(this, TemplateActivity.class);
        intent.putExtra("enterAction", "ACTION_ENTER_HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } else if (!AppJsonHandler.handle(this,linkAddress)){
        Intent temp = new Intent(this, TWebActivity.class);
        temp.putExtra("url",linkAddress);
        startActivity(temp);
      }
      pointDialog.dismiss();
    }
  }

  public void onEvent(BeanSignPage beanSignPage) {
    // Only a success code replaces the page and both lists; an error code shows the network error
    // toast, and any other code shows the server's desc when it has one.
    if (beanSignPage.isSuccessCode()) {
      signPage = beanSignPage;
      awardAdapter.clear();
      awardAdapter.addAll(beanSignPage.data.awardList);

      signHintText.setText(beanSignPage.data.status);
      hintText.setText(beanSignPage.data.explain);
      // "Y" marks today as already signed and switches the button label; onClick checks the same
      // flag before signing.
      signButton.setText("Y".equals(beanSignPage.data.sign) ?
          R.string.user_sign_my_yet_sign : R.string.user_sign_my_sign);
      // An empty nickname falls back to the tourist label.
      nickNameText.setText(TextUtils.isEmpty(beanSignPage.data.nickName) ? getString(R.string.user_tourist) : beanSignPage.data.nickName);
      pointText.setText(getString(R.string.user_sign_point, String.valueOf(beanSignPage.data.point)));

      couponAdapter.clear();
      couponAdapter.addAll(beanSignPage.data.listSwapping);

    } else if (beanSignPage.isErrorCode()) {
      ToastUtils.showError(this,getString(R.string.text_network_error));
    }else if(!TextUtils.isEmpty(beanSignPage.desc)){
      ToastUtils.showMessage(this,beanSignPage.desc);
    }
    dismissDialog();
  }

  public void onEvent(BeanSign beanSign) {
    // On success the button label changes at once, then the whole page is reloaded to pick up the
    // new points and award states.
    if (beanSign.isSuccessCode()) {
      signButton.setText(R.string.user_sign_my_yet_sign);
      initData();
      // Without a description the result is a toast with the coin count; with one, the result
      // dialog shows coins, description, award image and link.
      if (TextUtils.isEmpty(beanSign.data.description)) {
        ToastUtils.showSuccess(this,getString(R.string.user_sign_points_hint, beanSign.data.coin));
      } else {
        showResultDialog(beanSign.data.coin, beanSign.data.description, beanSign.data.award, beanSign.data.linkaddress);
      }
    } else if (beanSign.isErrorCode()) {
      ToastUtils.showError(this,getString(R.string.text_network_error));
    }else if(!TextUtils.isEmpty(beanSign.desc)){
      ToastUtils.showMessage(this,beanSign.desc);
    }
    dismissDialog();
  }

  public void onEvent(BeanSignSwappingCoupon beanSignSwappingCoupon) {
    if (beanSignSwappingCoupon.isSuccessCode()) {
      ToastUtils.showSuccessRes(this,R.string.user_sign_ex_coupon_suc);
      // -1 tells showResultDialog to hide the points line for an exchange result.
      showResultDialog(-1, beanSignSwappingCoupon.data.description, beanSignSwappingCoupon.data.award, beanSignSwappingCoupon.data.linkaddress);
      initData();
    } else if (beanSignSwappingCoupon.isErrorCode()) {
      ToastUtils.showError(this,getString(R.string.text_network_error));
    }else if(!TextUtils.isEmpty(beanSignSwappingCoupon.desc)){
      ToastUtils.showMessage(this,beanSignSwappingCoupon.desc);
    }
    dismissDialog();
  }

  private void requestSign() {
    show();
    ApiClient.getInstance().sign();
  }

  /**
   * taskTypeId is the type of the swap item stored as the swap dialog's data; the answer arrives
   * in onEvent(BeanSignSwappingCoupon).
   */
  private void exchangeCoupon(int taskTypeId) {
    show();
    ApiClient.getInstance().swappingCoupon(taskTypeId);
  }

  /**
   * Binds one day of the sign grid; a day counts as signed only when isSign is exactly 1.
   */
  public class AwardAdapter extends SimpleListAdapter<BeanSignPage.AwardItem> {

    public AwardAdapter(Context context, int resource) {
      super(context, resource);
    }

    @Override
    protected void convert(ViewHolder convertView, BeanSignPage.AwardItem item) {
      // Point days get no background and a "+" prefix, so award "5" shows as "+5"; coupon days get
      // the coupon grid background and their own font size and colors.
      if ("point".equals(item.type)) {
        // setBackground exists from API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
          convertView.getView(R.id.awardTV).setBackground(null);
        } else {
          convertView.getView(R.id.awardTV).setBackgroundDrawable(null);
        }

        convertView.setText(R.id.awardTV, "+" + item.award);
        convertView.setTextSize(R.id.awardTV, R.dimen.font_h6);
        convertView.setTextColorList(R.id.awardTV, R.drawable.text_sign);

      } else if ("coupon".equals(item.type)) {
        convertView.setBackgroundRes(R.id.awardTV, R.drawable.bg_sign_coupon_grid);
        convertView.setText(R.id.awardTV, item.award);
        convertView.setTextSize(R.id.awardTV, R.dimen.font_h8);
        convertView.setTextColorList(R.id.awardTV, R.drawable.text_sign_coupon);
      }
      convertView.setVisible(R.id.signIV, item.isSign == 1);
      // Setting the selected state on the row and the award text lets their state-list drawables
      // show the signed look.
      convertView.getView(R.id.signRL).setSelected(item.isSign == 1);
      convertView.getView(R.id.awardTV).setSelected(item.isSign == 1);
      convertView.setTextColorRes(R.id.dateTV, item.isSign == 1 ?
          R.color.dranerel_c4 : R.color.dranerel_c7);
      // The day whose date equals the "today" string always gets the c4 color, signed or not.
      if (getString(R.string.user_sign_toady).equals(item.date)) {
        convertView.setTextColorRes(R.id.dateTV, R.color.dranerel_c4);
      }
      convertView.setText(R.id.dateTV, item.date);
    }
  }

  /**
   * Lists coupons that can be bought with points; tapping a row's exchange area tracks the tap and
   * opens the confirm dialog for that item.
   */
  public class SwappingAdapter extends SimpleListAdapter<BeanSignPage.SwappingItem> {

    public SwappingAdapter(Context context, int layoutId) {
      super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder convertView, final BeanSignPage.SwappingItem item) {

      convertView.setText(R.id.couponTV,
          item.title);
      convertView.setText(R.id.validityTV, item.timeLimit);
      convertView.setText(R.id.exchageTV, item.demand);

      convertView.setOnClickListener(R.id.exchageLL, new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Type 1 is tracked under one event id and every other type under another.
          AnalyticsTracker.getInstance().trackEvent(item.type == 1 ? "11016.11.3" : "11016.11.4", AppInfoUtil.getTrackInfo());

          showSwapDialog(item);
        }
      });
    }
  }

  /**
   * Reuses one dialog; setData stores the item so that onButtonClick can read its type back after
   * the user confirms.
   */
  private void showSwapDialog(BeanSignPage.SwappingItem item) {
    if (swapDialog == null) {
      // Here the positive button is labelled cancel and the negative one confirm, so the exchange
      // runs on BUTTON_NEGATIVE.
      swapDialog = new CommonDialog.CommonDialogBuilder()
          .setContext(this)
          .setTitleRes(R.string.user_sign_ex_coupon_dialog_title)
          .setTitleGravity(1)
          .setPositiveButton(R.string.text_cancel)
          .setNegativeButton(R.string.text_confirm)
          .setCancelable(Boolean.TRUE)
          .setCanceledOnTouchOutside(true)
          .build();
    }
    swapDialog.setViewBinder(new CommonDialog.DialogBinder() {
      @Override
      public void onInitView(int id, Dialog dialog) {
        swapDialogMessage = (TextView) swapDialog.findViewById(R.id.message);
      }

      @Override
      public void onBindView(int id, Dialog dialog) {
        // The message is built from the item's title and its points demand.
        swapDialogMessage.setText(getString(R.string.user_sign_ex_coupon_dialog_hint, item.title, item.demand));
      }
    });
    swapDialog.setButtonListener(this);
    swapDialog.setData(item);
    swapDialog.show();
  }

  @Override
  public void onButtonClick(int whichBtn, int id, Dialog dialog) {
    // The dialog check stops clicks from any other CommonDialog that uses this listener from
    // starting an exchange.
    if (id == Dialog.BUTTON_NEGATIVE
      && swapDialog == dialog) {
      exchangeCoupon(((BeanSignPage.SwappingItem) swapDialog.getData()).type);
    }
  }

  /**
   * A points value of -1 hides the points line, and any other value is shown in the points hint;
   * the dialog is created once, but a new binder holding the current arguments is set before every
   * show.
   */
  private void showResultDialog(final int points, final String description, final String award, final String linkAddress) {
    if (pointDialog == null) {
      pointDialog = new CommonDialog.CommonDialogBuilder()
          .setContext(this)
          .setLayout(R.layout.sign_hint_dialog)
          .setCanceledOnTouchOutside(true)
          .setBackgroundColor(getResources().getColor(R.color.transparent))
          .build();
    }
    pointDialog.setViewBinder(new CommonDialog.DialogBinder() {
          @Override
          public void onInitView(int id, Dialog dialog) {
            // Looks up the dialog's views into activity fields and routes close and confirm clicks
            // to this activity's onClick.
            pointsText = (TextView) pointDialog.findViewById(R.id.pointTV);
            dialogSignHintText = (TextView) pointDialog.findViewById(R.id.signHintTV);
            dialogCouponImage = (SimpleDraweeView) pointDialog.findViewById(R.id.couponSDV);
            dialogCloseView = pointDialog.findViewById(R.id.closeBtn);
            dialogConfirmView = pointDialog.findViewById(R.id.confirmBtn);

            dialogCloseView.setOnClickListener(SignActivity.this);
            dialogConfirmView.setOnClickListener(SignActivity.this);

          }

          @Override
          public void onBindView(int id, Dialog dialog) {

            if (points == -1) {
              pointsText.setVisibility(View.GONE);
            } else {
              pointsText.setVisibility(View.VISIBLE);
              pointsText.setText(getString(R.string.user_sign_points_hint,
                  points));
            }
            dialogSignHintText.setText(description);
            ImageLoadUtils.loadImage(dialogCouponImage,award);

            dialogConfirmView.setTag(linkAddress);
          }
        }
    );

    pointDialog.show();
  }
}
