/*
 * Sizes the banner carousel to the full screen width and a height taken from the bean, then hands
 * the bean to AdView for its images.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.lib.base.utils.DimenUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.home.widget.AdView;

/**
 * 轮播图
 */
public class ViewTypebanner_list extends BaseMainHolder<HomeMainBodyBean> {
    private AdView adView;
    /**
     * Same ratio as a height of 150 on the 352 design width.
     */
    private float scale = 0.42613637f;
    private int default_width = 352;

    public ViewTypebanner_list(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_1;
    }

    @Override
    protected void onCreateView(View contentView) {
        adView = (AdView) contentView.findViewById(R.id.adView);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        int height;
        if (!TextUtils.isEmpty(bean.height)) {
        	// The height is given against a 352 design width: a height of 150 on a 1080 px screen
        	// gives 1080 * 150 / 352 = 460 in integer arithmetic.
        	height = DimenUtil.getScreenSize(context)[0] * DimensionUtils.parseDimension(bean.height) / default_width;
			adView.setSize(DimenUtil.getScreenSize(context)[0],height);
        } else {
            // With no height the default ratio applies, and 1080 * 0.42613637 also gives 460.
            height = (int) (DimenUtil.getScreenSize(context)[0] * scale);
            adView.setSize(DimenUtil.getScreenSize(context)[0],height);
        }
        adView.setList(bean);
    }
}
