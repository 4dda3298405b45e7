/*
 * Binds a home-page block that shows two images in one row, with an optional title bar above it
 * and a spacer below it. onCreateView must run before binding. It finds both image views, tags
 * each with its 1-based position, and keeps the title and spacer views in fields. onBindingView
 * sizes the spacer and the row from the bean's margin, width and height strings, falling back to a
 * fixed share of screen width. It then shows or hides the title bar and loads one image per item.
 * Clicks on the title's right-hand area or on an image either open a web page or pass the link to
 * AppJsonHandler, depending on whether AppJsonParser can parse it.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.lib.base.utils.DimenUtil;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.facebook.drawee.view.SimpleDraweeView;
import analytics.AnalyticsTracker;
import tracking.PprdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 2张广告区域
 */
public class ViewTypehorizontal_two_act extends BaseMainHolder<HomeMainBodyBean> {
    /**
     * Ratio of screen width used when the bean has no height; a 1080-pixel screen gives (int)
     * 249.12 = 249.
     */
    private float scale = 0.23066667f;
    /**
     * Divisor for a bean height given without a width.
     */
    private int default_width = 750;
    /**
     * The order here fixes the position tags: cateSDV1 is slot 1 and cateSDV2 is slot 2.
     */
    private final int[] cateIds = {R.id.cateSDV1, R.id.cateSDV2};
    private List<SimpleDraweeView> cateViews;
    private View parentView;
    private TextView marginBottomTV;
    private LinearLayout titleLL;
    public TextView leftTV;
    public FrameLayout rightFL;

    public ViewTypehorizontal_two_act(Context contextView) {
        super(contextView);
    }

    @Override
    protected void onCreateView(View parentView) {
        cateViews = new ArrayList<>();
        for (int i = 0; i < cateIds.length; i++) {
            SimpleDraweeView cateView = parentView.findViewById(cateIds[i]);
            // The click listener appends this 1-based tag to the tracking code.
            cateView.setTag(R.id.position, i + 1);
            cateViews.add(cateView);
        }
        marginBottomTV = parentView.findViewById(R.id.marginBottomTV);
        this.parentView = parentView.findViewById(R.id.parent);
        titleLL = parentView.findViewById(R.id.titleLL);
        leftTV = parentView.findViewById(R.id.leftTV);
        rightFL = parentView.findViewById(R.id.rightFL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_4;
    }

    @Override
    protected void onBindingView(final HomeMainBodyBean bean) {
        if (!TextUtils.isEmpty(bean.margin)) {
            marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(bean.margin);
        } else {
            // An empty margin sets the spacer to 0 rather than keeping its earlier height.
            marginBottomTV.getLayoutParams().height = 0;
        }
        if (!TextUtils.isEmpty(bean.width) && !TextUtils.isEmpty(bean.height)) {
            // Bean width is for one of two images, so the row width is width * 2; e.g. screen
            // 1080, height 200, width 375 gives 1080 * 200 / 750 = 288. A width of "0" divides by
            // zero.
            int height = DimenUtil.getScreenSize(context)[0] * DimensionUtils.parseDimension(bean.height) / (DimensionUtils.parseDimension(bean.width) * 2);
            parentView.getLayoutParams().height = height;
        } else if (!TextUtils.isEmpty(bean.height)) {
            // Without a width, the height is scaled against default_width; screen 1080 and parsed
            // height 150 give 1080 * 150 / 750 = 216.
            int height = DimenUtil.getScreenSize(context)[0] * DimensionUtils.parseDimension(bean.height) / default_width;
            parentView.getLayoutParams().height = height;
        } else {
            int height = (int) (DimenUtil.getScreenSize(context)[0] * scale);
            parentView.getLayoutParams().height = height;
        }
        if (TextUtils.isEmpty(bean.channelTitle)) {
            titleLL.setVisibility(View.GONE);
        } else {
            titleLL.setVisibility(View.VISIBLE);
            // The right-hand area shows only when there is a link, while the title text is always
            // set once a channel title exists.
            if (TextUtils.isEmpty(bean.link)) {
                rightFL.setVisibility(View.GONE);
            } else {
                rightFL.setVisibility(View.VISIBLE);
            }
            leftTV.setText(bean.channelTitle);
            final String link = bean.link;
            // A non-empty link that AppJsonParser cannot parse opens as a web page with an empty
            // title argument. Anything else, including an empty link, goes to
            // AppJsonHandler.handle.
            rightFL.setOnClickListener(view -> {
                //跳转
                if (AppJsonParser.parse(link) == null && !TextUtils.isEmpty(link)) {// 优先级判断
                    AppJsonHandler.openWeb(rightFL.getContext(), "", link);
                } else {
                    AppJsonHandler.handle(rightFL.getContext(), link);
                }
            });
        }
        List<HomeMainBodyInfoBean> mainCateList = bean.item;
        if (mainCateList != null) {
            // The item at index i binds the view at index i, so bean.item may hold at most two
            // entries; a view with no matching item is left untouched.
            for (int i = 0; i < mainCateList.size(); i++) {
                final HomeMainBodyInfoBean itemBean = mainCateList.get(i);
                SimpleDraweeView cateView = cateViews.get(i);
                ImageLoadUtils.loadImage(cateView, itemBean.imageUrl);
                ImageLoadUtils.applyStyle(cateView);
                cateView.setOnClickListener(view -> {
                    //埋点统计
                    if (!TextUtils.isEmpty(bean.pprd)) {
                        AnalyticsTracker.getInstance().trackClick((PprdUtils.format(bean.pprd)) + view.getTag(R.id.position), "", getPAGE(), "", "", AppInfoUtil.getUserId());
                    }
                    // Routing matches the title link, except that the web call also receives the
                    // item's activityName.
                    if (AppJsonParser.parse(itemBean.activityLink) == null && !TextUtils.isEmpty(itemBean.activityLink)) {// 优先级判断
                        AppJsonHandler.openWeb(cateView.getContext(), itemBean.activityName, itemBean.activityLink);
                    } else {
                        AppJsonHandler.handle(cateView.getContext(), itemBean.activityLink);
                    }

                });
            }
        }
    }
}
