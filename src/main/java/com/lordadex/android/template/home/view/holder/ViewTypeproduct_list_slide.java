/*
 * Shows a horizontally scrolling product strip. The strip is filled from products carried inline
 * in the bean or, when there are none, by a request whose result arrives later over EventBus.
 * onCreateView registers for events and builds the list and adapter, and onDestroy unregisters.
 * onBindingView passes the bean to the adapter, then either sets the inline products or clears the
 * adapter and requests products keyed by the first item's activityId hash. onEvent accepts only
 * results with that key: a success with products fills the strip, and a failure shows the
 * response's desc as a toast.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.BeanProductMainList;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.home.adapter.ProductSlideAdapter;
import com.lordadex.android.template.utils.ListUtils;

import de.greenrobot.event.EventBus;

import request.ProductRequestManager;

import java.util.List;

/** 侧滑目录 **/
public class ViewTypeproduct_list_slide extends BaseMainHolder<HomeMainBodyBean> {
    private FocusRecycleView productRV;
    private ProductSlideAdapter mainProductAdapter;
    /**
     * Source of the request key; onEvent ignores every event while it is null.
     */
    private String activityId;
    private TextView marginBottomTV;

    public ViewTypeproduct_list_slide(Context contextView) {
        super(contextView);
    }

    @Override
    public boolean isVisibility() {
        return super.isVisibility();
    }

    @Override
    protected void onCreateView(View parentView) {
        // Registration happens before any request can be sent from onBindingView, so no matching
        // result is missed.
        EventBus.getDefault().register(this);
        this.productRV = parentView.findViewById(R.id.productRV);
        marginBottomTV = parentView.findViewById(R.id.marginBottomTV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(productRV.getContext());
        // Horizontal orientation makes the products scroll sideways in one line.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRV.setLayoutManager(layoutManager);
        productRV.setItemAnimator(new DefaultItemAnimator());
        productRV.setHasFixedSize(true);
        mainProductAdapter = new ProductSlideAdapter(productRV.getContext());
        productRV.setAdapter(mainProductAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_product_slide;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BeanProductMainList beanProductMainLists) {
        if (beanProductMainLists == null) return;
        // The key is activityId.hashCode(), the same value passed to requestMainProductList, so
        // results for other holders are dropped.
        if (activityId == null || !beanProductMainLists.isEquals(activityId.hashCode())) return;
        if (beanProductMainLists.isSuccessCode()) {
            // A successful but empty result leaves the adapter as it is, which after the clear in
            // onBindingView means an empty strip.
            if (beanProductMainLists.getProductList() != null && !beanProductMainLists.getProductList().isEmpty()) {
                mainProductAdapter.setList(beanProductMainLists.getProductList());
            }
        } else {
            // A failure with an empty desc shows nothing.
            if (!TextUtils.isEmpty(beanProductMainLists.desc)) {
                ToastUtils.show(context, beanProductMainLists.desc);
            }
        }
    }

    @Override
    public boolean isRefresh(HomeMainBodyBean bean) {
        return super.isRefresh(bean) || refresh;
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        if (!TextUtils.isEmpty(bean.margin)) {
            marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(bean.margin);
        } else {
            // An empty margin sets the spacer height to 0.
            marginBottomTV.getLayoutParams().height = 0;
        }
        // setBean runs on both paths, so the adapter holds the current bean whether its products
        // are inline or fetched.
        mainProductAdapter.setBean(bean);
        List<ProductItem> proList = bean.productList;
        if (proList != null && proList.size() != 0) {
            mainProductAdapter.setList(bean.productList);
        } else {
            // Clearing first keeps products from an earlier bind off screen while the request is
            // pending.
            mainProductAdapter.clear();
            // Fetching needs at least one item; without one the strip stays empty.
            if (ListUtils.isEmpty(bean.item)) return;
            activityId = bean.item.get(0).activityId;
            ProductRequestManager.getInstance().requestMainProductList(activityId, activityId.hashCode());
        }
    }
}
