/*
 * The home screen view: a top bar with search, scan and message entries sits above a refreshable
 * module list, an ad strip and an empty/error view. The constructor inflates the layout, registers
 * with EventBus and the new-message container, then wires the views and the list module. Data
 * arrives asynchronously. loadData sends an ad request, a hot-search request tagged with TAG and a
 * home-main request, and the onEvent overloads take the replies to fill the adapters, rotate hot
 * words in the search box or show the ad. A pull-to-refresh or the empty view's reload is what
 * calls loadData. The hot-word loop is paused on detach and resumed on attach, and EventBus
 * registration is dropped in onDestroy.
 */
package com.lordadex.android.template.home.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.main_moudle.MainViewMoudle;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.EmptyView;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.api.AdService;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.BeanHomeMain;
import com.lordadex.android.template.bean.BeanProductSearchHotSearch;
import com.lordadex.android.template.bean.BeanThemeTopSkin;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.param.ParamAds;
import com.lordadex.android.template.home.view.adapter.HomeTemplateAdapter;
import com.lordadex.android.template.home.view.adapter.ProductRowsAdapter;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;
import com.lordadex.android.template.user.activity.ScanCodeCaptureActivity;
import com.lordadex.android.template.user.activity.TemplateMessageCentreActivity;
import com.lordadex.android.template.utils.CacheManager;
import com.lordadex.android.template.widget.AdView;

import de.greenrobot.event.EventBus;

import service.AdManager;
import api.ProductApi;
import request.ProductRequestManager;

import analytics.AnalyticsTracker;

import java.util.List;

import udesk.core.event.InvokeEventContainer;
import udesk.core.model.MessageInfo;

public class OptimizeMainView extends ApView {
    /**
     * Also used as the request tag: it is passed with the hot-search and ad requests, and the
     * replies are checked against it so that only results meant for this view are used.
     */
    private static final String TAG = OptimizeMainView.class.getSimpleName();

    private ImageView titleBgView;
    private ImageView notifyBtnView;
    private ImageView searchIconView;
    private TextView searchTextView;

    private LinearLayout searchLayout;
    private ImageView logoView;
    private ImageView searchRightIconView;
    private RelativeLayout searchRightLayout;
    private View notifyTagView;

    private MainViewMoudle moudleView;

    private EmptyView emptyView;
    private AdView adView;

    /**
     * Drives the hot-word rotation and is null until a rotation starts; each
     * startHotSearchRotation call discards it and builds a new one.
     */
    private Handler hotSearchHandler;

    /**
     * True while in search mode, where the logo and scan button show and the search box is hidden;
     * setSearchMode compares against it to skip repeated calls.
     */
    private boolean isTopBarShown = false;
    private ProductRowsAdapter mainAdapter;
    private HomeTemplateAdapter templateAdapter;

    private SparseArray<HomeMainBodyBean> beanCache = new SparseArray<>();

    public OptimizeMainView(Context context) {
        this(context, null);
    }

    public OptimizeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.optimize_main_view);
        // Without this registration none of the onEvent methods would receive results; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        // The handler is named here by string, so renaming onNewMessage means changing this string
        // too.
        InvokeEventContainer.getInstance().eventui_OnNewMessage.bind(this, "onNewMessage");
        initViews();
        initModule();
    }

    /**
     * Index of the next hot word to show; it is reset to 0 whenever a rotation is restarted.
     */
    private int hotSearchIndex = 0;

    /**
     * 跳转到搜索结果.
     */
    private void onSearchClick(View v) {
        Intent intent = new Intent(context, ProductSearchResultActivity.class);
        intent.putExtra("EXTRA_ACTION", "ENTER_FROM_MAIN_VIEW");
        // Passes whatever the box shows at the moment, either the current hot word or the input
        // prompt.
        intent.putExtra("EXTRA_HOT_SEARCH", searchTextView.getText().toString());
        intent.putExtra("EXTRA_PTAG", "13023.4.1");
        context.startActivity(intent);
    }

    /**
     * 跳转到消息中心.
     */
    private void onNotifyClick(View v) {
        // The click is tracked before the login check, so taps from logged-out users are counted
        // too.
        AnalyticsTracker.getInstance().trackClick("11013.1.1 ", AppInfoUtil.getUserId());
        if (AppInfoUtil.isLogin()) {
            Intent intent = new Intent(context, TemplateMessageCentreActivity.class);
            context.startActivity(intent);
        } else {
            // The context is cast to Activity here, so this view must be hosted in an Activity.
            LoginNavigator.toLogin((Activity) context);
        }
    }

    /**
     * 回到顶部.
     */
    private void onBackTopClick(View v) {
        if (moudleView != null) {
            moudleView.scrollToTop();
        }
    }

    /**
     * 点击扫一扫按钮.
     */
    private void onScanClick(View v) {
        AnalyticsTracker.getInstance().trackEvent("13023.4.2", "", getPAGE(), "", "", AppInfoUtil.getUserId());
        Intent intent = new Intent(context, ScanCodeCaptureActivity.class);
        context.startActivity(intent);
    }

    private void onReload() {
        loadData();
    }

    /**
     * A reply is used only when it is non-null, has data, matches TAG and carries a success code;
     * anything else leaves the search box as it is.
     */
    public void onEvent(BeanProductSearchHotSearch search) {
        if (search != null && search.data != null && search.isEquals(TAG)) {
            if (search.isSuccessCode()) {
                BeanProductSearchHotSearch.HotSearchData hotSearchData = search.data;
                if (hotSearchData != null) {
                    startHotSearchRotation(hotSearchData.searchBox);
                }
            }
        }
    }

    /**
     * Any running rotation is stopped and its handler dropped first, so only one loop ever posts.
     * With words, the first one shows at once and then the next every 5000 ms, wrapping around. A
     * null or empty array shows the input prompt and leaves no handler.
     */
    private void startHotSearchRotation(final String[] hotWords) {
        if (hotSearchHandler != null) {
            hotSearchHandler.removeMessages(0);
            hotSearchIndex = 0;
            hotSearchHandler = null;
        }
        if (hotWords != null && hotWords.length > 0) {
            // The handler was just cleared, so a new one is always built here, and it captures
            // this call's hotWords array.
            if (hotSearchHandler == null) {
                hotSearchHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        searchTextView.setText(hotWords[hotSearchIndex]);
                        // Wraps to the start: with three words the index goes 0, 1, 2, 0.
                        hotSearchIndex = hotSearchIndex >= hotWords.length - 1 ? 0 : hotSearchIndex + 1;
                        hotSearchHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                };
            }
            // An undelayed first message shows a word right away instead of after five seconds.
            hotSearchHandler.sendEmptyMessage(0);
        } else {
            searchTextView.setText(R.string.please_input_product_name);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onEventMainThread(BeanThemeTopSkin data) {
        // Theme type 0 keeps the default look, so the skin event is ignored.
        if (AppInfoUtil.getThemeType() == 0) {
            return;
        }
        List<Bitmap> list = data.bitmapList;
        // Exactly four bitmaps are needed, in this order: message icon, search icon, search box
        // background, scan icon. Any other count leaves all four as they were.
        if (list != null && list.size() == 4) {
            notifyBtnView.setImageBitmap(list.get(0));
            searchIconView.setImageBitmap(list.get(1));
            searchLayout.setBackground(new BitmapDrawable(getResources(), list.get(2)));
            searchRightIconView.setImageBitmap(list.get(3));
        }
        // A missing or malformed color is only logged, and the title background keeps its current
        // tint.
        try {
            int color = Color.parseColor(data.topBackGround);
            titleBgView.setColorFilter(color);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSearchMode(final boolean isSearchMode) {
        // Returns early when already in the requested mode, so the fade-in is not restarted on
        // every call.
        if (isTopBarShown == isSearchMode) {
            return;
        }

        LogUtil.d("change status");
        if (isSearchMode) {
            logoView.setVisibility(VISIBLE);
            // The pending fade is cleared before the box is hidden.
            searchLayout.setAnimation(null);
            searchLayout.setVisibility(GONE);
            searchRightLayout.setVisibility(VISIBLE);
            isTopBarShown = true;
        } else {
            logoView.setVisibility(GONE);
            searchLayout.setVisibility(VISIBLE);
            // On leaving search mode the search box fades in from 10% to full opacity over 1.5 s.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(1500);
            searchLayout.setAnimation(alphaAnimation);
            searchRightLayout.setVisibility(GONE);
            isTopBarShown = false;
        }
    }

    /**
     * 是否有新消息.
     */
    public void onNewMessage(MessageInfo msg) {
        if (msg != null) {
            LogUtil.d("------------OnNewMsgNotice:" + msg.getMsgContent());
            // This only turns the dot on; onResume recomputes it from the cached unread count and
            // may hide it again.
            notifyTagView.setVisibility(VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initViews() {
        titleBgView = (ImageView) findViewById(R.id.iv_title_bg);
        // R.id.searchView is also the searchLayout below, so the themed background and the click
        // target are the same view.
        findViewById(R.id.searchView).setOnClickListener(v -> onSearchClick(v));
        findViewById(R.id.notifyBtnRL).setOnClickListener(v -> onNotifyClick(v));
        findViewById(R.id.backTopBtn).setOnClickListener(v -> onBackTopClick(v));
        notifyTagView = findViewById(R.id.notifyTagIV);
        notifyBtnView = (ImageView) findViewById(R.id.notifyBtn);
        searchIconView = (ImageView) findViewById(R.id.searchIV);
        searchTextView = (TextView) findViewById(R.id.searchTV);
        logoView = (ImageView) findViewById(R.id.logoIV);

        searchLayout = (LinearLayout) findViewById(R.id.searchView);
        searchRightIconView = (ImageView) findViewById(R.id.searchRightIV);
        searchRightLayout = (RelativeLayout) findViewById(R.id.searchRightRL);
        searchRightLayout.setOnClickListener(v -> onScanClick(v));

        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.setOnReloadListener(() -> onReload());
        adView = (AdView) findViewById(R.id.adView);
        adView.setCloseButtonVisible(false);
    }

    private void initModule() {
        moudleView = (MainViewMoudle) findViewById(R.id.moudleView);
        moudleView.setOnEventListener(new MainViewMoudle.MainViewEventListener() {
            @Override
            public void onRefreshEvent() {
                loadData();
            }

            @Override
            public void onLoadMoreEvent() {

            }

            @Override
            public void onScrollEvent(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button shows once the list has scrolled at least 2048 px down
                // and hides above that. The visibility checks avoid setting the same state on
                // every scroll step.
                if (recyclerView.computeVerticalScrollOffset() < 2048) {
                    if (findViewById(R.id.backTopBtn).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.backTopBtn).setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById(R.id.backTopBtn).getVisibility() == View.GONE) {
                        findViewById(R.id.backTopBtn).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mainAdapter = new ProductRowsAdapter(getContext());
        // The template adapter wraps the row adapter, and the module gets both.
        templateAdapter = new HomeTemplateAdapter(mainAdapter, getContext());
        moudleView.setItemAdapter(mainAdapter, templateAdapter);

    }

    private void loadData() {
        getAds();
        // None of these calls returns data here; the results come back through the onEvent
        // overloads below.
        ProductApi.getInstance().requestHotSearch(TAG);
        ProductRequestManager.getInstance().requestHomeMain();
    }

    private void getAds() {
        ParamAds paramAds = new ParamAds();
        paramAds.adPosition = AdService.AdLocation.APP_TOP.getValue();
        paramAds.adType = "3";
        AdManager.getInstance().getAds(paramAds, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending posts are removed while off screen, but the handler is kept so that
        // onAttachedToWindow can resume it.
        if (hotSearchHandler != null) {
            hotSearchHandler.removeMessages(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when no post is pending, which prevents a second loop. The word at the
        // current index shows at once.
        if (hotSearchHandler != null && !hotSearchHandler.hasMessages(0)) {
            hotSearchHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread dot is set from the cached count on every resume, in both directions.
        int count = CacheManager.getInstance(context.getApplicationContext()).getUnreadCount();
        if (count > 0) {
            notifyTagView.setVisibility(VISIBLE);
        } else {
            notifyTagView.setVisibility(GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The refresh and load-more indicators stop whatever the outcome. On success with data the
     * empty view is hidden and the template list goes to the adapter; otherwise the empty view
     * shows the reply's description and code.
     */
    public synchronized void onEvent(BeanHomeMain data) {
        moudleView.finishRefresh();
        moudleView.finishLoadMore();
        if (data.isSuccessCode() && data.data != null) {
            emptyView.hideAndMarkLoaded(true);
            templateAdapter.setTemplateList(data.data.template);
        } else {
            emptyView.showErrorCode(data.desc, data.code);
        }
    }

    public void onEvent(AdInfo data) {
        if (data.isSuccessCode() && data.getData() != null) {
            // Only ad replies whose extra equals TAG are shown here; others are ignored.
            if (TAG.equals(data.extra)) {
                adView.setVisibility(View.VISIBLE);
                adView.setAdUrlAndTargetUrl(data.getData().getImageUrl(), data.getData().getHrefUrl(), AdService.AdLocation.APP_TOP.name());
            }
        }
    }

}
