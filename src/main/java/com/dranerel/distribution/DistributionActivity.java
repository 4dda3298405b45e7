/*
 * Hosts a four-tab home screen whose pages are ApView views in a ScrollViewPager, with a bottom
 * bar of buttons that select them. onCreate builds the list of pages before the adapter reads it,
 * registers for EventBus events and handles a launch action that can jump to a tab or open another
 * screen. Page changes restyle the tab icons and labels and run the pages' onCreate/onStop hooks,
 * and onResume and onPause drive those same hooks. Bus events toggle the Find tab's red dot and
 * may show a home ad or a popup.
 */
package com.dranerel.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.PrivacyPolicyDialog;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.bean.BeanFindRedPoint;
import com.dranerel.distribution.bean.DistBeanHomeAd;
import com.dranerel.distribution.bean.DistBeanPopupAd;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.distribution.home.activity.DistHaveShareActivity;
import com.dranerel.distribution.home.activity.TemplateMallCardActivity;
import com.dranerel.distribution.home.fragment.DistFindFragment;
import com.dranerel.distribution.home.fragment.DistHomeFragment;
import com.dranerel.distribution.home.fragment.DistMessageFragment;
import com.dranerel.distribution.home.fragment.DistMyFragment;
import com.dranerel.distribution.home.widget.DistPopupManager;
import com.dranerel.distribution.home.widget.DistWelcomeDialog;
import com.dranerel.distribution.home.widget.HomeAdDialog;
import com.dranerel.distribution.home.widget.SelectPostDialog;
import com.dranerel.distribution.product.activity.DistProductSearchActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;

import manager.AppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 分销版首页
 */
public class DistributionActivity extends ApActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

  /**
   * Used both as an extra key and as a value compared against the EXTRA_ENTER_ACTION extra in
   * initView.
   */
  public static final String EXTRA_FROM_B2C = "FROM_B2C";
  public static final String EXTRA_ENTER_ACTION = "ENTER_ACTION";
  public static final String ACTION_ENTER_MY_GENERALIZE = "ACTION_ENTER_MY_GENERALIZE";
  public static final String ACTION_ENTER_MY_GENERALIZE_PRODUCT = "ACTION_ENTER_MY_GENERALIZE_PRODUCT";
  public static final String ACTION_ENTER_EDIT_ACTIVITY = "ACTION_ENTER_EDIT_ACTIVITY";
  public static final String ACTION_ENTER_MY_ACTIVITY = "ACTION_ENTER_MY_ACTIVITY";
  public static final String ACTION_ENTER_FIND_ACTIVITY = "ACTION_ENTER_FIND_ACTIVITY";
  public static boolean sShowGuide = true;


  private ScrollViewPager bodyPager;
  private List<ApView> fragments;
  private TabPagerAdapter pagerAdapter;
  private LinearLayout homeButton;
  private LinearLayout cartButton;
  private LinearLayout findButton;
  private LinearLayout myButton;
  private View editButton;
  private TextView countText;
  private ImageView tipsImage;
  private SelectPostDialog postDialog;
  /**
   * Index i of this array, activeIcons, iconViews and labelViews matches page i: home, find,
   * message, my. updateTabStyles loops up to labelViews.length, so all four arrays must stay the
   * same length.
   */
  private int[] normalIcons = {R.drawable.dist_ic_home_normal, R.drawable.dist_ic_find_normal,
      R.drawable.dist_ic_message_normal, R.drawable.dist_ic_user_normal};
  private int[] activeIcons = {R.drawable.dist_ic_home_active, R.drawable.dist_ic_find_active,
      R.drawable.dist_ic_message_active, R.drawable.dist_ic_user_active};
  /**
   * The message page uses the cart views, so index 2 pairs cartIV with the message icons.
   */
  private int[] iconViews = {R.id.homeIV, R.id.findIV, R.id.cartIV, R.id.myIV};
  private int[] labelViews = {R.id.homeTV, R.id.findTV, R.id.cartTV, R.id.myTV};

  private void initData() {

  }

  //初始化视图
  private void initView() {

    // Order sets page indexes 0 to 3, which onClick, handleEnterAction and the icon arrays address
    // by number.
    fragments.add(new DistHomeFragment(context));
    fragments.add(new DistFindFragment(context));
    fragments.add(new DistMessageFragment(context));
    fragments.add(new DistMyFragment(context));
    pagerAdapter = new TabPagerAdapter(context);
    bodyPager = (ScrollViewPager) findViewById(R.id.bodyView);
    // The limit is above the page count of four, so every page stays attached instead of being
    // torn down by destroyItem.
    bodyPager.setOffscreenPageLimit(5);
    bodyPager.addOnPageChangeListener(this);
    bodyPager.setAdapter(pagerAdapter);
    editButton = findViewById(R.id.editBtn);
    editButton.setOnClickListener(this);
    homeButton = (LinearLayout) findViewById(R.id.homeBtn);
    cartButton = (LinearLayout) findViewById(R.id.cartBtn);
    findButton = (LinearLayout) findViewById(R.id.findBtn);
    myButton = (LinearLayout) findViewById(R.id.myBtn);
    countText = (TextView) findViewById(R.id.countTV);
    tipsImage = (ImageView) findViewById(R.id.tipsIV);
    homeButton.setOnClickListener(this);
    cartButton.setOnClickListener(this);
    findButton.setOnClickListener(this);
    myButton.setOnClickListener(this);

    // The welcome dialog is shown once and the flag is cleared only after show() returns without
    // an exception.
    if (AppInfoUtil.isFirstLaunch()) {
      //第一次运行
      try {

        DistWelcomeDialog distWelcomeDialog = new DistWelcomeDialog(this);
        distWelcomeDialog.show();
        AppInfoUtil.setFirstLaunch(false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // The rebate entry is tracked only on launches after the first, when the launch action
      // equals EXTRA_FROM_B2C.
      if (EXTRA_FROM_B2C.equals(getIntent().getStringExtra(DistributionActivity.EXTRA_ENTER_ACTION))) {
        trackEntry("rebate");
      }
    }

    // Unlike the tracking above, this toast also appears on the first launch.
    if (EXTRA_FROM_B2C.equals(getIntent().getStringExtra(DistributionActivity.EXTRA_ENTER_ACTION))) {
      ToastUtils.showToast(context, getString(R.string.dist_entry_dist));
    }
  }

  private void showPrivacyPolicyDialog() {
    if (AppInfoUtil.shouldShowPrivacyPolicy()) {
      try {
        new PrivacyPolicyDialog(this).show();
      } catch (Exception e) {
      }
    }
  }

  //响应点击事件
  @Override
  public void onClick(View v) {

    // setCurrentItem without animation jumps straight to the page, and the pager reports the
    // change to onPageSelected, which restyles the tabs. trackPageView is then called on the
    // tapped page.
    if (v == homeButton) {
      //首页
      bodyPager.setCurrentItem(0, false);
      fragments.get(0).trackPageView();
    } else if (v == findButton) {
      //发现
      bodyPager.setCurrentItem(1, false);
      // Opening Find hides its red dot locally, whatever the last BeanFindRedPoint event reported.
      tipsImage.setVisibility(View.GONE);
      fragments.get(1).trackPageView();
    } else if (v == cartButton) {
      //消息
      bodyPager.setCurrentItem(2, false);
      fragments.get(2).trackPageView();
    } else if (v == myButton) {
      //我的
      bodyPager.setCurrentItem(3, false);
      fragments.get(3).trackPageView();
      trackEntry("rebatecenter");
    } else if (v == editButton) {
      // A new dialog is built on every tap, and the listener dismisses it after launching
      // whichever target was chosen. A click on any other id only dismisses it.
      postDialog = new SelectPostDialog();
      postDialog.setOnButtonClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.getId() == R.id.postProductBtn) {
            startActivity(new Intent(context, DistProductSearchActivity.class));
          } else if (v.getId() == R.id.postArticleBtn) {
            startActivity(new Intent(context, DistEditActivity.class));
          } else if (v.getId() == R.id.postMainPageBtn) {
            Intent intent = new Intent(context, DistPersonalHomePageActivity.class);
            // Passes the value from AppInfoUtil.getGChan() to the personal home page under the key
            // "EXTRA_G_CHAN".
            intent.putExtra("EXTRA_G_CHAN", AppInfoUtil.getGChan());
            context.startActivity(intent);
          } else if (v.getId() == R.id.postBusinessCardBtn) {
            context.startActivity(new Intent(context, TemplateMallCardActivity.class));
          }
          postDialog.dismiss();
        }
      });
      postDialog.show(getSupportFragmentManager(), "selectPostDialog");
    }
  }

  //配置视图
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.distribution_activity);
    // The list must exist before initView adds pages and before the adapter's getCount reads it.
    fragments = new ArrayList<ApView>();
    EventBusUtils.register(this);
    initData();
    initView();
    // Runs after initView so bodyPager is set when an action selects a tab.
    handleEnterAction(getIntent());
    // Always tracks the home page, even when the launch action has already moved the pager to
    // another tab.
    fragments.get(0).trackPageView();
  }

  private void handleEnterAction(Intent launchIntent) {
    if (launchIntent != null) {
      // Storing the intent makes later getIntent calls see the newest launch, including ones from
      // onNewIntent.
      setIntent(launchIntent);
      String action = launchIntent.getStringExtra(EXTRA_ENTER_ACTION);
      LogUtil.i(getClass().getSimpleName(), "action = " + launchIntent.getAction());
      if (!TextUtils.isEmpty(action)) {
        // Both generalize actions open the same screen. The tab actions select page 3 (my) or page
        // 1 (find), and unknown actions are ignored.
        if (action.equals(ACTION_ENTER_MY_GENERALIZE)) {
          startActivity(new Intent(context, DistHaveShareActivity.class));
        } else if (action.equals(ACTION_ENTER_MY_GENERALIZE_PRODUCT)) {
          startActivity(new Intent(context, DistHaveShareActivity.class));
        } else if (action.equals(ACTION_ENTER_EDIT_ACTIVITY)) {
          startActivity(new Intent(context, DistEditActivity.class));
        } else if (action.equals(ACTION_ENTER_MY_ACTIVITY)) {
          bodyPager.setCurrentItem(3, false);
        } else if (action.equals(ACTION_ENTER_FIND_ACTIVITY)) {
          bodyPager.setCurrentItem(1, false);
        }
      }
    }
  }

  /**
   * 弹窗数据跟踪
   *
   * @param entryName
   */
  private void trackEntry(String entryName) {
    // The hash code ties the tracked entry to this activity instance; the popup handler passes the
    // same key to the manager.
    DistPopupManager.getInstance().track(entryName, this.hashCode());
  }

  @Override
  protected void onDestroy() {
    EventBusUtils.unregister(this);
    super.onDestroy();
  }

  //设置视图显示隐藏
  private void setFragmentActive(int position) {
    // Only the selected page gets onCreate and every other page gets onStop, so each change of
    // page re-runs these hooks on all pages.
    for (int i = 0; i < fragments.size(); i++) {
      if (i == position) {
        fragments.get(i).onCreate();
      } else {
        fragments.get(i).onStop();
      }
    }
  }

  //设置图标
  private void setImageResourceById(int iconViewId, int iconResId) {
    ImageView pageIcon = (ImageView) findViewById(iconViewId);
    pageIcon.setImageResource(iconResId);
  }

  public void onEvent(BeanFindRedPoint beanFindRedPoint) {
    // A success result of 0 hides the Find red dot and any other result shows it; a success with
    // null data leaves it unchanged.
    if (beanFindRedPoint.isSuccessCode()) {
      if (beanFindRedPoint.data != null) {
        if (beanFindRedPoint.data.result == 0) {
          tipsImage.setVisibility(View.GONE);
        } else {
          tipsImage.setVisibility(View.VISIBLE);
        }
      }
    } else if (beanFindRedPoint.isErrorCode()) {
      tipsImage.setVisibility(View.GONE);
      ToastUtils.showError(context, getString(R.string.text_network_error));
    } else {
      tipsImage.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(beanFindRedPoint.desc)) {
        ToastUtils.showError(context, beanFindRedPoint.desc);
      }
    }
  }

  //接收首页广告
  public void onEvent(DistBeanHomeAd homeAd) {
    if (homeAd.isSuccessCode()) {
      // Ads without an image URL are ignored.
      if (homeAd.data != null && !TextUtils.isEmpty(homeAd.data.advertImg)) {
        //客户端系统时间
        long mobileTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long minTime = 0;
        long maxTime = 0;
        // If startTime fails to parse, endTime is never parsed and both bounds stay 0. If only
        // endTime fails, maxTime stays 0. In both cases the range check below fails and no dialog
        // is shown.
        try {
          minTime = simpleDateFormat.parse(homeAd.data.startTime).getTime();
          maxTime = simpleDateFormat.parse(homeAd.data.endTime).getTime();

        } catch (ParseException e) {
          e.printStackTrace();
        }
        //系统时间需在广告时间范围内
        if (mobileTime >= minTime && mobileTime < maxTime) {
          //只在首页弹出
          if (bodyPager.getCurrentItem() != 0) {
            return;
          }
          new HomeAdDialog(this, homeAd).show();
        }
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleEnterAction(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Calls onDestroy on every page first, then onCreate on the current page and onStop on the
    // rest.
    if (bodyPager != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
      for (int i = 0; i < fragments.size(); i++) {
        fragments.get(i).onDestroy();
      }
      setFragmentActive(bodyPager.getCurrentItem());
    }
    AppManager.getInstance().onActivityResumed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (bodyPager != null) {
      // Every page gets onPause, then the current one also gets onStop.
      for (int i = 0; i < fragments.size(); i++) {
        fragments.get(i).onPause();
      }
      fragments.get(bodyPager.getCurrentItem()).onStop();
    }
  }

  public void onEvent(DistBeanPopupAd popupAd) {
    // Display is left to the popup manager, keyed by this instance's hash code like trackEntry.
    DistPopupManager.getInstance().showPopup(popupAd, this.hashCode(), this);
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public void onPageSelected(int arg0) {
    // Restyles the bar before running the page hooks for the new position.
    updateTabStyles(arg0);
    setFragmentActive(arg0);
  }

  //刷新Tab标签显示
  public void updateTabStyles(int selectIndex) {
    // Resets all icons to normal, then the second loop sets the selected icon and the label
    // colours.
    for (int i = 0; i < labelViews.length; i++) {
      setImageResourceById(iconViews[i], normalIcons[i]);
    }
    for (int i = 0; i < labelViews.length; i++) {
      if (selectIndex == i) {
        setImageResourceById(iconViews[i], activeIcons[i]);
        ((TextView) findViewById(labelViews[i])).setTextColor(getResources().getColor(R.color.dranerel_c3));
      } else {
        ((TextView) findViewById(labelViews[i])).setTextColor(getResources().getColor(R.color.dranerel_c4));
      }
    }
  }

  public class TabPagerAdapter extends PagerAdapter {

    private Context context;

    public TabPagerAdapter(Context context) {
      this.context = context;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // Pages are views and instantiateItem returns the view itself, so identity is enough.
      return arg0 == arg1;
    }

    @Override
    public int getCount() {
      // Guards against the adapter being queried before onCreate creates the list.
      return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      ApView view = fragments.get(position);
      // Each page must be a LinearLayout or this cast throws.
      LinearLayout layout = (LinearLayout) view;
      container.addView(layout);
      return layout;
    }
  }

  @Override
  public void onBackPressed() {
    // After the default back handling, a flip transition is applied and a toast is shown as the
    // screen closes.
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.flip_horizontal_in, R.anim.flip_horizontal_out);
    ToastUtils.showToast(context, getString(R.string.dist_entry_B2C));
  }
}
