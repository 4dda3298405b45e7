/*
 * Binds one home-page block whose items scroll sideways in a FocusRecycleView, under an optional
 * title bar with a right-hand link area and above a spacer sized from the block's margin.
 * onCreateView looks up the views, and onBindingView depends on it having run. onBindingView sets
 * the spacer and title, then builds a new MainProductAdapter and a horizontal LinearLayoutManager
 * for the list and hands the adapter the block's items, so the list is rebuilt on each bind.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.AppJson;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.home.adapter.MainProductAdapter;

import java.util.List;

public class ViewTypehorizontal_slide_act extends BaseMainHolder<HomeMainBodyBean> {

    private FocusRecycleView productRV;

    private TextView marginBottomTV;

    public TextView leftTV;
    public FrameLayout rightFL;
    private LinearLayout titleLL;

    /**
     * Replaced with a new adapter on every bind.
     */
    MainProductAdapter mMainProductAdapter;


    public ViewTypehorizontal_slide_act(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView(View rootView) {
        productRV = (FocusRecycleView) rootView.findViewById(R.id.productRV);
        marginBottomTV = (TextView) rootView.findViewById(R.id.marginBottomTV);
        //头
        titleLL = (LinearLayout) rootView.findViewById(R.id.titleLL);
        leftTV = (TextView) rootView.findViewById(R.id.leftTV);
        rightFL = (FrameLayout) rootView.findViewById(R.id.rightFL);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean entityInfo) {
        // A missing margin resets the spacer height to 0, so earlier spacing is not kept.
        if (!TextUtils.isEmpty(entityInfo.margin)) {
            int margin = DimensionUtils.parseDimension(entityInfo.margin);
            ViewGroup.LayoutParams layoutParams = marginBottomTV.getLayoutParams();
            layoutParams.height = margin;
        } else {
            ViewGroup.LayoutParams layoutParams = marginBottomTV.getLayoutParams();
            layoutParams.height = 0;
        }

        if (TextUtils.isEmpty(entityInfo.channelTitle)) {
            titleLL.setVisibility(View.GONE);
        } else {
            titleLL.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(entityInfo.link)) {
                rightFL.setVisibility(View.GONE);
            } else {
                rightFL.setVisibility(View.VISIBLE);
            }
            leftTV.setText(entityInfo.channelTitle);
            final String url = entityInfo.link;
            rightFL.setOnClickListener(v -> {
                AppJson appJson = AppJsonParser.parse(url);
                // Unlike the tile blocks, only a non-empty link that fails to parse opens as a web
                // page; an empty link, or one that parses, goes to AppJsonHandler.handle.
                if (appJson == null && !TextUtils.isEmpty(url)) {
                    AppJsonHandler.openWeb(rightFL.getContext(), "", url);
                } else {
                    LogUtil.debug("MainAdapter url:" + url);
                    AppJsonHandler.handle(rightFL.getContext(), url);
                }
            });
        }

        // A new adapter, built from the list's context and the whole block, replaces any earlier
        // one on each bind.
        mMainProductAdapter = new MainProductAdapter(productRV.getContext(), 1, entityInfo);
        LinearLayoutManager llm = new LinearLayoutManager(productRV.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRV.setLayoutManager(llm);
        productRV.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that changes in the adapter's contents do not change the size of the
        // list view itself.
        productRV.setHasFixedSize(true);
        productRV.setAdapter(mMainProductAdapter);
        List<HomeMainBodyInfoBean> beanList = entityInfo.item;
        // The items are passed only after the adapter is attached to the list.
        mMainProductAdapter.setList(beanList);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_16;
    }
}
