/*
 * Shows one product's details on two pages of a pull layout: a header page and an info page.
 * onCreate reads the intent extras, then initView builds the pages and listeners, and only then
 * does initData request the detail. The result arrives as a DistBeanProductDetail event in
 * onEvent, which fills the views and stores productDetail for the share and edit actions. atTop
 * records whether the first page is showing; the back button, the hardware back key and the
 * page-change listener all keep it and the title bar in step.
 */
package com.dranerel.distribution.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.nextlayout.OnItemSelectListener;
import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextLayout;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.distribution.product.view.ProductDetailHeaderView;
import com.dranerel.distribution.product.view.ProductDetailInfoView;
import com.dranerel.distribution.share.activity.RebateProductShareActivity;
import com.dranerel.distribution.share.activity.ShareMorePicActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import de.greenrobot.event.EventBus;

import manager.ProductSearchManager;
import manager.ShareManager;

import adapter.NextPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DistProductDetailActivity
 * @Description: 商品详情页
 */
public class DistProductDetailActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; the item code both selects the product requested and
     * filters which incoming detail events are applied.
     */
    public static final String EXTRA_ITEM_CODE = "EXTRA_ITEM_CODE";
    public static final String EXTRA_LIMIT_REWARD = "EXTRA_LIMIT_REWARD";
    public static final String EXTRA_HIDE_VIEW = "EXTRA_HIDE_VIEW";
    public String itemCode = "";
    /**
     * Last successful detail accepted for itemCode; it stays null until then, and share and the
     * create action check it before use.
     */
    public DistBeanProductDetail productDetail;
    public boolean active = false;

    private ImageView backBtn;
    private TextView titleText;
    private View titleLayout;
    private View titleBackground;
    private View dividerLine;
    private View topView;
    private TextView shareText;
    private TextView quoteText;
    private View shareLayout;
    private View shareRowLayout;
    private View createLayout;
    private View mainView;
    private PullToNextLayout pullLayout;
    private NextPageAdapter pagerAdapter;
    private ProductDetailHeaderView headerView;
    private ProductDetailInfoView infoView;
    private List<PageItem> itemViews = new ArrayList<>();

    /**
     * Upper bound for title-bar offsets; half of it (200 with the default 400) is where the title
     * text starts to show.
     */
    private int maxOffset = 400;
    /**
     * Offset stored only when updateTitleBar is called with force set; it is restored when the
     * user returns to the first page.
     */
    private int currentOffset = 0;
    private int titleOffset;
    /**
     * True while the first page is shown; back handling reads it to decide between paging back and
     * closing.
     */
    private boolean atTop = true;
    private boolean hideView;
    private boolean limitReward = false;


    /**
     * 根据偏移距离切换导航条背景、标题和分割线的显示状态。
     *
     * @param offset 偏移距离
     * @param force  是否记录为当前偏移
     */

    private void updateTitleBar(int offset, boolean force) {
        // Clamp into 0..maxOffset, so -20 becomes 0 and 600 becomes 400 before the bands below are
        // chosen.
        if (offset <= 0) {
            offset = 0;
        } else if (offset > maxOffset) {
            offset = maxOffset;
        }

        if (force) {
            currentOffset = offset;
        }

        // Three bands: 0 hides everything; 1 to 199 shows background and divider only; 200 to 400
        // also shows the title. For example, 150 is below 200, so the title stays hidden.
        if (offset == 0) {
            titleBackground.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else if (offset > 0 && offset < maxOffset * 0.5f) {
            titleBackground.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
        } else if (offset >= maxOffset * 0.5f && offset <= maxOffset) {
            titleBackground.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    private void share() {
        if (productDetail != null && productDetail.data != null) {
            final String title;
            // Built from the item code and the current user id, and final so the channel listener
            // below can reuse it.
            final String shareUrl = ShareUrlBuilder.getProductShareUrl(itemCode, AppInfoUtil.getUserId());

            title = productDetail.data.itemTitle;
            // Falls back to a fixed string resource when the product has no recommend text.
            final String content = TextUtils.isEmpty(productDetail.data.recommend) ? context.getString(R.string.dist_share_product_detail_content) : productDetail.data.recommend;
            // Uses the first image, or an empty string when the list is empty.
            String picUrl = productDetail.data.imageList.isEmpty() ? "" : productDetail.data.imageList.get(0);
            final String leftStr = MoneyUtils.format(productDetail.data.rebateMoney + "");
            final String rightStr = productDetail.data.sellingPoint;
            RebateProductShareActivity.getInstance(this, context)
                    .showShareWithImageUrl(title, content, picUrl, shareUrl, true, leftStr, rightStr, null);
            // Platform "11" opens ShareMorePicActivity with the title, selling point, share URL
            // and item code; any other platform is only recorded through ShareManager.
            RebateProductShareActivity.getInstance(this, context).setShareListener(new RebateProductShareActivity.ShareListener() {
                @Override
                public void onShareChannel(String platform) {
                    if ("11".equals(platform)) {
                        Intent intent = new Intent(context, ShareMorePicActivity.class);
                        intent.putExtra("EXTRA_PRODUCT_NAME", title);
                        intent.putExtra("EXTRA_PRODUCT_KEYWORD", rightStr);
                        intent.putExtra("EXTRA_SHARE_URL", shareUrl);
                        intent.putExtra("EXTRA_PRODUCT_ID", itemCode);
                        context.startActivity(intent);
                    } else {
                        ShareManager.getInstance().recordShare(itemCode, platform);
                    }
                }
            });
        }
    }

    /**
     * 初始化窗口
     */

    private void initView() {
        mainView = findViewById(R.id.main);
        pullLayout = (PullToNextLayout) findViewById(R.id.nextLayout);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        topView = findViewById(R.id.topView);
        titleText = (TextView) findViewById(R.id.navigationTitleTV);
        shareText = (TextView) findViewById(R.id.distShareTV);
        shareLayout = findViewById(R.id.shareLL);
        createLayout = findViewById(R.id.createLL);
        shareRowLayout = findViewById(R.id.shareRL);
        quoteText = (TextView) findViewById(R.id.quoteTV);
        // hideView must already be read from the intent, since it decides here whether the share
        // text and share row are shown.
        if (hideView) {
            shareText.setVisibility(View.GONE);
            shareRowLayout.setVisibility(View.GONE);
        } else {
            shareRowLayout.setVisibility(View.VISIBLE);
        }
        dividerLine = findViewById(R.id.line);
        titleLayout = findViewById(R.id.navigationTitleRL);
        titleBackground = findViewById(R.id.navigationTitleBG);
        backBtn.setOnClickListener(this);
        shareText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);

        // A refresh from the header calls resetNavigation, which fills the title bar and moves to
        // the info page.
        headerView = new ProductDetailHeaderView(this, new ProductDetailHeaderView.HeaderRefreshListener() {
            @Override
            public void onRefresh() {
                resetNavigation();
            }
        });

        // List order sets page order: the header is the first page and the info view the second.
        itemViews.add(headerView);

        infoView = new ProductDetailInfoView(this, itemCode);
        itemViews.add(infoView);

        pagerAdapter = new NextPageAdapter(this, itemViews);
        pullLayout.setAdapter(pagerAdapter);

        // The 55dp dimension in pixels becomes the layout's animation offset.
        titleOffset = getResources().getDimensionPixelSize(R.dimen.width_55dp);
        pullLayout.setmAnimationOffset(titleOffset);
        pullLayout.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onPageChanged(boolean selected, int index) {
                // selected means the second page is showing: the title text is set, topView is
                // shown and the bar is drawn fully. Otherwise atTop is restored and the bar goes
                // back to the stored currentOffset.
                if (selected) {
                    titleText.setText(R.string.dist_product_detail_actionbar_title);
                    atTop = false;
                    topView.setVisibility(View.VISIBLE);
                    updateTitleBar(maxOffset, false);
                } else {
                    atTop = true;
                    updateTitleBar(currentOffset, false);
                    topView.setVisibility(View.GONE);
                }
            }


            @Override
            public void onPageShow(int position, View item) {

            }
        });


    }

    /**
     * Draws the full title bar and pages forward; the page-change listener then clears atTop.
     */
    public void resetNavigation() {
        updateTitleBar(maxOffset, false);
        pullLayout.showNext();
    }

    public void initData() {
        // The result comes back as an event handled by onEvent, not as a return value.
        ProductSearchManager.getInstance().requestProductDetail(itemCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // On the second page, back returns to the first page instead of closing the activity, as
        // onKeyDown does for the hardware key.
        if (vid == R.id.backBtn) {
            if (!atTop) {
                atTop = true;
                pullLayout.showPrevious();
            } else {
                onBackPressed();
            }
        } else if (vid == R.id.distShareTV || vid == R.id.shareLL) {
            share();
        } else if (vid == R.id.createLL) {
            // 商品详情尚未加载完成时不进入编辑页
            if (productDetail == null) {
                return;
            }
            Intent intent = new Intent(context, DistEditActivity.class);
            // Hands the loaded detail data to the edit screen under the key that screen reads.
            intent.putExtra("ENTER_FROM_PRODUCT_DETAIL", productDetail.data);
            context.startActivity(intent);
        }
    }

    /**
     * ACTIVITY 生命周期
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_product_detail_activity);

        getWindow().setBackgroundDrawable(null);

        this.itemCode = getIntent().getStringExtra(EXTRA_ITEM_CODE);
        if (getIntent().hasExtra(EXTRA_LIMIT_REWARD)) {
            // limitReward keeps its false default unless the extra is present.
            limitReward = getIntent().getBooleanExtra(EXTRA_LIMIT_REWARD, limitReward);
        }
        hideView = getIntent().getBooleanExtra(EXTRA_HIDE_VIEW, false);

        // Views are built before the request is sent, so they exist when the result event is
        // delivered.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both pages are released and Fresco's memory caches are cleared when the activity goes
        // away.
        headerView.release();
        infoView.release();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are received only while the activity is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As a sticky registration, the most recently posted sticky event of a subscribed type is
        // delivered straight away, so a detail posted while paused is still applied on resume.
        EventBus.getDefault().registerSticky(this);
    }

    public void onEvent(DistBeanProductDetail info) {
        // The dialog is dismissed for every event, including a null one.
        dismissDialog();
        if (info == null)
            return;

        LogUtil.log("-----onEvent---->>" + this.getClass().getSimpleName());
        // Only a success whose item code matches this screen updates the views and productDetail.
        // A network error shows a generic toast, and any other non-success shows the server's
        // desc. A success for another item is only logged, unless isErrorCode also holds for it.
        if (info.isSuccessCode() && itemCode.equals(info.data.itemCode)) {
            LogUtil.log(info.toString());
            headerView.setData(info);
            infoView.onEvent(info);
            productDetail = info;
            // Share count and rebate amount are put into their labels through format string
            // resources.
            quoteText.setText(getString(R.string.dist_product_detail_dist_share_num, info.data.shareTimes));
            shareText.setText(getString(R.string.dist_product_detail_dist_cash, info.data.rebateMoney));

        } else if (info.isErrorCode()) {
            ToastUtils.show(this, getString(R.string.text_network_error));
        } else {
            if (!info.isSuccessCode()) {
                ToastUtils.show(context, info.desc);
            }
            LogUtil.log("get ProductGetActList code = " + info.desc);
        }
        // Image memory caches are cleared after each event, whatever the outcome.
        Fresco.getImagePipeline().clearMemoryCaches();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the second page is consumed to return to the first page; otherwise normal key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !atTop) {
            atTop = true;
            pullLayout.showPrevious();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
