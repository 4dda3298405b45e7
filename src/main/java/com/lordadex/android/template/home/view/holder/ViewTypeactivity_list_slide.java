/*
 * Binds one home module as a horizontally scrolling row. It sets a bottom spacer from the bean's
 * margin, then builds a horizontal list whose SlideProductAdapter is sized from the bean's width
 * and height and filled with the bean's items.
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
import com.lordadex.android.R;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.home.adapter.SlideProductAdapter;

import java.util.List;

public class ViewTypeactivity_list_slide extends BaseMainHolder<HomeMainBodyBean> {
    private FocusRecycleView activityRV;
    private TextView marginBottomTV;

    public ViewTypeactivity_list_slide(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_corner;
    }

    @Override
    public boolean isVisibility() {
        return super.isVisibility();
    }

    @Override
    protected void onCreateView(View contentView) {
        activityRV = (FocusRecycleView) contentView.findViewById(R.id.productRV);
        marginBottomTV = (TextView) contentView.findViewById(R.id.marginBottomTV);
    }

    @Override
    public boolean isRefresh(HomeMainBodyBean bean) {
        // The holder also rebinds whenever the inherited refresh flag is set, even if the base
        // check says no.
        return super.isRefresh(bean) || this.refresh;
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        // An empty margin sets the spacer to 0, so a reused holder does not keep the previous
        // module's spacing.
        if (!TextUtils.isEmpty(bean.margin)) {
            marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(bean.margin);
        } else {
            marginBottomTV.getLayoutParams().height=0;
        }
        List<HomeMainBodyInfoBean> list = bean.item;
        // With no items the list is left as it was; no new adapter is set.
        if (list != null && !list.isEmpty()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityRV.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            activityRV.setLayoutManager(linearLayoutManager);
            activityRV.setItemAnimator(new DefaultItemAnimator());
            activityRV.setHasFixedSize(true);
            // Sizes the bean leaves out stay 0 and are passed on to the adapter as 0.
            int width = 0;
            int height = 0;
            if(!TextUtils.isEmpty(bean.width)){
                width = DimensionUtils.parseDimension(bean.width);
            }
            if(!TextUtils.isEmpty(bean.height)){
                height = DimensionUtils.parseDimension(bean.height);
            }
            // A new adapter and layout manager are made on every bind with items.
            SlideProductAdapter slideProductAdapter = new SlideProductAdapter(activityRV.getContext(),width,height);
            activityRV.setAdapter(slideProductAdapter);
            slideProductAdapter.setList(bean.item);
        }
    }
}
