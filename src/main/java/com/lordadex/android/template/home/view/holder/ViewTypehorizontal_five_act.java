/*
 * Binds one home-page block that shows up to five image tiles in a row, each with an optional
 * caption, under an optional title bar with a right-hand link area and above a spacer whose height
 * comes from the block's margin. onCreateView looks up the views and makes this holder the click
 * listener for the five images. onBindingView uses those fields, so onCreateView must have run
 * first; it sizes the tiles, fills them from the block's item list and stores the block's pprd.
 * Each bound image carries its item and its 1-based position as view tags, which onClick reads to
 * log an analytics event when pprd is set and then open the item's link.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.lib.base.utils.DimenUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.AppJson;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.facebook.drawee.view.SimpleDraweeView;
import analytics.AnalyticsTracker;
import tracking.PprdUtils;

import java.util.List;

public class ViewTypehorizontal_five_act extends BaseMainHolder<HomeMainBodyBean> implements View.OnClickListener {
    /**
     * Image and caption pairs for tiles one to five, filled from item indexes 0 to 4.
     */
    private SimpleDraweeView cateSDV1;
    private TextView cateTitleTV1;
    private SimpleDraweeView cateSDV2;
    private TextView cateTitleTV2;
    private SimpleDraweeView cateSDV3;
    private TextView cateTitleTV3;
    private SimpleDraweeView cateSDV4;
    private TextView cateTitleTV4;
    private SimpleDraweeView cateSDV5;
    private TextView cateTitleTV5;

    private View parentView;
    /**
     * Height-to-width ratio used for the tiles when the block gives no height; onBindingView
     * passes the screen width and that width times this value, so each tile's height comes out at
     * about this fraction of its width.
     */
    private float scale = 0.9395973F;
    /**
     * Width term paired with the block's height when only the height is given, so the tile height
     * becomes a fifth of the screen width times height divided by this value.
     */
    private int default_width=750;

    private TextView marginBottomTV;

    public TextView leftTV;
    public FrameLayout rightFL;
    private LinearLayout titleLL;

    /**
     * pprd of the last bound block, read by onClick; null or empty turns off the analytics event.
     */
    private String pprd;


    public ViewTypehorizontal_five_act(Context context) {
        super(context);
    }

    /**
     * True only when the list is non-null and long enough to hold index, so a null or short item
     * list leaves the later tiles unbound.
     */
    private boolean hasItem(List<HomeMainBodyInfoBean> list, int index) {
        return list != null && list.size() > index;
    }

    // Each item takes a fifth of the screen width; the height keeps the given width:height ratio
    private void setViewParams(View view,int width,int height){
        // Only the height is changed; the width is left to the layout. width must be non-zero, or
        // the integer division below throws.
        int sW = DimenUtil.getScreenSize(context)[0]/5;
        // Integer math truncates: on a 1080-pixel screen sW is 216, and width 750 with height 300
        // gives 216*300/750 = 86.
        int sH = sW*height/width;
        view.getLayoutParams().height = sH;
    }
    /**
     * Applies the same width:height ratio to every view passed in.
     */
    private void setViewsParams(int width,int height,View...views){

        View view ;
        for(int index=0;index<views.length;index++){
            view=views[index];
            setViewParams(view,width,height);
        }

    }
    @Override
    public void onClick(View v) {
        // Tiles never bound by onBindingView have no item tag, so the null check makes their
        // clicks do nothing.
        HomeMainBodyInfoBean bean = (HomeMainBodyInfoBean) v.getTag();
        if (bean == null) {
            return;
        }
        //区分统计，首页模板类型点击的统计
        if (!TextUtils.isEmpty(pprd)) {
            // The event key is the pprd prefix followed by the 1-based tile position stored under
            // R.id.position.
            AnalyticsTracker.getInstance().trackEvent(PprdUtils.buildPprdPrefix(pprd) + v.getTag(R.id.position), "", getPAGE(), "", "", AppInfoUtil.getPageSource());
        }
        // A link that parses as an AppJson, or an empty one, goes to AppJsonHandler.handle; any
        // other non-empty link opens as a web page titled with the item's name.
        if (AppJsonParser.parse(bean.activityLink) != null || TextUtils.isEmpty(bean.activityLink)) {
            AppJsonHandler.handle(context, bean.activityLink);
        } else {
            AppJsonHandler.openWeb(context, bean.activityName, bean.activityLink);
        }
    }

    @Override
    protected void onCreateView(View rootView) {
        // 首行标题
        titleLL = (LinearLayout) rootView.findViewById(R.id.titleLL);
        leftTV = (TextView) rootView.findViewById(R.id.leftTV);
        rightFL = (FrameLayout) rootView.findViewById(R.id.rightFL);
        cateSDV1 = (SimpleDraweeView) rootView.findViewById(R.id.cateSDV1);
        cateTitleTV1 = (TextView) rootView.findViewById(R.id.cateTitleTV1);
        cateSDV2 = (SimpleDraweeView) rootView.findViewById(R.id.cateSDV2);
        cateTitleTV2 = (TextView) rootView.findViewById(R.id.cateTitleTV2);
        cateSDV3 = (SimpleDraweeView) rootView.findViewById(R.id.cateSDV3);
        cateTitleTV3 = (TextView) rootView.findViewById(R.id.cateTitleTV3);
        cateSDV4 = (SimpleDraweeView) rootView.findViewById(R.id.cateSDV4);
        cateTitleTV4 = (TextView) rootView.findViewById(R.id.cateTitleTV4);
        cateSDV5 = (SimpleDraweeView) rootView.findViewById(R.id.cateSDV5);
        cateTitleTV5 = (TextView) rootView.findViewById(R.id.cateTitleTV5);

        marginBottomTV = (TextView) rootView.findViewById(R.id.marginBottomTV);

        parentView = rootView.findViewById(R.id.parent);

        // Only the images take clicks; the captions and title text do not.
        cateSDV1.setOnClickListener(this);
        cateSDV2.setOnClickListener(this);
        cateSDV3.setOnClickListener(this);
        cateSDV4.setOnClickListener(this);
        cateSDV5.setOnClickListener(this);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean entityInfo) {
        // The spacer height is reset to 0 when no margin is given, so a rebound holder does not
        // keep the previous block's spacing.
        if (!TextUtils.isEmpty(entityInfo.margin)) {
            int margin = DimensionUtils.parseDimension(entityInfo.margin);
            ViewGroup.LayoutParams layoutParams = marginBottomTV.getLayoutParams();
            layoutParams.height = margin;
        } else {
            ViewGroup.LayoutParams layoutParams = marginBottomTV.getLayoutParams();
            layoutParams.height = 0;
        }

        // Three cases: width and height both given use their ratio; only height given pairs it
        // with default_width; a missing height falls back to the scale ratio even when width is
        // given.
        if(TextUtils.isEmpty(entityInfo.width)||TextUtils.isEmpty(entityInfo.height)){
            if(!TextUtils.isEmpty(entityInfo.height)){
                setViewsParams(default_width, DimensionUtils.parseDimension(entityInfo.height),cateSDV1,cateSDV2,cateSDV3,cateSDV4,cateSDV5);
            }else {
                // On a 1080-pixel screen this passes 1080 and (int)(1080*0.9395973) = 1014, and
                // setViewParams gives 216*1014/1080 = 202 pixels per tile.
                setViewsParams(DimenUtil.getScreenSize(context)[0], (int)(DimenUtil.getScreenSize(context)[0]*scale),cateSDV1,cateSDV2,cateSDV3,cateSDV4,cateSDV5);
            }
        }else{
            setViewsParams(DimensionUtils.parseDimension(entityInfo.width), DimensionUtils.parseDimension(entityInfo.height),cateSDV1,cateSDV2,cateSDV3,cateSDV4,cateSDV5);
        }

        // The whole title row is hidden without a channel title, and the right-hand link area is
        // hidden without a link.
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
            // The listener is set even when the link is empty, but rightFL is then hidden. A link
            // that does not parse as an AppJson opens as a web page with an empty title; one that
            // parses goes to AppJsonHandler.handle.
            rightFL.setOnClickListener(v -> {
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

        // Stored for onClick, so the analytics event uses the pprd of the block bound most
        // recently.
        pprd = entityInfo.pprd;

        List<HomeMainBodyInfoBean> beanList = entityInfo.item;
        // Tiles past the end of the list are left as they are, not cleared or hidden. A caption
        // hides when its item has no name. The plain tag holds the item for onClick, and
        // R.id.position holds the 1-based tile number used in the event key.
        if (hasItem(beanList, 0)) {
            ImageLoadUtils.loadImage(cateSDV1, beanList.get(0).imageUrl);
            cateTitleTV1.setText(beanList.get(0).activityName);
            cateTitleTV1.setVisibility(TextUtils.isEmpty(beanList.get(0).activityName) ? View.GONE : View.VISIBLE);
            cateSDV1.setTag(beanList.get(0));
            cateSDV1.setTag(R.id.position, 1);
        }
        if (hasItem(beanList, 1)) {
            ImageLoadUtils.loadImage(cateSDV2, beanList.get(1).imageUrl);
            cateTitleTV2.setText(beanList.get(1).activityName);
            cateTitleTV2.setVisibility(TextUtils.isEmpty(beanList.get(1).activityName) ? View.GONE : View.VISIBLE);
            cateSDV2.setTag(beanList.get(1));
            cateSDV2.setTag(R.id.position, 2);
        }
        if (hasItem(beanList, 2)) {
            ImageLoadUtils.loadImage(cateSDV3, beanList.get(2).imageUrl);
            cateTitleTV3.setText(beanList.get(2).activityName);
            cateTitleTV3.setVisibility(TextUtils.isEmpty(beanList.get(2).activityName) ? View.GONE : View.VISIBLE);
            cateSDV3.setTag(beanList.get(2));
            cateSDV3.setTag(R.id.position, 3);
        }
        if (hasItem(beanList, 3)) {
            ImageLoadUtils.loadImage(cateSDV4, beanList.get(3).imageUrl);
            cateTitleTV4.setText(beanList.get(3).activityName);
            cateTitleTV4.setVisibility(TextUtils.isEmpty(beanList.get(3).activityName) ? View.GONE : View.VISIBLE);
            cateSDV4.setTag(beanList.get(3));
            cateSDV4.setTag(R.id.position, 4);
        }
        if (hasItem(beanList, 4)) {
            ImageLoadUtils.loadImage(cateSDV5, beanList.get(4).imageUrl);
            cateTitleTV5.setText(beanList.get(4).activityName);
            cateTitleTV5.setVisibility(TextUtils.isEmpty(beanList.get(4).activityName) ? View.GONE : View.VISIBLE);
            cateSDV5.setTag(beanList.get(4));
            cateSDV5.setTag(R.id.position, 5);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_view_type_13;
    }
}
