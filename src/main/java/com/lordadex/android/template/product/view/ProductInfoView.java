/*
 * Builds the product-info page as a ScrollView around an inflated layout and fills it in stages.
 * setData must run first: it fills photos, prices, name and comment count, then fires requests for
 * coupons and broadcasts. Their answers come back through the onEvent methods registered in the
 * constructor. The coupon row depends on both those coupons and the current activity's promotion
 * tags. The broadcast loop runs on a main-thread handler until destroy clears it, and clicks go to
 * dialogs, the comment list or the host's ActionListener.
 */
package com.lordadex.android.template.product.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.dranerel.commonbusinesslib.widget.view.ProductPhotoView;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanProductDetail;
import com.lordadex.android.template.bean.BroadcastInfo;
import com.lordadex.android.template.bean.CouponData;
import com.lordadex.android.template.bean.inner.CouponItem;
import com.lordadex.android.template.bean.inner.ProductActivityInfo;
import com.lordadex.android.template.bean.inner.ProductDetail;
import com.lordadex.android.template.bean.inner.ProductDetailAttr;
import com.lordadex.android.template.product.activity.ProductCommentListActivity;
import com.lordadex.android.template.product.dialog.CouponListDialog;
import com.lordadex.android.template.product.dialog.ShowOrderDialog;
import com.lordadex.android.template.utils.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import api.ProductApi;

/**
 * 商品详情的第一页：商品信息。图片和视频（ProductPhotoView，左拉到底松手看图文详情）、价格、名称、
 * 预售说明、优惠券和促销（点开CouponListDialog）、规格（点开规格选择）、评论、晒单、动态播报，
 * 底部"上拉查看图文详情"。返回的是能滚动的ScrollView，滚到底可上拉到图文详情页
 */
public class ProductInfoView extends PageItem implements View.OnClickListener {

    /**
     * 动态播报的间隔
     */
    private static final long BROADCAST_INTERVAL_MS = 5000L;

    private final FragmentActivity activity;
    private final ActionListener actionListener;
    private final InfoScrollView scrollView;
    /**
     * Bound to the main looper so the broadcast runnable can touch views; destroy or a new
     * broadcast event removes all its callbacks in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ProductPhotoView photoView;
    private final TextView priceText;
    private final TextView markingPriceText;
    private final TextView nameText;
    private final TextView recommendText;
    private final TextView countryText;
    private final View presellLayout;
    private final TextView presellStateText;
    private final TextView presellPriceText;
    private final View couponLayout;
    private final TextView couponText;
    private final View specLayout;
    private final TextView specText;
    private final TextView commentText;
    private final ShowOrderDialog showOrderView;
    private final DynamicBroadcastView broadcastView;

    /**
     * Set only by setData; until then currentActivity returns null and the presale and coupon
     * helpers treat the product as having no activity.
     */
    private BeanProductDetail productDetail;
    private final ArrayList<CouponItem> coupons = new ArrayList<>();
    /**
     * Each broadcast event replaces this list rather than copying it. broadcastIndex counts shown
     * entries and is taken modulo the list size.
     */
    private List<BroadcastInfo.BroadcastDetails> broadcasts = new ArrayList<>();
    private int broadcastIndex;

    public ProductInfoView(FragmentActivity activity, ActionListener actionListener) {
        super(activity);
        this.activity = activity;
        this.actionListener = actionListener;
        scrollView = new InfoScrollView(activity);
        scrollView.setId(R.id.productInfoSV);
        // fillViewport stretches the content to at least the view's height when the content is
        // shorter.
        scrollView.setFillViewport(true);
        View content = LayoutInflater.from(activity).inflate(R.layout.product_info_view, scrollView, false);
        scrollView.addView(content);

        photoView = (ProductPhotoView) content.findViewById(R.id.photoView);
        priceText = (TextView) content.findViewById(R.id.priceTV);
        markingPriceText = (TextView) content.findViewById(R.id.markingPriceTV);
        // setFlags replaces all paint flags, so anti-alias is set together with strike-through to
        // keep the text smooth.
        markingPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        nameText = (TextView) content.findViewById(R.id.productNameTV);
        recommendText = (TextView) content.findViewById(R.id.recommendTV);
        countryText = (TextView) content.findViewById(R.id.countryTV);
        presellLayout = content.findViewById(R.id.presellLL);
        presellStateText = (TextView) content.findViewById(R.id.presellStateTV);
        presellPriceText = (TextView) content.findViewById(R.id.presellPriceTV);
        couponLayout = content.findViewById(R.id.couponRL);
        couponText = (TextView) content.findViewById(R.id.couponTV);
        specLayout = content.findViewById(R.id.specRL);
        specText = (TextView) content.findViewById(R.id.specTV);
        commentText = (TextView) content.findViewById(R.id.commentTV);
        showOrderView = (ShowOrderDialog) content.findViewById(R.id.showOrderView);
        broadcastView = (DynamicBroadcastView) content.findViewById(R.id.broadcastView);

        couponLayout.setOnClickListener(this);
        specLayout.setOnClickListener(this);
        content.findViewById(R.id.commentRL).setOnClickListener(this);
        content.findViewById(R.id.detailTipTV).setOnClickListener(this);
        // Pulling the photos past the end and letting go has the same effect as tapping the detail
        // tip.
        photoView.setOnReleaseLintener(new ProductPhotoView.OnReleaseListener() {
            @Override
            public void onRelease() {
                ProductInfoView.this.actionListener.onShowDetail();
            }
        });

        // Registration lets the onEvent methods receive CouponData and BroadcastInfo; destroy must
        // be called to undo it.
        EventBusUtils.register(this);
    }

    @Override
    public View getView() {
        return scrollView;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollView.listener = listener;
    }

    /**
     * 商品详情返回：填好这一页，再取这个商品的优惠券、晒单和动态播报
     */
    public void setData(BeanProductDetail bean) {
        productDetail = bean;
        // Both bean and its product detail must be non-null here.
        ProductDetail detail = bean.getProductDetail();
        photoView.setVideoUrl(detail.getVideoUrl());
        photoView.setPicList(detail.getImageList(), detail.iconUrl);
        photoView.setState(detail.availableStock, detail.putAway);

        // The double goes through String.valueOf before becoming a BigDecimal, so 19.9 stays
        // exactly 19.9 instead of the long binary expansion that new BigDecimal(19.9) would hold.
        priceText.setText(MoneyUtils.format(new BigDecimal(String.valueOf(detail.salePrice))));
        // The crossed-out price shows only when it is above the sale price; equal prices hide it.
        if (detail.markingPrice > detail.salePrice) {
            markingPriceText.setVisibility(View.VISIBLE);
            markingPriceText.setText(MoneyUtils.format(new BigDecimal(String.valueOf(detail.markingPrice))));
        } else {
            markingPriceText.setVisibility(View.GONE);
        }
        nameText.setText(detail.productName);
        recommendText.setText(detail.recommend);
        recommendText.setVisibility(TextUtils.isEmpty(detail.recommend) ? View.GONE : View.VISIBLE);
        countryText.setText(detail.getCountry());
        commentText.setText(activity.getString(R.string.product_comment_count, detail.commentNumber));

        // Coupons of a previously shown product are dropped before the new request, so until
        // CouponData arrives the row shows only promotion tags.
        coupons.clear();
        updateCouponRow();
        ProductApi.getInstance().getProductCoupons(detail.productCode);
        ProductApi.getInstance().getBroadcasts(detail.productCode);
        showOrderView.setItemCode(detail.productCode);
    }

    /**
     * 已选的规格，例如"已选：红色 XL"；没有规格时不显示这一行
     */
    public void setAttrValues(List<ProductDetailAttr> attrValues) {
        // A null or empty list hides the row.
        if (ListUtils.isEmpty(attrValues)) {
            specLayout.setVisibility(View.GONE);
            return;
        }
        StringBuilder names = new StringBuilder();
        for (ProductDetailAttr attr : attrValues) {
            // Names are joined with single spaces; for example, 红色 and XL give 红色 XL.
            if (names.length() > 0) {
                names.append(' ');
            }
            names.append(attr.attrValueName);
        }
        specLayout.setVisibility(View.VISIBLE);
        specText.setText(activity.getString(R.string.product_spec_selected, names.toString()));
    }

    /**
     * 预售的阶段（ProductActivityInfo.getPreSellState），不是预售商品为-1
     */
    public int getPresaleState() {
        ProductActivityInfo activityInfo = currentActivity();
        // A product with no activity, or with a non-presale activity, gives -1.
        if (activityInfo == null || !activityInfo.isPreSell()) {
            return -1;
        }
        return activityInfo.getPreSellState();
    }

    /**
     * 显示预售说明：当前阶段和定金、尾款
     *
     * @param joined 已付定金
     */
    public void showPresaleInfo(int presaleState, boolean joined) {
        ProductActivityInfo activityInfo = currentActivity();
        // Without activity pricing, the row is left as it was.
        if (activityInfo == null || activityInfo.activity == null) {
            return;
        }
        String[] states = activity.getResources().getStringArray(R.array.product_presell_states);
        // A state outside the label array gives an empty label instead of throwing; a -1 from
        // getPresaleState falls into this case.
        String state = presaleState >= 0 && presaleState < states.length ? states[presaleState] : "";
        if (joined) {
            // A paid deposit wraps the state label in the joined string.
            state = activity.getString(R.string.product_presell_joined, state);
        }
        presellStateText.setText(state);
        presellPriceText.setText(activity.getString(R.string.product_presell_price,
                MoneyUtils.format(new BigDecimal(String.valueOf(activityInfo.activity.depositPrice))),
                MoneyUtils.format(new BigDecimal(String.valueOf(activityInfo.activity.tailPrice)))));
        presellLayout.setVisibility(View.VISIBLE);
    }

    public void hidePresaleInfo() {
        presellLayout.setVisibility(View.GONE);
    }

    /**
     * 页面销毁：不再收事件，停掉播报
     */
    public void destroy() {
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(showOrderView);
        // Removing all callbacks stops the broadcast loop, which otherwise reposts itself every
        // interval and keeps a reference to this page.
        handler.removeCallbacksAndMessages(null);
    }

    private ProductActivityInfo currentActivity() {
        if (productDetail == null || productDetail.getProductDetail() == null) {
            return null;
        }
        return productDetail.getProductDetail().activity;
    }

    private List<ProductActivityInfo.ProductTag> promotionTags() {
        ProductActivityInfo activityInfo = currentActivity();
        return activityInfo == null ? null : activityInfo.productDetailTags;
    }

    /**
     * 有优惠券或促销标签时显示"领券/促销"一行
     */
    private void updateCouponRow() {
        List<ProductActivityInfo.ProductTag> tags = promotionTags();
        // The row is hidden only when there are neither coupons nor tags.
        if (coupons.isEmpty() && ListUtils.isEmpty(tags)) {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        couponLayout.setVisibility(View.VISIBLE);
        // Coupons take priority: with any coupon the count is shown, otherwise the first tag's
        // title. tags is non-empty here because of the check above.
        if (!coupons.isEmpty()) {
            couponText.setText(activity.getString(R.string.product_coupon_count, coupons.size()));
        } else {
            couponText.setText(tags.get(0).tagTitle);
        }
    }

    public void onEvent(CouponData bean) {
        // A failed response, or one with null data, keeps the coupons already held.
        if (bean == null || !bean.isSuccessCode() || bean.data == null) {
            return;
        }
        coupons.clear();
        coupons.addAll(bean.data);
        updateCouponRow();
    }

    /**
     * 动态播报：一条条轮流显示
     */
    public void onEvent(BroadcastInfo bean) {
        // Clearing first means a second broadcast event never leaves two loops running. A failed
        // response still stops the old loop, though the view stays visible.
        handler.removeCallbacksAndMessages(null);
        if (bean == null || !bean.isSuccessCode() || ListUtils.isEmpty(bean.data)) {
            return;
        }
        broadcasts = bean.data;
        broadcastIndex = 0;
        handler.post(broadcastRunnable);
    }

    private final Runnable broadcastRunnable = new Runnable() {
        @Override
        public void run() {
            broadcastView.setVisibility(View.VISIBLE);
            // Example with three entries: it shows 0, 1, 2, 0 and so on, one every five seconds,
            // with the first shown as soon as it is posted.
            broadcastView.setDynamicBroadcast(broadcasts.get(broadcastIndex % broadcasts.size()));
            broadcastIndex++;
            handler.postDelayed(this, BROADCAST_INTERVAL_MS);
        }
    };

    private void showCouponDialog() {
        ProductActivityInfo activityInfo = currentActivity();
        // -1 is passed when there is no activity or no activity data.
        int activityId = activityInfo == null || activityInfo.activity == null ? -1 : activityInfo.activity.id;
        String activityType = activityInfo == null ? null : activityInfo.activityType;
        ArrayList<ProductActivityInfo.ProductTag> tags = new ArrayList<>();
        if (ListUtils.isNotEmpty(promotionTags())) {
            tags.addAll(promotionTags());
        }
        // Copies of the coupons and tags are passed, so the dialog's lists are separate from this
        // page's.
        CouponListDialog.newInstance(activityId, activityType, new ArrayList<>(coupons), tags)
                .show(activity.getSupportFragmentManager(), "CouponListDialog");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.couponRL) {
            showCouponDialog();
        } else if (id == R.id.specRL) {
            actionListener.onChooseSpec();
        } else if (id == R.id.commentRL) {
            // Before setData, the comment row does nothing.
            if (productDetail != null && productDetail.getProductDetail() != null) {
                ProductCommentListActivity.start(activity, productDetail.getProductDetail().productCode);
            }
        } else if (id == R.id.detailTipTV) {
            actionListener.onShowDetail();
        }
    }

    /**
     * 看图文详情、选规格
     */
    public interface ActionListener {
        void onShowDetail();

        void onChooseSpec();
    }

    /**
     * 商品信息页的滚动
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(int leftOffset, int topOffset, int oldLeftOffset, int oldTopOffset);
    }

    /**
     * 把滚动交给OnScrollChangeListener的ScrollView
     */
    private static class InfoScrollView extends ScrollView {
        /**
         * Set through setOnScrollChangeListener; while null, scrolling is not reported.
         */
        ProductInfoView.OnScrollChangeListener listener;

        InfoScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // super runs first, so the ScrollView's own handling is finished before the listener
            // sees the offsets.
            super.onScrollChanged(l, t, oldl, oldt);
            if (listener != null) {
                listener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }
}
