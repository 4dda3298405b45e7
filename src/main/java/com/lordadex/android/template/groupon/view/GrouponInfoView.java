/*
 * Builds the first page of the group product detail. The constructor inflates a scroll view once
 * and keeps references to its child views. setData later fills those views from a BeanGroupDetail.
 * getView hands the page container the same scroll view every time. After filling, setData calls
 * the RefreshListener with whether the detail has no images, so the host can react once the page
 * content is in place.
 */
package com.lordadex.android.template.groupon.view;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.test.BeanGroupDetail;
import com.lordadex.android.template.utils.ListUtils;

import java.math.BigDecimal;

/**
 * 拼团商品详情的第一页：拼团大图、名称、副标题、拼团价、原价、已售进度、拼团说明，
 * 底部"上拉查看图文详情"。数据来了以后让页面回到第一页（onRefresh），
 * 参数表示图文详情已经没有更多可加载（没有详情图）
 */
public class GrouponInfoView extends PageItem {

    private final ScrollView scrollView;
    private final RefreshListener refreshListener;
    private final SimpleDraweeView groupImage;
    private final TextView titleText;
    private final TextView subtitleText;
    private final TextView groupPriceText;
    private final TextView originalPriceText;
    private final TextView soldText;
    private final TextView limitText;
    private final TextView descText;

    public GrouponInfoView(Activity activity, RefreshListener refreshListener) {
        super(activity);
        this.refreshListener = refreshListener;
        // The layout is inflated with a null parent, so its root layout params apply only when the
        // page container adds it. The root is cast to ScrollView, so groupon_info_view must have a
        // ScrollView root.
        scrollView = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.groupon_info_view, null);
        groupImage = (SimpleDraweeView) scrollView.findViewById(R.id.groupImgDV);
        titleText = (TextView) scrollView.findViewById(R.id.titleTV);
        subtitleText = (TextView) scrollView.findViewById(R.id.subtitleTV);
        groupPriceText = (TextView) scrollView.findViewById(R.id.groupPriceTV);
        originalPriceText = (TextView) scrollView.findViewById(R.id.originalPriceTV);
        // Strike-through is set once here because this view is built once and not recycled. As
        // with the list rows, setFlags replaces all flags, so anti-aliasing is included.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        soldText = (TextView) scrollView.findViewById(R.id.soldTV);
        limitText = (TextView) scrollView.findViewById(R.id.limitNumTV);
        descText = (TextView) scrollView.findViewById(R.id.groupDescTV);
    }

    @Override
    public View getView() {
        return scrollView;
    }

    public void setData(BeanGroupDetail bean) {
        // A null bean or missing data returns early. The previous content stays shown and the
        // refresh callback does not fire.
        if (bean == null || bean.data == null) {
            return;
        }
        BeanGroupDetail.GroupDetail data = bean.data;
        ImageLoadUtils.loadImage(groupImage, data.groupImg);
        titleText.setText(data.title);
        subtitleText.setText(data.subtitle);
        // Both prices go through String.valueOf before BigDecimal, so a value such as 19.9 is
        // formatted as 19.9 rather than as a binary expansion.
        groupPriceText.setText(MoneyUtils.format(new BigDecimal(String.valueOf(data.groupPrice))));
        originalPriceText.setText(MoneyUtils.format(new BigDecimal(String.valueOf(data.originalPrice))));
        // The format string takes two arguments in this order: sold quantity, then percent. The
        // resource must list them in the same order.
        soldText.setText(context.getString(R.string.groupon_info_sold, data.soldQuantity, data.percent));
        limitText.setText(context.getString(R.string.groupon_big_jion_num, data.limitNum));
        descText.setText(data.groupDesc);
        // This runs last so the listener sees a fully filled page. The argument is true when
        // imageList is empty.
        refreshListener.onRefresh(ListUtils.isEmpty(data.imageList));
    }

    /**
     * 数据刷新后回到第一页
     */
    public interface RefreshListener {
        void onRefresh(boolean isLoadAll);
    }
}
