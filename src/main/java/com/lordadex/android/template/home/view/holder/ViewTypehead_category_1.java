/*
 * Binds a home-page section made of eight category image tiles, an optional title bar with a
 * right-side link and a bottom spacer, using layout main_type_item_2. onCreateView must run before
 * onBindingView, because it fills the tile list and the view fields that binding reads. Binding
 * walks the section's item list in order and pairs item i with tile i. Each tile records a
 * tracking event when pprd is set and then opens CategoryActivity for its item. The link frame
 * sends its URL either to the app-link handler or to a web page, depending on whether
 * AppJsonParser recognises it.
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
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.home.activity.CategoryActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;
import tracking.PprdUtils;

public class ViewTypehead_category_1 extends BaseMainHolder<HomeMainBodyBean> {
    /**
     * Tile view IDs in display order; index i maps to item i of the bound list, and the array
     * length caps how many items are shown.
     */
    private final int[] cateIds = new int[] {
        R.id.cateSDV1,
        R.id.cateSDV2,
        R.id.cateSDV3,
        R.id.cateSDV4,
        R.id.cateSDV5,
        R.id.cateSDV6,
        R.id.cateSDV7,
        R.id.cateSDV8,
    };

    public ViewTypehead_category_1(Context context) {
        super(context);
    }

    private List<SimpleDraweeView> cateViews ;
    private TextView marginBottomTV ;
    private LinearLayout titleLL ;
    public TextView leftTV ;
    public FrameLayout rightFL ;

    @Override
    protected void onCreateView(View contentView) {
        cateViews = new ArrayList<>() ;
        for (int i = 0; i < cateIds.length; i++) {
            SimpleDraweeView cateSDV = (SimpleDraweeView) contentView.findViewById(cateIds[i]);
            int position = i ;
            // Stores the 1-based slot number on the view so the click handler can append it to the
            // tracking key; the first tile gets 1.
            cateSDV.setTag(R.id.position,position+1);
            cateViews.add(cateSDV);
        }
        marginBottomTV = contentView.findViewById(R.id.marginBottomTV) ;
        titleLL = contentView.findViewById(R.id.titleLL);
        leftTV = contentView.findViewById(R.id.leftTV);
        rightFL = contentView.findViewById(R.id.rightFL);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        final HomeMainBodyBean data = bean ;
        List<HomeMainBodyInfoBean> datas = data.item ;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (i < cateViews.size()) {
                    SimpleDraweeView cateSDV = cateViews.get(i);
                    HomeMainBodyInfoBean item = datas.get(i);
                    int position = i + 1 ;
                    ImageLoadUtils.loadImage(cateSDV, item.logoImg);
                    // item, position and data are captured for each pass of the loop, so each tile
                    // opens its own category when it is tapped later.
                    cateSDV.setOnClickListener(v -> {
                         /*添加相关统计*/
                        if (!TextUtils.isEmpty(data.pprd))
                            AnalyticsTracker.getInstance().track(PprdUtils.build(data.pprd) + v.getTag(R.id.position), "", getPAGE(), "", "", AppInfoUtil.getAppVersion());
                        Intent intent = new Intent(cateSDV.getContext(), CategoryActivity.class);
                        intent.putExtra("EXTRA_CHANNEL_ID", item.cid);
                        intent.putExtra("EXTRA_CHANNEL_NAME", item.categName);
                        //拼接PTAG
                        intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(data.pprd) ? String.format("13013.2.%d", position) : data.pprd+position);
                        cateSDV.getContext().startActivity(intent);
                    });
                }
            }
        }
        if (!TextUtils.isEmpty(data.channelTitle)) {
            titleLL.setVisibility(View.VISIBLE);
            // With no link the frame is GONE, so it cannot be tapped and the listener below never
            // receives an empty URL.
            if(TextUtils.isEmpty(data.link)){
                rightFL.setVisibility(View.GONE);
            }else{
                rightFL.setVisibility(View.VISIBLE);
            }
            leftTV.setText(data.channelTitle);
            final String url = data.link ;
            rightFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null parse result sends the URL to a web page; otherwise the handler gets
                    // the raw URL string, not the parsed object.
                    AppJson appJson = AppJsonParser.parse(url);
                    LogUtil.info("mess","appjson------:"+appJson+",url:"+url);
                    if(appJson==null){
                        AppJsonHandler.openWeb(rightFL.getContext(), "",url);
                    }else {
                        LogUtil.debug("MainAdapter url:"+url);
                        AppJsonHandler.handle(rightFL.getContext(),url);
                    }
                }
            });

        } else {
            titleLL.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.margin)) {
            // Sets the spacer height directly on its layout params; an empty margin collapses it
            // to zero height.
            marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(data.margin);
        } else{
            marginBottomTV.getLayoutParams().height = 0;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_2;
    }
}
