/*
 * Shows one product's detail screen and lets the user add it to the cart or dial the store. The
 * store id comes from the launching intent, or from the locally saved store when that extra is
 * empty. The item code also comes from the intent. Each onResume registers with EventBus and
 * requests the product detail, and onPause unregisters. A reply therefore reaches onEvent only
 * while the screen is in the foreground. onEvent hands a successful reply to bindProductDetail,
 * which fills the views and keeps the result in productDetail. The click handlers later read
 * productDetail and the stored phone number.
 */
package com.lordadex.android.afudaojia.product.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.view.ProductPhotoView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanProductDetail;

import de.greenrobot.event.EventBus;

import api.PayUrls;
import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class AffoProductDetailActivity extends AffoBaseCartActivity {

    /**
     * Last bound reply; stays null until a successful detail reply arrives, so the add-to-cart
     * click does nothing before then.
     */
    public AffoBeanProductDetail productDetail;
    public boolean hasLoaded = false;
    public static final String storeIdExtraKey = "EXTRA_STORE_ID";
    public static final String itemCodeExtraKey = "EXTRA_ITEM_CODE";

    public String itemCode = "";

    private TextView storeNameView;
    private TextView storeAddressView;
    private TextView storePhoneView;
    private TextView dispatchingMoneyView;
    private TextView dispatchingTimeView;
    private ProductPhotoView photoView;
    private View photoCircleLayout;
    private TextView subtitleView;
    private TextView priceView;
    private TextView marketPriceView;
    private TextView cutTitleView, cutContentView, cutRealContentView, gapView;

    private View priceLayout2;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView addToCartButton;
    private TextView cartAddButton;
    private RelativeLayout callServiceLayout;
    private TextView sellerOutView;
    private List<String> photoUrls;
    /**
     * Set only in bindProductDetail; before any reply it is null, so the call-service click shows
     * the no-phone toast.
     */
    private String storePhoneNumber;
    private String extraStoreId;


    /**
     * Resolved in onCreate from the intent extra or the local store, and sent with every detail
     * request.
     */
    private String storeId;//店铺ID

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. The shop-cart
     * bar views used in onClick are not looked up here.
     */
    private void initView() {
        cutContentView = (TextView) findViewById(R.id.cutContentTV);
        storeNameView = (TextView) findViewById(R.id.storeNameTV);
        storeAddressView = (TextView) findViewById(R.id.storeAddressTV);
        storePhoneView = (TextView) findViewById(R.id.storePhoneTV);
        dispatchingMoneyView = (TextView) findViewById(R.id.dispatchingMoneyTV);
        dispatchingTimeView = (TextView) findViewById(R.id.dispatchingTimeTV);
        photoView = (ProductPhotoView) findViewById(R.id.adPPV);
        photoCircleLayout = photoView.getCircleLL();
        subtitleView = (TextView) findViewById(R.id.subtitleTV);
        priceView = (TextView) findViewById(R.id.priceTV);
        priceLayout2 = findViewById(R.id.priceLL);
        marketPriceView = (TextView) findViewById(R.id.marketPriceTV);
        backButton = (ImageView) findViewById(R.id.backBtn);
        shareButton = (ImageView) findViewById(R.id.shareBtn);
        addToCartButton = (TextView) findViewById(R.id.addToCartTV);
        cartAddButton = (TextView) findViewById(R.id.cartAddTV);
        callServiceLayout = (RelativeLayout) findViewById(R.id.callServiceIV);
        sellerOutView = (TextView) findViewById(R.id.sellerOutTV);
        cutTitleView = (TextView) findViewById(R.id.cutTitelTV);
        gapView = (TextView) findViewById(R.id.gapTV);
        cutRealContentView = (TextView) findViewById(R.id.cutRealContentTV);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
        callServiceLayout.setOnClickListener(this);
    }

    /**
     * Shows the struck-through market price only when it exceeds the selling price, and only when
     * the rounded discount is below 10.
     */
    private void showMarketPrice(float marketPrice, float price) {
        if (marketPrice > price) {
            // Discount on a ten-point scale: market 20 and price 15 give 7.5.
            float discountF = (price / marketPrice) * 10;
            // Formatted to one decimal, any ratio of 0.995 or more reads "10.0". For example, 9.99
            // over 10 gives 9.99, which becomes "10.0", so the market price is hidden as no
            // visible discount.
            if (("10.0").equals(String.format("%.1f", discountF))) {
                marketPriceView.setVisibility(View.GONE);
            } else if (("0.0").equals(String.format("%.1f", discountF))) {
                marketPriceView.setVisibility(View.VISIBLE);
            } else {
                marketPriceView.setVisibility(View.VISIBLE);
            }

            // bindProductDetail sets this same text again, but the visibility chosen here is kept.
            String tempMPrice = context.getString(R.string.product_detail_discount, marketPrice);
            SpannableString span6 = new SpannableString(tempMPrice);
            span6.setSpan(new StrikethroughSpan(), 0, tempMPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            marketPriceView.setText(span6);
            marketPriceView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            marketPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * The reply comes back asynchronously through onEvent, not as a return value.
     */
    public void initData() {
        PayUrls.getInstance().requestProductDetail(AffoBeanProductDetail.buildParam(storeId, itemCode));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == shareButton) {
            // no action for share
        } else if (v == bottomItemLayout || v == toPayText) {
            // Cart-bar views belong to the base activity, which handles their clicks.
            super.onClick(v);
        } else if (v == addToCartButton) {
            // 加入购物车
            if (productDetail != null) {
                AffoBeanProductDetail.DataBean product = productDetail.data;
                // Requires a bound product with an item code; without one, the tap is silently
                // ignored and nothing is tracked.
                if (product != null && productDetail.data.itemCode != null) {
                    AnalyticsTracker.getInstance().trackEvent("11011.1.1", AppInfoUtil.getAppInfo());
                    addToCart(productDetail.data.itemCode);
                }
            }
        } else if (v == callServiceLayout) {
            if (!TextUtils.isEmpty(storePhoneNumber)) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + storePhoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                ToastUtils.showToast(context, getString(R.string.affo_order_pre_no_store_phone));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_product_detail_activity);
        // Clears the window background drawable, so the screen shows only what the layout draws.
        getWindow().setBackgroundDrawable(null);
        // getStringExtra returns null when the extra is absent, replacing the field's empty
        // default.
        itemCode = getIntent().getStringExtra(itemCodeExtraKey);
        if (getIntent().hasExtra(storeIdExtraKey)) {
            extraStoreId = getIntent().getStringExtra(storeIdExtraKey);
        }
        // An extra that is missing, null or empty falls back to the locally stored store id.
        if (TextUtils.isEmpty(extraStoreId)) {
            storeId = LocalStoreUtils.getStoreId();
        } else {
            storeId = extraStoreId;
        }
        photoUrls = new ArrayList<>();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replies fall into three cases. A success code with data is bound. An error code shows a
     * generic network toast. Any other code shows the server's desc, if one is present. A success
     * code without data changes nothing on screen.
     */
    public void onEvent(AffoBeanProductDetail beanAffoProductDetail) {
        // Runs before the null check, so it happens for every delivered event.
        dismissDialog();
        if (beanAffoProductDetail == null) {
            return;
        }
        if (beanAffoProductDetail.isSuccessCode()) {
            LogUtil.debug("AffoBeanProductDetail:" + beanAffoProductDetail.toString());
            if (beanAffoProductDetail.data != null) {
                bindProductDetail(beanAffoProductDetail);
            }
        } else if (beanAffoProductDetail.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.network_error));
        } else {
            if (!TextUtils.isEmpty(beanAffoProductDetail.desc)) {
                ToastUtils.showToast(context, beanAffoProductDetail.desc);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration must come before initData so the reply to this request can be delivered;
        // resuming again repeats the request and refreshes the screen.
        EventBus.getDefault().register(this);
        initData();
    }

    public void bindProductDetail(AffoBeanProductDetail result) {
        if (result == null) {
            return;
        }
        // Stored before the views are filled, so add-to-cart can use it as soon as binding starts.
        productDetail = result;
        if (result.data != null) {
            showMarketPrice(result.data.marketPrice, result.data.price);
        }

        LogUtil.info(result.toString());
        // 商品轮播图
        photoUrls.clear();
        if (!result.data.imgs.isEmpty()) {
            for (int i = 0; i < result.data.imgs.size(); i++) {
                // Only images of type 1 go into the carousel; others are skipped, and the list is
                // cleared first so repeated replies do not stack images.
                if (result.data.imgs.get(i).type == 1) {
                    photoUrls.add(result.data.imgs.get(i).imgUri);
                }
            }
        }
        photoView.setPicList(photoUrls);

        // 标题
        subtitleView.setText(result.data.title);

        priceView.setText(context.getString(R.string.product_detail_discount, result.data.price));
        priceLayout2.setVisibility(View.VISIBLE);
        String tempMPrice = context.getString(R.string.product_detail_discount, result.data.marketPrice);
        SpannableString span6 = new SpannableString(tempMPrice);
        span6.setSpan(new StrikethroughSpan(), 0, tempMPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        marketPriceView.setText(span6);
        marketPriceView.setMovementMethod(LinkMovementMethod.getInstance());

        // Zero stock shows the sold-out label and disables add-to-cart with the BC2 colour; any
        // other count re-enables it, which undoes an earlier sold-out state.
        if (result.data.stockCount == 0) {
            sellerOutView.setVisibility(View.VISIBLE);
            addToCartButton.setBackgroundColor(getResources().getColor(R.color.base_color_BC2));
            addToCartButton.setEnabled(false);
        } else {
            addToCartButton.setEnabled(true);
            addToCartButton.setBackgroundColor(getResources().getColor(R.color.base_color_BC1));
            sellerOutView.setVisibility(View.GONE);
        }
        // The promotion rows appear only when an activity exists, its title is non-empty and
        // activityStatus is 0.
        if (result.data != null && result.data.activity != null && !TextUtils.isEmpty(result.data.activity.title) && result.data.activity.activityStatus == 0) {
            cutTitleView.setVisibility(View.VISIBLE);
            cutContentView.setVisibility(View.VISIBLE);
            gapView.setVisibility(View.VISIBLE);
            cutContentView.setText(result.data.activity.title);
            cutRealContentView.setText(result.data.activity.activityTopic);
        } else {
            cutTitleView.setVisibility(View.GONE);
            cutContentView.setVisibility(View.GONE);
            cutRealContentView.setVisibility(View.GONE);
            gapView.setVisibility(View.GONE);
        }

        // 店铺名称
        storeNameView.setText(context.getString(R.string.affo_product_name_store_name, result.data.store.displayName));
        storeAddressView.setText(context.getString(R.string.affo_product_name_store_address, result.data.store.address));

        // 店铺电话
        storePhoneNumber = result.data.store.telephone;

        // storePhoneNumber is kept so the call-service click can dial it; a null telephone is
        // shown as empty text.
        String phoneText = storePhoneNumber == null ? "" : storePhoneNumber;
        SpannableString tempSpan = new SpannableString(phoneText);
        //给String 设置下划线
        tempSpan.setSpan(new UnderlineSpan(), 0, phoneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        storePhoneView.setText(tempSpan);
        dispatchingTimeView.setText(result.data.store.deliveryInfo);

    }
}
