/*
 * Fills one coupon row from a CouponItem, formatting money with MoneyUtils and taking the
 * condition, period and receive texts from string resources. The receive button's text and its
 * enabled state both come from isCollected, so a collected coupon shows as disabled.
 */
package com.lordadex.android.template.product.dialog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.CouponItem;

import java.math.BigDecimal;

/**
 * 商品详情优惠券弹层的一行：面值、使用条件、标题、有效期，右边"领取"或"已领取"
 */
public class CouponAdapter extends BaseQuickAdapter<CouponItem, BaseViewHolder> {

    public CouponAdapter() {
        super(R.layout.item_product_coupon, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponItem item) {
        Context context = helper.itemView.getContext();
        // A missing denomination is shown as zero instead of passing null to the formatter.
        BigDecimal denomination = item.denomination == null ? BigDecimal.ZERO : item.denomination;
        helper.setText(R.id.tv_denomination, MoneyUtils.format(denomination));
        // maxBuyFee goes through String.valueOf, so the String form of MoneyUtils.format is the
        // one called.
        helper.setText(R.id.tv_condition, context.getString(R.string.product_coupon_condition,
                MoneyUtils.format(String.valueOf(item.maxBuyFee))));
        helper.setText(R.id.tv_title, item.couponTitle);
        helper.setText(R.id.tv_period, context.getString(R.string.product_coupon_period, item.startTime, item.endTime));
        helper.setText(R.id.tv_receive, context.getString(item.isCollected() ? R.string.product_coupon_received
                : R.string.product_coupon_receive));
        helper.getView(R.id.tv_receive).setEnabled(!item.isCollected());
    }
}
