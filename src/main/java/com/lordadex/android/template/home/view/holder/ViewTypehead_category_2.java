/*
 * Binds a home-page section of eight category tiles, each an image with a caption below it, plus
 * an optional title bar with a link frame and a bottom spacer, using layout main_type_item_3.
 * onCreateView builds two parallel lists of image and caption views that onBindingView later
 * indexes together, so it must run first. Binding sets the spacer and title bar first, then fills
 * tiles from the item list in order. A tapped tile records a tracking event when pprd is set and
 * opens CategoryActivity with that item's id, name and a PTAG built from pprd or a fixed prefix.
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
import com.dranerel.commonbusinesslib.widget.spread.TextSpreadUtil;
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

public class ViewTypehead_category_2 extends BaseMainHolder<HomeMainBodyBean> {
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
    /**
     * Caption view IDs aligned with cateIds by index, so tile i and its caption always show the
     * same item; both arrays must keep the same length.
     */
    private final int[] titleIds = new int[] {
            R.id.cateTitleTV1,
            R.id.cateTitleTV2,
            R.id.cateTitleTV3,
            R.id.cateTitleTV4,
            R.id.cateTitleTV5,
            R.id.cateTitleTV6,
            R.id.cateTitleTV7,
            R.id.cateTitleTV8,
    };
    public ViewTypehead_category_2(Context context) {
        super(context);
    }
    private List<SimpleDraweeView> cateViews ;
    private List<TextView> titleViews ;
    private LinearLayout titleLL ;
    private TextView marginBottomTV ;
    public TextView leftTV ;
    public FrameLayout rightFL ;
    @Override
    protected void onCreateView(View contentView) {
        cateViews = new ArrayList<>() ;
        titleViews = new ArrayList<>() ;
        // The loop runs over cateIds, so titleIds must have at least as many entries or the lookup
        // below goes out of bounds.
        for (int i = 0; i < cateIds.length; i++) {
            SimpleDraweeView cateSDV = (SimpleDraweeView) contentView.findViewById(cateIds[i]);
            TextView titleTV = (TextView) contentView.findViewById(titleIds[i]);
            // 1-based slot number read back by the click handler for the tracking key; the first
            // tile gets 1, the eighth gets 8.
            cateSDV.setTag(R.id.position,i+1);
            cateViews.add(cateSDV);
            titleViews.add(titleTV) ;
        }
        marginBottomTV = contentView.findViewById(R.id.marginBottomTV) ;
        titleLL = contentView.findViewById(R.id.titleLL);
        leftTV = contentView.findViewById(R.id.leftTV);
        rightFL = contentView.findViewById(R.id.rightFL);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean bean) {
        final HomeMainBodyBean data =bean;
        // An empty margin collapses the spacer to zero height instead of keeping the layout's
        // default.
        if(!TextUtils.isEmpty(data.margin)) {
            marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(data.margin);
        } else{
            marginBottomTV.getLayoutParams().height = 0;
        }

        // The title bar appears only when channelTitle is set; the link frame is shown within it
        // only when a link exists.
        if (!TextUtils.isEmpty(data.channelTitle)) {
            titleLL.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(data.link)){
                rightFL.setVisibility(View.GONE);
            }else{
                rightFL.setVisibility(View.VISIBLE);
            }
            leftTV.setText(data.channelTitle);
            final String url = data.link ;
            rightFL.setOnClickListener(view -> {
                // A null parse result means the URL is opened as a web page; otherwise the raw URL
                // string is passed to the app-link handler.
                AppJson appJson = AppJsonParser.parse(url);
                LogUtil.info("mess","appjson------:"+appJson+",url:"+url);
                if(appJson==null){
                    AppJsonHandler.openWeb(rightFL.getContext(), "",url);
                }else {
                    LogUtil.debug("MainAdapter url:"+url);
                    AppJsonHandler.handle(rightFL.getContext(),url);
                }
            });
        } else {
            titleLL.setVisibility(View.GONE);
        }

        List<HomeMainBodyInfoBean> datas = data.item ;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // The second check is the bound that matters: items past the eighth are skipped.
                // titleViews has the same size, so titleViews.get(i) stays in range.
                if (cateViews.size() > 0&&cateViews.size()>i) {
                    SimpleDraweeView cateSDV = cateViews.get(i);
                    TextView titleTV = titleViews.get(i);
                    HomeMainBodyInfoBean item = datas.get(i);
                    String logo = item.logoImg ;
                    int position = i + 1 ;
                    ImageLoadUtils.loadImage(cateSDV, logo);
                    TextSpreadUtil.setText(titleTV, item.categName);
                    // data, item and position are captured for each pass of the loop, so each
                    // listener keeps its own category even if the holder is bound again later.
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
    }



    @Override
    protected int getLayoutId() {
        return R.layout.main_type_item_3;
    }
}
