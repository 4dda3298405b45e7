/*
 * Shows the result screen after a payment. onCreate reads the intent extras, may redirect to
 * another screen based on the ORDERID inside the EXTRA_CCBPARAM query string, then builds the
 * views, requests an ad and queries payment details. onResume queries the order status each time
 * the screen comes back. Responses arrive through the EventBus onEvent handlers, which fill the
 * share and red packet section, the ad banner, the money feedback dialog, the member score tip and
 * a popup. Leaving through the back button, the back key or the navigation buttons posts
 * TemplateInnerPayException through notifyPayException.
 */
package com.lordadex.android.template.order.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.ActivityHelper;
import com.dranerel.commonbusinesslib.utils.AdFrequencyUtil;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.dialog.PayDialog;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.scancodebuy.activity.PaySucActivity;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.api.AdService;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.BeanPreCardReduce;
import com.lordadex.android.template.bean.BeanShareCoupon;
import com.lordadex.android.template.bean.BeanShowPop;
import com.lordadex.android.template.bean.inner.TemplateInnerPayException;
import com.lordadex.android.template.bean.param.ParamAds;
import com.lordadex.android.template.order.widget.MoneyFeedbackDialog;
import com.lordadex.android.template.widget.AdView;

import de.greenrobot.event.EventBus;

import service.AdManager;
import service.OrderService;

import analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 支付成功页面
 */
public class PaySuccessActivity extends ApActivity implements View.OnClickListener {
    private static final String EXTRA_FROM_NO_IDCARD = "EXTRA_FROM_NO_IDCARD";
    /**
     * Share button. onClick opens the share dialog with the four share fields below, which
     * onEvent(BeanShareCoupon) fills.
     */
    private TextView shareBtnTV;
    private String shareTitle;
    private String shareText;
    private String shareImage;
    private String shareUrl;
    private TextView moneyTV;
    private RelativeLayout redPacketLayout;
    private RelativeLayout backLayout;
    private boolean isPresale;
    // 是否为支付尾款
    private boolean payTailPaid;
    /**
     * The order number from EXTRA_PAYNO, which can be replaced by ORDERID parsed from
     * EXTRA_CCBPARAM. When it is empty, both queryPayDetail and queryOrderStatus send nothing.
     */
    private String payNo;
    public static final String EXTRA_PAYNO = "EXTRA_PAYNO";
    private String fromNoIdCard;
    private TextView contentTV;
    private TextView mainTV;
    private TextView orderTV;
    private AdView adView;
    private TextView tipTV;
    /**
     * Sent with requestAds and compared with AdInfo.extra, so only the ad response for this
     * request changes the banner.
     */
    private final String adTag = "PAY_GET_AD";
    public static final String EXTRA_ORDER_FROM = "order_from";
    public static final String EXTRA_PRE_ORDER_ID = "pre_order_id";
    /**
     * Stays -1 when the extra is absent. The value 11 changes both the main button's label and its
     * destination.
     */
    private int orderFrom;
    private TextView tipContentTV;
    private String preOrderId;
    private RelativeLayout redPacketContentLayout;
    public static final String EXTRA_CCBPARAM = "CCBPARAM";
    public static final String EXTRA_IS_PRESALE = "isPresale";
    public static final String EXTRA_PAYTAIL_MONEY = "paytailmoney";

    /**
     * 加载广告
     */
    private void requestAd() {
        ParamAds params = new ParamAds();
        params.adPosition = AdService.AdLocation.PAY_SUCCESS.getValue();
        params.adType = "3";
        AdManager.getInstance().requestAds(params, adTag);
    }

    /**
     * Does nothing when payNo is empty. Otherwise it sends the order number under the key orderNo.
     */
    private void queryPayDetail() {
        if (TextUtils.isEmpty(payNo)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", payNo);
        AdManager.getInstance().queryPaySuccessInfo(map);
    }

    /**
     * Called from onResume, so the status is queried again every time the screen returns to the
     * foreground.
     */
    private void queryOrderStatus() {
        if (TextUtils.isEmpty(payNo)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", payNo);
        OrderService.getInstance().queryOrderInfo(map);
    }

    /**
     * Static, so it needs no instance. Every exit path in onClick and onKeyDown in this class
     * calls it before leaving.
     */
    public static void notifyPayException() {
        EventBus.getDefault().post(new TemplateInnerPayException());
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        shareBtnTV = (TextView) findViewById(R.id.shareBtnTV);
        tipContentTV = (TextView) findViewById(R.id.tipContentTV);
        contentTV = (TextView) findViewById(R.id.tv_content);
        moneyTV = (TextView) findViewById(R.id.moneyTV);
        mainTV = (TextView) findViewById(R.id.mainTV);
        orderTV = (TextView) findViewById(R.id.orderTV);
        adView = (AdView) findViewById(R.id.adView);
        tipTV = (TextView) findViewById(R.id.tipTV);
        redPacketLayout = (RelativeLayout) findViewById(R.id.redPacketRL);
        redPacketContentLayout = (RelativeLayout) findViewById(R.id.redPacketContentRL);
        // The same orderFrom == 11 test picks the destination in onClick, so the label and the
        // action stay consistent.
        mainTV.setText(orderFrom == 11 ? "返回预约页" : "回到首页");

        // 预售且非支付尾款时隐藏分享与红包内容
        if (isPresale == true && payTailPaid == false) {
            shareBtnTV.setVisibility(View.GONE);
            redPacketLayout.setVisibility(View.GONE);
            contentTV.setVisibility(View.GONE);
            tipContentTV.setVisibility(View.GONE);
        }
        backLayout.setOnClickListener(this);
        shareBtnTV.setOnClickListener(this);
        mainTV.setOnClickListener(this);
        orderTV.setOnClickListener(this);
    }

    /**
     * The link opens in TWebActivity only after the user confirms. The callback is set right after
     * show().
     */
    public void showPopup(String popupPicture, String popupLink, String popupDesc) {
        PayDialog payDialog = new PayDialog(this, popupPicture, popupDesc);
        payDialog.show();
        payDialog.setCallback(new PayDialog.PayCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(context, TWebActivity.class);
                intent.putExtra("url", popupLink);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each clicked view is matched by identity against the views that initView registered.
        if (v == backLayout) {
            PaySuccessActivity.notifyPayException();
            finish();
        } else if (v == shareBtnTV) {
            // The event id differs only in the last number: 1 for share, 2 for the main button, 3
            // for the order button.
            AnalyticsTracker.getInstance().trackEvent(String.format("11019.5.%d", 1), AppInfoUtil.getUserId());
            ShareActivity.getInstance(PaySuccessActivity.this, context).showShareDialogWithImageLoad(shareTitle, shareText, shareImage, shareUrl, false, true);
        } else if (v == mainTV) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11019.5.%d", 2), AppInfoUtil.getUserId());
            PaySuccessActivity.notifyPayException();
            if (orderFrom == 11) {
                Intent intent = new Intent(context, TWebActivity.class);
                intent.putExtra("url", AppConstants.getStartAppointmentUrl(preOrderId));
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, TemplateActivity.class);
                intent.putExtra("enterAction", "ACTION_ENTER_HOME");
                // CLEAR_TOP with SINGLE_TOP brings an existing TemplateActivity to the front,
                // closing anything above it, and enterAction asks it to go to the home page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            finish();
        } else if (v == orderTV) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11019.5.%d", 3), AppInfoUtil.getUserId());
            PaySuccessActivity.notifyPayException();
            // Opens the order detail for the same payNo, which may have been replaced by ORDERID
            // earlier.
            Intent intent = new Intent(context, TemplateOrderDetailActivity.class);
            intent.putExtra("extra_order_no", payNo);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the onEvent handlers run only
        // while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.order_pay_success_activity);
        // Each hasExtra guard keeps the field's default (null or false) when the extra is absent.
        if (getIntent().hasExtra(EXTRA_FROM_NO_IDCARD)) {
            fromNoIdCard = getIntent().getStringExtra(EXTRA_FROM_NO_IDCARD);
        }
        if (getIntent().hasExtra(EXTRA_PAYNO)) {
            payNo = getIntent().getStringExtra(EXTRA_PAYNO);
        }

        if (getIntent().hasExtra(EXTRA_IS_PRESALE)) {
            isPresale = getIntent().getBooleanExtra(EXTRA_IS_PRESALE, false);
        }
        if (getIntent().hasExtra(EXTRA_PAYTAIL_MONEY)) {
            payTailPaid = getIntent().getBooleanExtra(EXTRA_PAYTAIL_MONEY, false);
        }
        orderFrom = getIntent().getIntExtra(EXTRA_ORDER_FROM, -1);
        preOrderId = getIntent().getStringExtra(EXTRA_PRE_ORDER_ID);

        // With EXTRA_CCBPARAM present, any open TWebActivity is closed first. An empty value
        // finishes this screen. Otherwise ORDERID is read from it: for example, "ORDERID=TO123"
        // opens PaySucActivity, a value starting with "SO" opens the web success page, and any
        // other value stays here with payNo replaced.
        if (getIntent().hasExtra(EXTRA_CCBPARAM)) {
            ActivityHelper.finishActivity(TWebActivity.class);

            if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CCBPARAM))) {
                // Putting BASE_URL and "?" in front of the raw parameter string turns it into a
                // query, so Uri.getQueryParameter can read ORDERID from it.
                Uri uri = Uri.parse(AppConstants.BASE_URL + "?" + getIntent().getStringExtra(EXTRA_CCBPARAM));
                if (!TextUtils.isEmpty(uri.getQueryParameter("ORDERID"))) {
                    payNo = uri.getQueryParameter("ORDERID");
                    if (payNo.startsWith("TO")) {
                        Intent intent = new Intent(this, PaySucActivity.class);
                        intent.putExtra("extra_orderno", payNo);
                        startActivity(intent);
                        finish();
                    } else if (payNo.startsWith("SO")) {
                        Intent intent = new Intent();
                        intent.putExtra("url", AppConstants.BASE_URL_SHARE + "/afu/#/shopping/paySuccess?" + "orderCode" + "=" + payNo);
                        intent.setClass(this, TWebActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                finish();
            }
        }

        // finish() does not return from onCreate, so on the redirect paths the views are still set
        // up and the ad and detail requests are still sent.
        initView();
        requestAd();
        queryPayDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null bean or null data hides the red packet. On a success code, the share fields used by
     * the share button are filled. Any other code also hides the red packet. INVISIBLE keeps the
     * layout's space.
     */
    public void onEvent(BeanShareCoupon beanShareCoupon) {
        if (beanShareCoupon == null || beanShareCoupon.data == null) {
            redPacketLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (beanShareCoupon.isSuccessCode() && beanShareCoupon.data != null) {
            redPacketLayout.setVisibility(View.VISIBLE);

            shareTitle = beanShareCoupon.data.title;
            shareText = beanShareCoupon.data.text;
            shareImage = beanShareCoupon.data.img;
            // The share link is built from the coupon code and the current user id.
            shareUrl = AppConstants.getPaySuccessRedPackShareUrl(beanShareCoupon.data.code, AppInfoUtil.getUserId());

            // The money view gets totalPrice formatted by MoneyUtils, while the content string
            // uses totalPrice.toString() as is.
            moneyTV.setText(MoneyUtils.format(beanShareCoupon.data.totalPrice));
            contentTV.setText(getString(R.string.pay_success_red_package_content, beanShareCoupon.data.totalPrice.toString()));
        } else if (beanShareCoupon.isErrorCode()) {
            redPacketLayout.setVisibility(View.INVISIBLE);
        } else {
            redPacketLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts the same exception event as the back button. super.onKeyDown still
        // performs the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PaySuccessActivity.notifyPayException();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the first status query is sent after the detail query from
        // onCreate.
        queryOrderStatus();
    }

    public void onEvent(AdInfo ai) {
        LogUtil.i("mess", "boolean:" + (ai.isSuccessCode() && ai.isAdNotNull() && adTag.equals(ai.extra)));
        // All three checks must pass, and the tag check ignores ads requested by other screens. On
        // failure the banner is hidden. When only the frequency check fails, adView keeps its
        // earlier visibility.
        if (ai.isSuccessCode() && ai.isAdNotNull() && adTag.equals(ai.extra)) {
            int frequency = ai.getData().getFrequency();
            AdService.AdLocation location = AdService.AdLocation.PAY_SUCCESS;
            // AdFrequencyUtil decides from the ad's frequency and the location name whether to
            // show the ad this time.
            if (AdFrequencyUtil.shouldShow(frequency, location.name())) {
                adView.setVisibility(View.VISIBLE);
                adView.setAdUrlAndTargetUrl(ai.getData().getImageUrl(), ai.getData().getHrefUrl(), location.name());
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public void onEvent(BeanPreCardReduce data) {
        if (data.isSuccessCode()) {
            if (data.data != null) {
                // 不大于0 就不弹出
                if (!TextUtils.isEmpty(data.data.preCardReduceMoney) && MoneyUtils.toFloat(data.data.preCardReduceMoney) > 0) {
                    // The dialog is shown with the tag "dialog" on the support FragmentManager.
                    MoneyFeedbackDialog dialog = MoneyFeedbackDialog.newInstance(data.data.preCardReduceMoney);
                    dialog.show(getSupportFragmentManager(), "dialog");
                }
                // The tip is hidden when memberScore is empty. Its text is set either way.
                tipTV.setVisibility(TextUtils.isEmpty(data.data.memberScore) ? View.GONE : View.VISIBLE);
                tipTV.setText(data.data.memberScore);
            }
        }
    }

    public void onEvent(BeanShowPop pop) {
        // The popup shows only when isPopup equals exactly 1 and data is present.
        if (pop.isSuccessCode() && pop.data != null && pop.data.isPopup == 1) {
            showPopup(pop.data.popupPicture, pop.data.popupLink, pop.data.popupDesc);
        }
    }

}
