/*
 * Shows a two-column product grid whose contents arrive asynchronously. Binding takes the first
 * item's activityId, stores it, and asks ProductRequestManager for a product list keyed by that
 * id's hash code. The result comes back as a BeanProductList event over EventBus. This holder
 * subscribes from onCreateView until onDestroy, and onEvent drops any result whose key does not
 * match the stored id. The title row stays hidden until a successful, non-empty list arrives.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.home.view.adapter.ProductRowsAdapter;
import com.lordadex.android.template.utils.ListUtils;

import de.greenrobot.event.EventBus;

import request.ProductRequestManager;

/**
 * 首页栏目列表 双行商品
 */
public class ViewTypeproduct_list_rows extends BaseMainHolder<HomeMainBodyBean> {
    private FocusRecycleView productRV;
    /**
     * This is the key of the outstanding request. It stays null until a bean with items is bound,
     * and onEvent ignores every event while it is null.
     */
    private String id;
    private ProductRowsAdapter mMainProductAdapter;
    private TextView tvTitle;
    private View titleLayout;

    public ViewTypeproduct_list_rows(Context contextView) {
        super(contextView);
    }

    @Override
    protected void onCreateView(View parentView) {
        // Registering during view creation means the subscription exists before onBindingView
        // sends any request.
        EventBus.getDefault().register(this);
        titleLayout = parentView.findViewById(R.id.rl_title);
        tvTitle = parentView.findViewById(R.id.tv_title);
        productRV = parentView.findViewById(R.id.productRV);
        titleLayout.setVisibility(View.GONE);
        productRV.setLayoutManager(new GridLayoutManager(productRV.getContext(), 2));
        productRV.setItemAnimator(new DefaultItemAnimator());
        productRV.setHasFixedSize(true);
        mMainProductAdapter = new ProductRowsAdapter(productRV.getContext());
        productRV.setAdapter(mMainProductAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BeanProductList productList) {
        // Matching uses id.hashCode(), the same key passed to requestProductList, so results meant
        // for other holders are skipped.
        if (id == null || !productList.isEquals(id.hashCode())) return;
        // A failed or empty result changes nothing, so the title stays hidden and the adapter
        // keeps its list.
        if (productList.isSuccessCode() && ListUtils.isNotEmpty(productList.getProductList())) {
            titleLayout.setVisibility(View.VISIBLE);
            // The title text is chosen by login state at the moment the result arrives.
            tvTitle.setText(AppInfoUtil.isLogin() ? "猜您喜欢" : "热销商品");
            mMainProductAdapter.setProductList(productList.getProductList());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_product_rows_title;
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        // A null bean or an empty item list sends no request and leaves id as it was.
        if (bean == null || ListUtils.isEmpty(bean.item)) return;
        mMainProductAdapter.setPprd(bean.pprd);
        id = bean.item.get(0).activityId;
        ProductRequestManager.getInstance().requestProductList(id, id.hashCode());
    }
}
