/*
 * Binds a home-page block that lays out the bean's items in a single grid row through an
 * ImageListAdapter, above a spacer sized from the bean's margin. onCreateView only stores the list
 * and spacer views. Each onBindingView configures the list again and hands the items to a freshly
 * made adapter.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.home.adapter.ImageListAdapter;

import java.util.List;

/** 图片异形列表 **/
public class ViewTypeimage_list extends BaseMainHolder<HomeMainBodyBean> {
    private FocusRecycleView imageRV;
    private TextView marginBottomTV;

    public ViewTypeimage_list(Context contextView) {
        super(contextView);
    }

    @Override
    public boolean isVisibility() {
        return super.isVisibility();
    }

    @Override
    protected void onCreateView(View parentView) {
        this.imageRV = parentView.findViewById(R.id.productRV);
        marginBottomTV = parentView.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_image;
    }

    @Override
    public boolean isRefresh(HomeMainBodyBean bean) {
        // This reports a refresh whenever the base class does or the inherited refresh flag is
        // set.
        return super.isRefresh(bean) || refresh;
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        if (!TextUtils.isEmpty(bean.margin)) {
            marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(bean.margin);
        } else {
            // An empty margin collapses the spacer to 0.
            marginBottomTV.getLayoutParams().height = 0;
        }
        List<HomeMainBodyInfoBean> cd = bean.item;
        // Returning before the grid is built matters, because GridLayoutManager rejects a span
        // count below 1, which an empty list would give.
        if (cd == null || cd.isEmpty()) {
            return;
        }
        // The span count equals the item count, so with default span sizes all items share one
        // row; four items give four equal columns.
        imageRV.setLayoutManager(new GridLayoutManager(imageRV.getContext(), bean.item.size()));
        imageRV.setItemAnimator(new DefaultItemAnimator());
        imageRV.setHasFixedSize(true);
        // The adapter receives 0 when the bean has no height, and the parsed value otherwise.
        int height = 0;
        if (!TextUtils.isEmpty(bean.height)) {
            height = DimensionUtils.parseDimension(bean.height);
        }
        // A new adapter is built on every bind, so items from an earlier bind do not carry over.
        ImageListAdapter mHeroAdapter = new ImageListAdapter(imageRV.getContext(), height);
        imageRV.setAdapter(mHeroAdapter);
        mHeroAdapter.setList(bean.item);
    }
}
