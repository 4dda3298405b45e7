/*
 * Binds a home-page section of five category image tiles with an optional title bar, link frame
 * and bottom spacer, using layout main_type_item_17. onCreateView caches the tiles and tags each
 * with its 1-based slot, which onBindingView and the click handlers depend on, so it must run
 * first. Binding sizes the spacer, shows or hides the title bar, then pairs item i with tile i. A
 * tile whose item cid is "0" reopens TemplateActivity in sort mode, and any other cid opens
 * CategoryActivity. Both routes carry a PTAG built from pprd and the slot number.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.AppJson;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.home.activity.CategoryActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;
import tracking.PprdUtils;

public class ViewTypehead_category_3 extends BaseMainHolder<HomeMainBodyBean> {
    /**
     * Only five tiles exist, so items beyond the fifth in the bound list are never displayed.
     */
    private final int[] cateIds = new int[] {
            R.id.cateSDV1,
            R.id.cateSDV2,
            R.id.cateSDV3,
            R.id.cateSDV4,
            R.id.cateSDV5,
    };

    public ViewTypehead_category_3(Context context) {
        super(context);
    }

    private List<SimpleDraweeView> cateViews;
    private TextView marginBottomTV;
    private LinearLayout titleLL;
    public TextView leftTV;
    public FrameLayout rightFL;

    @Override
    protected void onCreateView(View contentView) {
        cateViews = new ArrayList<>();
        for (int i = 0; i < cateIds.length; i++) {
            SimpleDraweeView cateSDV = (SimpleDraweeView) contentView.findViewById(cateIds[i]);
            int position = i;
            // Tag holds slot 1 to 5, appended to the tracking key when the tile is tapped.
            cateSDV.setTag(R.id.position, position + 1);
            cateViews.add(cateSDV);
        }
        marginBottomTV = contentView.findViewById(R.id.marginBottomTV);
        titleLL = contentView.findViewById(R.id.titleLL);
        leftTV = contentView.findViewById(R.id.leftTV);
        rightFL = contentView.findViewById(R.id.rightFL);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        final HomeMainBodyBean data = bean;
        // An empty margin sets the spacer to zero height; otherwise the parsed dimension is used.
        if (!TextUtils.isEmpty(data.margin)) {
            marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(data.margin);
        } else {
            marginBottomTV.getLayoutParams().height = 0;
        }
        // A missing channelTitle hides the whole bar, including the link frame, whatever the link
        // value is.
        if (TextUtils.isEmpty(data.channelTitle)) {
            titleLL.setVisibility(View.GONE);

        } else {
            titleLL.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.link)) {
                rightFL.setVisibility(View.GONE);
            } else {
                rightFL.setVisibility(View.VISIBLE);
            }
            leftTV.setText(data.channelTitle);
            final String url = data.link;
            // A null parse result falls back to opening the URL as a web page; otherwise the raw
            // URL goes to the app-link handler.
            rightFL.setOnClickListener(view -> {
                AppJson appJson = AppJsonParser.parse(url);
                LogUtil.info("mess", "appjson------:" + appJson + ",url:" + url);
                if (appJson == null) {
                    AppJsonHandler.openWeb(rightFL.getContext(), "", url);
                } else {
                    LogUtil.debug("MainAdapter url:" + url);
                    AppJsonHandler.handle(rightFL.getContext(), url);
                }
            });
        }

        List<HomeMainBodyInfoBean> datas = data.item;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // Tiles beyond the item count keep whatever image and listener they had before
                // this call.
                if (i < cateViews.size()) {
                    SimpleDraweeView cateSDV = cateViews.get(i);
                    HomeMainBodyInfoBean item = datas.get(i);
                    String logo = item.logoImg;
                    int position = i + 1;
                    LogUtil.debug("logo:" + item.logoImg);
                    ImageLoadUtils.loadImage(cateSDV, logo);
                    cateSDV.setOnClickListener(v -> {
                         /*添加相关统计*/
                        if (!TextUtils.isEmpty(data.pprd))
                            AnalyticsTracker.getInstance().track(PprdUtils.build(data.pprd) + v.getTag(R.id.position), "", getPAGE(), "", "", AppInfoUtil.getAppVersion());
                        //分类点击
                        if ("0".equals(item.cid)) {
                            Intent intent = new Intent(cateSDV.getContext(), TemplateActivity.class);
                            intent.putExtra("enterAction", "ACTION_ENTER_SORT");
                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an
                            // existing TemplateActivity in the task, so it comes back to the top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            //拼接PTAG
                            intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(data.pprd) ? String.format("13013.2.%d", position) : data.pprd+position);
                            cateSDV.getContext().startActivity(intent);
                        } else {
                            // Any cid other than "0" opens the category screen with that item's id
                            // and name.
                            Intent intent = new Intent(cateSDV.getContext(), CategoryActivity.class);
                            intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                            intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                            //拼接PTAG
                            intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(data.pprd) ? String.format("13013.2.%d", position) : data.pprd+position);
                            cateSDV.getContext().startActivity(intent);
                        }
                    });
                }
            }

        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_17;
    }
}
