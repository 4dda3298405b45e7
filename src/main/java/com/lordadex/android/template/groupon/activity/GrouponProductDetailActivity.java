/*
 * Shows a group-buy product as two stacked pages (an info page, then a pay page) in a pull-to-next
 * layout, with detail data arriving as EventBus events while the screen is resumed. onCreate reads
 * the id and order flag from the intent, builds the views, then requests the detail. The detail
 * event fills both pages and then takes one of two paths: a big group runs a countdown kept in
 * endTimeText's tag, and any other group requests other groupons, whose event builds or refreshes
 * a popup. Pay and join clicks go through goToJoinOrDetail, which needs a login and resumes after
 * the login result. isPrevious tracks whether the first page is showing, so back actions return to
 * it before leaving.
 */
package com.lordadex.android.template.groupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.widget.nextlayout.OnItemSelectListener;
import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextLayout;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanOtherGroupon;
import com.lordadex.android.template.bean.inner.ShowFeePageParam;
import com.lordadex.android.template.bean.test.BeanGroupDetail;
import com.lordadex.android.template.groupon.view.GrouponInfoView;
import com.lordadex.android.template.groupon.view.GrouponPopup;
import com.lordadex.android.template.groupon.view.PayState;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;
import com.lordadex.android.template.utils.JsonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import adapter.NextPageAdapter;
import anim.SimpleAnimatorListener;
import api.ApiClient;
import api.ProductApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GrouponProductDetailActivity extends ApActivity implements View.OnClickListener {
    /**
     * Request code for the login screen; onActivityResult resumes the join flow for it only when
     * the result is RESULT_OK.
     */
    public static final int REQUEST_CODE_LOGIN = 146;
    /**
     * Intent key for the group-buy id that onCreate reads and passes to both ProductApi requests.
     */
    public static final String GBPID_EXTRA = "EXTRA_GBPID";
    public static final String HIDE_VIEW_EXTRA = "EXTRA_HIDE_VIEW";
    public static final String ACTION_EXTRA = "EXTRA_ACTION";
    public static final String ORDER_EXTRA = "EXTRA_ORDER";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int.
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    public boolean isFirstLoad = false;
    private String groupBuyId;
    private PullToNextLayout nextLayout;
    private PayState grouponAdapterView;
    private GrouponInfoView grouponInfoView;
    private ImageView backButton;
    private ImageView shareButton;
    private View grouponLayout;
    private View fastGrouponLayout;
    private Button payButton;
    private RelativeLayout navigationTitleLayout;
    private View navigationBackView;
    private TextView titleText;
    /**
     * Pixel size of the width_55dp dimension, used both as the layout's animation offset and as
     * the title slide distance.
     */
    private int animationOffset;
    private Animator showTitleAnimator;
    private Animator hideTitleAnimator;
    private NextPageAdapter pagerAdapter;
    private List<PageItem> pageItems = new ArrayList<PageItem>();
    private View mainView;
    /**
     * True while the first page is showing; set false on a move to the next page and reset by the
     * back key or the title-bar back button.
     */
    private boolean isPrevious = true;
    private View topView;
    private GrouponPopup grouponPopup;
    /**
     * Last successful detail, null until the first success event; goToJoinOrDetail and the popup
     * both read it, so pay and join clicks expect it to be set.
     */
    private BeanGroupDetail groupDetail;
    private View bigGrouponLayout;
    private Button joinButton;
    private TextView joinNumText;
    private TextView endTimeText;
    private View lookUpView;
    /**
     * Set from ORDER_EXTRA; when true, the join button is disabled after each detail load and a
     * join click finishes the screen.
     */
    private boolean fromOrder = false;

    /**
     * Takes a logged-in user either to the group page (isJoin "Y") or to order confirmation;
     * otherwise starts login for a result, and a RESULT_OK makes onActivityResult call this again.
     */
    private void goToJoinOrDetail() {
        if (AppInfoUtil.isLogin()) {
            if ("Y".equals(groupDetail.data.isJoin)) {
                Intent intent = new Intent(context, GrouponDetailActivity.class);
                intent.putExtra(GrouponDetailActivity.GROUP_OPEN_ID_EXTRA,
                        groupDetail.data.groupId);
                startActivity(intent);
            } else {
                // The order screen gets a ShowFeePageParam of 1 and the item code, passed as a
                // JSON string under "cart_extra", plus the group id.
                ShowFeePageParam obj = new ShowFeePageParam(1, groupDetail.data.itemCode);
                String json = JsonUtils.toJson(obj);
                Intent intent = new Intent();
                intent.putExtra("cart_extra", json);
                intent.putExtra("GROUPID_EXTRA", groupDetail.data.groupId);
                intent.setClass(this, OrderConfirmActivity.class);
                startActivity(intent);
            }
        } else {
            LoginNavigator.startLogin(this, "ENTER_FROM_RESULT", REQUEST_CODE_LOGIN);
        }
    }

    /**
     * Builds, but does not start, a CountDownUtil timer. Each tick writes the formatted remaining
     * time into textView. On finish it always writes the over text to endTimeText and disables
     * joinButton, whatever view was passed in.
     */
    private CountDownTimer createCountDownTimer(long millis, final TextView textView) {
        CountDownTimer countDownTimer = CountDownUtil.getInstance().createTimer(millis, new CountDownUtil.CountDownCallback() {
            @Override
            public void onFinish() {
                endTimeText.setText(R.string.groupon_over);
                joinButton.setEnabled(false);
            }

            @Override
            public void onTick(long millisUntilFinished, String leftTimeStr) {
                textView.setText(
                        getString(R.string.groupon_big_jion_remaining_time, leftTimeStr));
            }
        });
        return countDownTimer;
    }

    /**
     * 分享
     */
    private void share() {
        // Share does nothing until a detail with data has loaded.
        if (null != groupDetail && null != groupDetail.data) {
            // Title and subtitle are joined with no separator.
            String shareTitle = groupDetail.data.title + groupDetail.data.subtitle;
            String shareDescription = getString(R.string.groupon_title_share_desc);
            String shareImageUrl = groupDetail.data.groupImg;
            // Target link is the share base constant followed by the group id.
            String shareTargetUrl =
                    AppConstants.URL_GROUPON_SHARE + groupDetail.data.groupId;
            LogUtil.info("------------------>>>>shareTargetUrl:" + shareTargetUrl);
            ShareActivity.getInstance(this, context)
                    .showShareDialogWithImageUrl(shareTitle, shareDescription, shareImageUrl,
                            shareTargetUrl, false);

            // Each share type the user clicks reports the item code through ApiClient.
            ShareActivity.getInstance((Activity) context, context)
                    .setShareEventListener(new ShareActivity.ShareEventListener() {
                        @Override
                        public void onShareClicked(String type) {
                            ApiClient.getInstance()
                                    .reportShare(groupDetail.data.itemCode);
                        }
                    });
        }
    }

    /**
     * Must run after setContentView. It finds the views, wires the clicks, builds the two pages,
     * and sets up the title slide animators and the page-change listener.
     */
    private void initView() {
        mainView = this.findViewById(R.id.main);

        nextLayout = (PullToNextLayout) findViewById(R.id.nextLayout);

        // navigation bar
        backButton = (ImageView) findViewById(R.id.backBtn);
        shareButton = (ImageView) findViewById(R.id.shareBtn);

        navigationTitleLayout = (RelativeLayout) findViewById(R.id.navigationTitleRL);
        // This back button is looked up inside the title layout and shares the backBtn id with the
        // outer one, so onClick tells the two apart by identity.
        navigationBackView = navigationTitleLayout.findViewById(R.id.backBtn);
        topView = findViewById(R.id.topView);
        titleText = (TextView) findViewById(R.id.navigationTitleTV);

        payButton = (Button) findViewById(R.id.grouponPayLL);
        fastGrouponLayout = findViewById(R.id.fastGrouponRL);
        grouponLayout = findViewById(R.id.grouponLL);
        lookUpView = findViewById(R.id.toLookUpTV);

        bigGrouponLayout = findViewById(R.id.bigGrouponLL);
        joinNumText = (TextView) findViewById(R.id.joinNumTV);
        endTimeText = (TextView) findViewById(R.id.endTimeTV);
        joinButton = (Button) findViewById(R.id.grouponJoinLL);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        navigationBackView.setOnClickListener(this);
        lookUpView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        // The info page's refresh callback resets the layout and, for a full load, updates the pay
        // page status.
        grouponInfoView = new GrouponInfoView(this, new GrouponInfoView.RefreshListener() {
            @Override
            public void onRefresh(boolean isLoadAll) {
                resetAndRefresh(isLoadAll);
            }
        });
        // The order of adds sets the page order: the info page comes first.
        pageItems.add(grouponInfoView);

        grouponAdapterView = new PayState(this);
        pageItems.add(grouponAdapterView);

        pagerAdapter = new NextPageAdapter(this, pageItems);
        nextLayout.setAdapter(pagerAdapter);

        animationOffset = getResources().getDimensionPixelSize(R.dimen.width_55dp);
        nextLayout.setmAnimationOffset(animationOffset);
        // The show animator slides the title from -animationOffset to 0 over 300 ms; the hide
        // animator does the reverse.
        showTitleAnimator = ObjectAnimator
                .ofFloat(navigationTitleLayout, "translationY", -animationOffset, 0);
        showTitleAnimator.setDuration(300);
        hideTitleAnimator = ObjectAnimator
                .ofFloat(navigationTitleLayout, "translationY", 0, -animationOffset);
        hideTitleAnimator.setDuration(300);
        // The title becomes GONE only once the slide-out has finished, so it stays visible while
        // moving.
        hideTitleAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationCancel(animation);
                navigationTitleLayout.setVisibility(View.GONE);
            }
        });
        // After the slide-in, topView is shown only if the second page is still current, since
        // isPrevious may have flipped during the 300 ms.
        showTitleAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationCancel(animation);
                navigationTitleLayout.setVisibility(View.VISIBLE);
                if (!isPrevious) {
                    topView.setVisibility(View.VISIBLE);
                }
                // 给导航栏返回按钮设置为focusable=false
                navigationBackView.setFocusable(false);
                navigationBackView.setFocusableInTouchMode(false);
            }
        });

        // The title is made visible before either animation so the slide-out is seen. A move to
        // the next page sets the title text, slides the title in and clears isPrevious; a move
        // back hides topView at once and slides the title out.
        nextLayout.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onPageChanged(boolean hasNext, int page) {
                navigationTitleLayout.setVisibility(View.VISIBLE);
                if (hasNext) {
                    titleText.setText(R.string.product_detail_title_des);
                    showTitleAnimator.start();
                    isPrevious = false;
                } else {
                    isPrevious = true;
                    topView.setVisibility(View.GONE);
                    hideTitleAnimator.start();
                }
            }

            @Override
            public void onPageShow(int page, View view) {
            }
        });
    }

    /**
     * Resets the layout; a full load also sets the pay page's load status to 3.
     */
    public void resetAndRefresh(boolean isLoadAll) {
        nextLayout.reset();
        if (isLoadAll) {
            grouponAdapterView.setLoadStatus(3);
        }
    }

    /**
     * Only issues the request. The result comes back as a BeanGroupDetail event, which is handled
     * only while registered between onResume and onPause.
     */
    public void initData() {
        ProductApi.getInstance().requestGrouponDetail(groupBuyId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the page as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                goToJoinOrDetail();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Only the title-bar back button, and only on the second page, returns to the
                // first page; every other back click leaves the screen.
                if (navigationBackView == v && !isPrevious) {
                    isPrevious = true;
                    nextLayout.showPrevious();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.shareBtn:
            case R.id.shareLL:
                share();
                break;
            case R.id.grouponPayLL:
                goToJoinOrDetail();
                break;
            case R.id.grouponJoinLL:
                // When opened from an order, join just closes this screen.
                if (fromOrder) {
                    finish();
                } else {
                    goToJoinOrDetail();
                }
                break;
            case R.id.toLookUpTV:
                // grouponPopup is created by the other-groupons event and is anchored to the pay
                // button.
                grouponPopup.show(payButton);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco's memory caches are cleared before the layout is inflated.
        Fresco.getImagePipeline().clearMemoryCaches();
        setContentView(R.layout.groupon_product_detail_activity);
        getWindow().setBackgroundDrawable(null);

        groupBuyId = getIntent().getStringExtra(GBPID_EXTRA);
        // Without the extra, fromOrder keeps its false default.
        if (getIntent().hasExtra(ORDER_EXTRA)) {
            fromOrder = getIntent().getBooleanExtra(ORDER_EXTRA, fromOrder);
        }

        // Views are built before the request so they exist when the detail event is handled.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pay page view is released and any running countdown is cancelled when the screen is
        // destroyed.
        grouponAdapterView.release();
        // The tag holds the timer stored by the detail event, or null if no countdown was started.
        CountDownTimer countDownTimer = (CountDownTimer) endTimeText.getTag();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Ignores null. On success it stores the detail and fills both pages. It then shows the
     * big-group bar with its countdown, or the normal pay bar together with a request for other
     * groupons. Error codes show a network toast; other failures show the server's desc text.
     */
    public void onEvent(BeanGroupDetail data) {
        if (null == data) {
            return;
        }
        if (data.isSuccessCode()) {
            groupDetail = data;
            grouponInfoView.setData(data);
            grouponAdapterView.setData(data);
            if (data.data != null) {
                if (data.isBigGroup()) {
                    joinNumText.setText(getString(R.string.groupon_big_jion_num, data.data.limitNum));
                    joinButton.setText("Y".equals(data.data.isJoin) ? R.string.groupon_to_join_look : R.string.groupon_to_join);
                    bigGrouponLayout.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    // Uses server time, not the device clock. For example, endTime 1,000,000 and
                    // serverDate 940,000 give a diff of 60,000 ms, which is a one-minute
                    // countdown; a diff of 0 or less marks the group over at once.
                    if (data.getGroupStatus() == 1 && data.data.depotQuantity > 0) {
                        joinButton.setEnabled(true);
                        long diff = data.data.endTime - data.serverDate;
                        if (diff > 0) {
                            // The previous timer is cancelled before it is replaced, so repeated
                            // events never leave two timers writing the same text.
                            CountDownTimer countDownTimer = (CountDownTimer) endTimeText.getTag();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            countDownTimer = createCountDownTimer(diff, endTimeText);
                            endTimeText.setTag(countDownTimer);
                            countDownTimer.start();
                        } else {
                            data.setOver();
                            endTimeText.setText(R.string.groupon_over);
                            joinButton.setEnabled(false);
                        }
                    } else {
                        // Status 0 shows the not-started text. Any other status, or status 1 with
                        // a stock of zero or less, shows the over text; the join button is
                        // disabled in both cases.
                        if (data.getGroupStatus() == 0) {
                            endTimeText.setText(R.string.groupon_no_start);
                            joinButton.setEnabled(false);
                        } else {
                            endTimeText.setText(R.string.groupon_over);
                            joinButton.setEnabled(false);
                        }
                    }
                    // This overrides any enabling done above.
                    if (fromOrder) {
                        joinButton.setEnabled(false);
                    }
                } else {
                    // Other groupons are requested for the same id; the answer arrives as a
                    // BeanOtherGroupon event.
                    ProductApi.getInstance().requestOtherGroupons(groupBuyId);
                    grouponLayout.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    // Pay is enabled for every status except 2, which also changes the button
                    // text.
                    if (data.getGroupStatus() != 2) {
                        payButton.setEnabled(true);
                    } else {
                        payButton.setEnabled(false);
                        payButton.setText(R.string.product_over);
                    }
                }
            }
        } else if (data.isErrorCode()) {
            ToastUtils.show(this, getString(R.string.text_network_error));
        } else {
            ToastUtils.show(context, data.desc);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes an open popup first, then returns from the second page, and only
        // after that falls through to the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // 返回键先关闭弹窗, 再返回上一页
            if (grouponPopup != null && grouponPopup.isShowing()) {
                grouponPopup.dismiss();
                return true;
            }
            LogUtil.info("-------------------->>>mIsPrevious：" + isPrevious);
            if (!isPrevious) {
                isPrevious = true;
                nextLayout.showPrevious();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause means events are handled only while the screen is in the
        // foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky registration delivers any sticky event already posted as soon as the screen
        // resumes.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * fastgroupon
     */
    public void onEvent(BeanOtherGroupon data) {
        // Null is ignored. The first non-empty success shows the fast-groupon bar and creates the
        // popup with the current groupDetail, and later ones refresh that popup. An empty or
        // failed result hides the bar but keeps any existing popup.
        if (null == data) {
            return;
        }
        LogUtil.info("--------------------->>>" + (null == data.data ? 0 : data.data.size()));
        if (data.isSuccessCode() && null != data.data && !data.data.isEmpty()) {
            if (grouponPopup == null) {
                fastGrouponLayout.setVisibility(View.VISIBLE);
                grouponPopup = new GrouponPopup(this, data, groupDetail);
            } else {
                grouponPopup.refresh(data);
            }
        } else {
            fastGrouponLayout.setVisibility(View.GONE);
        }
    }
}
