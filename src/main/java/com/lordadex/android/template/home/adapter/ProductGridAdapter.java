/*
 * Shows a vertical activity floor as a grid of image, title and subtitle, with optional text
 * colors from the floor. convert binds each cell. A tap sends an analytics click event when a pprd
 * code is set, then opens the activity link. setText applies the text and, when a color is given,
 * parses it into a text color.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;

import java.util.List;

import analytics.AnalyticsTracker;
import tracking.PprdUtils;

/**
 * 竖排活动楼层的网格：每格一张活动图、标题和副标题（颜色由楼层给出），点击打开活动链接
 */
public class ProductGridAdapter extends SimpleListAdapter<HomeMainBodyInfoBean> {
    private final String pprd;

    public ProductGridAdapter(Context context, String pprd) {
        super(context, R.layout.home_grid_act_item);
        this.pprd = pprd;
    }

    /**
     * 所在的楼层
     */
    public void setBean(HomeMainBodyBean bean) {
    }

    public void setItems(List<HomeMainBodyInfoBean> items) {
        setData(items);
    }

    @Override
    protected void convert(ViewHolder holder, final HomeMainBodyInfoBean item) {
        // The position is read at bind time and captured for the click handler. The tracked event
        // uses it one-based.
        final int position = holder.getPosition();
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.itemImageIV), item.imageUrl);
        setText((TextView) holder.getView(R.id.itemTitleTV), item.productTitle, item.productTitleColor);
        setText((TextView) holder.getView(R.id.itemSubTitleTV), item.productSubTitle, item.productSubTitleColor);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pprd)) {
                    // For example, a cell at position 2 appends 3 to the formatted pprd, and the
                    // event is sent with the current user id. No event is sent when pprd is empty.
                    AnalyticsTracker.getInstance().trackClick(PprdUtils.format(pprd) + (position + 1), AppInfoUtil.getUserId());
                }
                AppJsonHandler.openLink(v.getContext(), item.activityName, item.activityLink);
            }
        });
    }

    /**
     * 颜色是不带或带"#"的十六进制，读不出时保留布局里的颜色
     */
    private void setText(TextView view, String text, String color) {
        view.setText(text);
        if (!TextUtils.isEmpty(color)) {
            try {
                // A missing # is added, so ff3300 becomes #ff3300. Color.parseColor throws
                // IllegalArgumentException for text it cannot read, and that exception is caught
                // below.
                view.setTextColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
            } catch (IllegalArgumentException e) {
                // 保留原色
            }
        }
    }
}
