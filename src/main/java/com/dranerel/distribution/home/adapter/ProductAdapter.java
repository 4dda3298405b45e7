/*
 * Binds each product row: a square image, the title, the sale price and rebate prefixed with the
 * unit string, and the share count. Only in MODE_DIST_HOME does it wire a share button. A share
 * builds the product URL from the item code and the current user id and opens the rebate share
 * panel. The chosen channel is then routed: channel "11" starts ShareMorePicActivity with the
 * name, selling point, URL and code, and every other channel is recorded through ShareManager.
 */
package com.dranerel.distribution.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanProductSearchList;
import com.dranerel.distribution.share.activity.RebateProductShareActivity;
import com.dranerel.distribution.share.activity.ShareMorePicActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import manager.ShareManager;

/**
 * 分销首页的商品列表：图、标题、售价、佣金、分享次数。首页模式（MODE_DIST_HOME）下每行有分享按钮，
 * 分享渠道记到服务器，多图分享（渠道11）打开多图分享页；点击行由列表的OnItemClickListener处理。
 */
public class ProductAdapter extends SimpleListAdapter<DistBeanProductSearchList.Item> {

    public static final String MODE_DIST_HOME = "MODE_DIST_HOME";

    /**
     * Null by default, which hides the share button on every row.
     */
    private String mode;

    public ProductAdapter(Context context) {
        super(context, R.layout.dist_home_product_item_new);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(ViewHolder holder, final DistBeanProductSearchList.Item item) {
        String unit = context.getString(R.string.dist_my_generalize_price_unit);
        holder.setText(R.id.tv_product_name, item.itemTitle);
        holder.setText(R.id.tv_brokerage, unit + item.rebateMoney);
        holder.setText(R.id.tv_price, unit + item.salePrice);
        holder.setText(R.id.tv_share_time, item.shareTimes);
        SimpleDraweeView imageView = holder.getView(R.id.imageIV);
        // Height follows width, so the image is square.
        imageView.setAspectRatio(1.0f);
        ImageLoadUtils.loadImage(imageView, item.mainIcon);

        boolean shareable = MODE_DIST_HOME.equals(mode);
        holder.setVisible(R.id.btn_share, shareable);
        // A null listener in other modes clears any listener a recycled row kept, so a hidden
        // button never triggers a share.
        holder.getView(R.id.btn_share).setOnClickListener(shareable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(item);
            }
        } : null);
    }

    private void share(final DistBeanProductSearchList.Item item) {
        final String shareUrl = ShareUrlBuilder.getProductShareUrl(item.itemCode, AppInfoUtil.getUserId());
        // Casts context to Activity, so an adapter built with a non-Activity context throws here
        // on the first share.
        RebateProductShareActivity shareActivity = RebateProductShareActivity.getInstance((Activity) context, context);
        shareActivity.showShareWithImageUrl(item.itemTitle, context.getString(R.string.dist_share_product_detail_content),
                item.mainIcon, shareUrl, true, item.rebateMoney, item.sellingPoint, null);
        shareActivity.setShareListener(new RebateProductShareActivity.ShareListener() {
            @Override
            public void onShareChannel(String channel) {
                // Channel "11" is not passed to recordShare; only the other channels are recorded.
                if ("11".equals(channel)) {
                    Intent intent = new Intent(context, ShareMorePicActivity.class);
                    intent.putExtra(ShareMorePicActivity.EXTRA_PRODUCT_NAME, item.itemTitle);
                    intent.putExtra(ShareMorePicActivity.EXTRA_PRODUCT_KEYWORD, item.sellingPoint);
                    intent.putExtra(ShareMorePicActivity.EXTRA_SHARE_URL, shareUrl);
                    intent.putExtra(ShareMorePicActivity.EXTRA_PRODUCT_ID, item.itemCode);
                    context.startActivity(intent);
                } else {
                    ShareManager.getInstance().recordShare(item.itemCode, channel);
                }
            }
        });
    }
}
