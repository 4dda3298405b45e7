/*
 * Collapsible strip of recommended products for an item that is sold out or delisted, laid out as
 * a horizontal RecyclerView under a clickable title bar. setParams stores the category and stock
 * flag, resets to page 1 and calls requestData, which asks ProductApi for a page of that second
 * category tagged with requestTag. The result arrives as a BeanProductSearchItemList in onEvent,
 * which fills or extends the adapter, picks the banner text, advances the page and shows or hides
 * the view. Only the (Context, AttributeSet) constructor inflates the layout and registers for
 * events, and the registered flag keeps register and unregister paired across attach and detach.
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
import com.lordadex.android.template.bean.BeanProductSearchItemList;
import com.lordadex.android.template.bean.param.ParamProductSearch;
import com.lordadex.android.template.product.adapter.ProductAdapter;

import analytics.AnalyticsTracker;
import api.ProductApi;

import java.util.ArrayList;

/**
 * 可折叠的推荐商品浮层
 */
public class RecommendProductDialog extends LinearLayout implements WrapperAdapter.OnLoadMoreListener, View.OnClickListener {
    /**
     * Sent with each search and compared with bean.extra in onEvent, so responses to other search
     * requests are ignored.
     */
    private final String requestTag = "GET_RECOMMEND_PRODUCT";
    private View titleLayout;
    private RecyclerView recyclerView;
    private TextView contentText;
    ImageView arrowView;
    WrapperAdapter wrapperAdapter;
    ProductAdapter productAdapter;
    /**
     * 1-based page to request next; onEvent replaces the list on page 1 and appends on any later
     * page.
     */
    int pageNo = 1;
    private int pageSize;
    private int categoryId;
    private boolean expanded = true;
    /**
     * True selects the sold-out banner text in onEvent, and false selects the delisted one.
     */
    private boolean inStock = true;
    /**
     * Tracks event bus registration so onAttachedToWindow and onDetachedFromWindow never register
     * or unregister twice.
     */
    private boolean registered;

    public RecommendProductDialog(Context context) {
        super(context);
        pageSize = 100;
    }

    public RecommendProductDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageSize = 100;
        // Only this constructor inflates the views and registers, so an instance built any other
        // way has null views and receives no results.
        EventBusUtils.register(this);
        registered = true;
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach, but only when initViews has run (productAdapter is set),
        // since onEvent needs the views.
        if (productAdapter != null && !registered) {
            EventBusUtils.register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            EventBusUtils.unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommendProductDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        pageSize = 100;
    }

    public RecommendProductDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageSize = 100;
    }

    private void collapse(View v) {
        // Slides the list and the title bar down by the list's measured height and turns the arrow
        // from 0 to 180 degrees over 500 ms; expanded flips at once, not when the animation ends.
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
        // Mirrors collapse: both views slide back to 0 and the arrow turns from 180 to 360
        // degrees, which looks the same as 0.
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
        ParamProductSearch param = new ParamProductSearch();
        // The category id is sent as the secondCategory string, along with the current page and a
        // page size of 100.
        param.secondCategory = String.valueOf(categoryId);
        param.pageNo = pageNo;
        param.pageSize = pageSize;
        ProductApi.getInstance().searchProducts(param, requestTag);
    }

    private void initViews(Context context) {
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

        // The product adapter starts empty and is wrapped by WrapperAdapter, which is what the
        // RecyclerView holds; loading state is reset through the wrapper.
        productAdapter = new ProductAdapter(context, R.layout.common_product_list_item, new ArrayList<>());
        wrapperAdapter = new WrapperAdapter(context, productAdapter, this);
        recyclerView.setAdapter(wrapperAdapter);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onClick(View v) {
        LogUtil.i("mess", "onclick......");
        AnalyticsTracker.getInstance().trackEvent("11007.4.1", AppInfoUtil.getAppInfo());
        if (expanded) {
            collapse(recyclerView);
        } else {
            expand(recyclerView);
        }
    }

    public void onEvent(BeanProductSearchItemList bean) {
        if (!bean.isSuccessCode() || !requestTag.equals(bean.extra)) {
            return;
        }
        if (pageNo == 1) {
            productAdapter.setData(bean.data.list);
        } else {
            productAdapter.addAll(bean.data.list);
        }
        if (inStock) {
            contentText.setText("商品已售罄，已为您推荐相关商品，快看看吧");
        } else {
            contentText.setText("商品已下架，已为您推荐相关商品，快看看吧");
        }

        // Adopts the server's page number when it gives one, then moves on only while more remain.
        // With pageSize 100 and totalNum 250, page 1 becomes 2 since 100 < 250, but page 3 stays 3
        // since 300 >= 250. A totalNum of 0 or less always advances.
        if (bean.data.pageNo > 0) {
            pageNo = bean.data.pageNo;
        }
        if (bean.data.totalNum <= 0 || pageNo * pageSize < bean.data.totalNum) {
            pageNo++;
        }
        wrapperAdapter.setLoading(false);
        // An empty result hides the whole strip; otherwise the strip becomes visible and fades in
        // over 300 ms.
        if (productAdapter.getData().size() < 1) {
            setVisibility(GONE);
            LogUtil.i("mess", "set gone....");
        } else {
            setVisibility(VISIBLE);
            ObjectAnimator alphaInAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1.0f);
            alphaInAnim.setDuration(300);
            alphaInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaInAnim.start();
            LogUtil.i("mess", "set visiable....");
        }
    }

    public void setParams(int categoryId, boolean inStock) {
        this.categoryId = categoryId;
        this.inStock = inStock;
        // Always restarts from page 1, so the next response replaces the current list.
        pageNo = 1;
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onAfterLoadMoreRequested() {
        LogUtil.i("mess", "onAfterLoadMoreRequested...........");
    }
}
