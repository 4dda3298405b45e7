/*
 * Collapsible strip of orders for one item that reuses the recommended-product layout: a title bar
 * that slides a horizontal RecyclerView in and out. setItemCode stores the item code, resets
 * paging to 0, empties the list and calls requestData, which asks ProductApi for 10 orders per
 * page tagged with requestTag. onEvent handles the BeanShowOrder result by appending the orders,
 * showing the strip when it holds any and hiding it when empty. Only the (Context, AttributeSet)
 * constructor inflates the views and registers for events.
 */
package com.lordadex.android.template.product.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.view.WrapperAdapter;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanShowOrder;
import com.lordadex.android.template.product.adapter.ShowOrderAdapter;

import analytics.AnalyticsTracker;
import api.ProductApi;

/**
 * 浮动订单
 */
public class ShowOrderDialog extends LinearLayout implements WrapperAdapter.OnLoadMoreListener, View.OnClickListener {
    /**
     * Compared with bean.extra so onEvent ignores responses to other order requests.
     */
    private final String requestTag = "GET_SHOW_ORDER";
    private View titleLayout;
    private RecyclerView recyclerView;
    private TextView contentText;
    ImageView arrowView;
    WrapperAdapter wrapperAdapter;
    ShowOrderAdapter orderAdapter;
    /**
     * 0-based page sent with the next request; onEvent moves it on by one after each accepted
     * response.
     */
    int pageNo = 0;
    private int pageSize;
    private String itemCode;
    private boolean expanded = true;

    public ShowOrderDialog(Context context) {
        super(context);
        pageSize = 10;
    }

    public ShowOrderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageSize = 10;
        // Registration and initViews happen only here; the other constructors leave the views and
        // adapters null.
        EventBusUtils.register(this);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShowOrderDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        pageSize = 10;
    }

    public ShowOrderDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageSize = 10;
    }

    private void collapse(View v) {
        // Slides the list and title down by the list's measured height and turns the arrow from 0
        // to 180 degrees over 500 ms; expanded changes at once.
        ObjectAnimator animCollapse = ObjectAnimator.ofFloat(v, "translationY", 0, v.getMeasuredHeight());
        ObjectAnimator animCollapse2 = ObjectAnimator.ofFloat(titleLayout, "translationY", 0, v.getMeasuredHeight());
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(animCollapse).with(animCollapse2).with(animRotate);
        set.start();
        expanded = false;
    }

    private void expand(View v) {
        ObjectAnimator animExpand = ObjectAnimator.ofFloat(v, "translationY", v.getMeasuredHeight(), 0);
        ObjectAnimator animExpand2 = ObjectAnimator.ofFloat(titleLayout, "translationY", v.getMeasuredHeight(), 0);
        // Reverse of collapse; the arrow ends at 360 degrees, which looks the same as 0.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(arrowView, "rotation", 180, 360);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(animExpand).with(animExpand2).with(animRotate);
        set.start();
        LogUtil.i("mess", "cur:" + v.getTranslationY() + ",hei:" + v.getMeasuredHeight());
        expanded = true;
    }

    private void requestData() {
        // Page, item code and size go out together with the tag that onEvent checks.
        ProductApi.getInstance().getShowOrderList(pageNo, itemCode, pageSize, requestTag);
    }

    private void initViews(Context context) {
        // Inflates the same layout as the recommended-product strip, so the ids below come from
        // dialog_recommend_product.
        LayoutInflater.from(context).inflate(R.layout.dialog_recommend_product, this, true);
        titleLayout = findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.tv_content);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        orderAdapter = new ShowOrderAdapter(context);
        wrapperAdapter = new WrapperAdapter(context, orderAdapter, this);
        recyclerView.setAdapter(wrapperAdapter);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onClick(View v) {
        LogUtil.i("mess", "onclick......");
        // Logs the same analytics event id as the recommended-product strip before toggling.
        AnalyticsTracker.getInstance().trackEvent("11007.4.1", AppInfoUtil.getAppInfo());
        if (expanded) {
            collapse(recyclerView);
        } else {
            expand(recyclerView);
        }
    }

    public void onEvent(BeanShowOrder bean) {
        if (!bean.isSuccessCode() || !requestTag.equals(bean.extra)) {
            return;
        }
        // Every successful response advances the page and appends. Old orders are cleared
        // when the item code changes.
        pageNo++;
        orderAdapter.addAll(bean.getData());
        wrapperAdapter.setLoading(false);
        // The size check covers the whole list after appending, so the strip hides only when no
        // orders have arrived since the last reset.
        if (orderAdapter.getData().size() < 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Fades the strip in from transparent over 300 ms each time a response leaves the list
            // non-empty.
            ObjectAnimator alphaInAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1.0f);
            alphaInAnim.setDuration(300);
            alphaInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaInAnim.start();
        }
    }

    /**
     * Restarts paging at 0 and requests at once. The existing adapter data is cleared.
     */
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
        pageNo = 0;
        // Without initViews there is no adapter, so clearing is skipped but the request still goes
        // out.
        if (orderAdapter != null) {
            orderAdapter.getData().clear();
            // The wrapper is notified rather than orderAdapter because the RecyclerView holds the
            // wrapper.
            wrapperAdapter.notifyDataSetChanged();
        }
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onAfterLoadMoreRequested() {

    }
}
