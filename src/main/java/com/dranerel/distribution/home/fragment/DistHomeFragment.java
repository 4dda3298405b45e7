/*
 * Builds the distribution home screen: a product ListView whose header holds a looping banner
 * pager and a body view with a category strip. A second, floating category strip appears once the
 * header scrolls away, and the whole list sits inside a pull-to-refresh frame. Data arrives
 * through three onEvent handlers. The home payload fills the banners and the body view, the
 * category list settles the selected category and requests products, and each product page is
 * added to the adapter. Paging state lives in pageNo and selectedCategory, which category changes,
 * pull-to-refresh, load-more and the product handler all read or reset. Pull-to-refresh is
 * switched off while the banner or body view is dragged and back on when the finger lifts.
 */
package com.dranerel.distribution.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.HorizontalScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanHome;
import com.dranerel.distribution.bean.DistBeanHomeCategoryList;
import com.dranerel.distribution.bean.DistBeanProductSearchList;
import com.dranerel.distribution.bean.inner.BannerItem;
import com.dranerel.distribution.bean.inner.DistCategoryItem;
import com.dranerel.distribution.home.activity.DistHaveShareActivity;
import com.dranerel.distribution.home.adapter.BannerAdapter;
import com.dranerel.distribution.home.adapter.CategoryAdapter;
import com.dranerel.distribution.home.adapter.ProductAdapter;
import com.dranerel.distribution.home.view.DistHomeBodyView;
import com.dranerel.distribution.home.widget.AutoScroller;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.distribution.product.activity.DistProductSearchActivity;
import com.dranerel.distribution.product.activity.DistProductSearchResultActivity;
import com.dranerel.distribution.user.activity.DistCashCommissionActivity;
import com.dranerel.distribution.user.activity.TemplateDistIncomeDetailednessActivity;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;

import manager.ProductSearchManager;
import api.ProgressDialogManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class DistHomeFragment extends ApView implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener
        , View.OnClickListener, CategoryAdapter.OnCateChangedListener, DistHomeBodyView.MoveListener {

    /**
     * Extra value sent under ENTER_FLAG when the commission screen is opened from this screen.
     */
    public static final String FROM_DIST_HOME = "FROM_DIST_HOME";
    public static final String ENTER_FLAG = "ENTER_FLAG";


    private static final String FLAG_SEARCH_RESULT = "FLAG_SEARCH_RESULT";
    /**
     * First page number, and the value that makes the product handler clear the list before
     * adding.
     */
    private static final int START_PAGE = 0;
    /**
     * Number of products requested per page by loadProducts.
     */
    private static final int PAGE_SIZE = 10;
    private HorizontalScrollViewPager adViewPager;
    private BannerAdapter bannerAdapter;
    private IndicatorView loopIndicator;
    private FocusRecycleView cateRecyclerView;
    private CategoryAdapter cateAdapter;
    private DistHomeBodyView bodyView;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView productListView;
    private ProductAdapter productAdapter;
    /**
     * Category whose cid is sent with each product request; resetPaging replaces it with an empty
     * item.
     */
    private DistCategoryItem selectedCategory;
    private LinearLayout ll_share;
    private LinearLayout ll_bargain;
    private LinearLayout ll_earn;

    private int screenWidth;
    private int screenHeight;
    /**
     * Page sent on the next request; after a non-empty result it takes the response's startNum.
     */
    private int pageNo = 0;
    private int pageSize = 6;
    /**
     * Index of the chosen category, used to line up both category strips; -1 until a category is
     * set.
     */
    private int selectedPosition = -1;
    private boolean loadingFlag = false;
    private List<BannerItem> bannerList;
    /**
     * Auto-advances the banner pager; it is attached to adViewPager and started when banners
     * arrive.
     */
    private AutoScroller bannerHelper;

    public DistHomeFragment(Context context) {
        super(context);
        setContentView(R.layout.dist_home_view);
        bannerList = new ArrayList<>();
        bannerHelper = new AutoScroller(getActivity());
        logScreenSize(context);
        // Sets selectedCategory before any listener can call loadProducts, which dereferences it.
        resetPaging();
        // Also builds the list header, the category strip and the pull-to-refresh frame, all of
        // which need the layout set above.
        initClickListeners();
    }

    private void setSelectedCategory(int position, DistCategoryItem selectedCategory) {
        // The update is skipped while there is no current selection object.
        if (this.selectedCategory == null) {
            return;
        }
        selectedPosition = position;
        this.selectedCategory = selectedCategory;
    }

    private void toggleCateView(boolean toggle) {
        if (toggle) {
            // Acts only on a real visibility change; the strip is scrolled to the selected
            // category before it appears, so it matches the header's strip.
            if (cateRecyclerView.getVisibility() == View.GONE) {
                cateRecyclerView.scrollToPosition(selectedPosition);
                cateRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (cateRecyclerView.getVisibility() == View.VISIBLE) {
                // Before the floating strip is hidden, the header's own strip is scrolled to the
                // same category.
                bodyView.getInsideCate().scrollToPosition(selectedPosition);
                cateRecyclerView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Reads the screen size three ways and prints each one; only the DisplayMetrics reading is
     * kept in screenWidth and screenHeight.
     */
    private void logScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        System.out.println("1、宽=" + screenWidth + "px,高=" + screenHeight + "px");

        DisplayMetrics dm = new DisplayMetrics();
        display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        System.out.println("2、宽=" + this.screenWidth + "px,高=" + this.screenHeight
                + "px");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        System.out.println("3、宽=" + width + "px,高=" + height + "px");
    }

    private void initListHeader() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(R.layout.t_dist_home_header_view, null);
        adViewPager = (HorizontalScrollViewPager) headerView.findViewById(R.id.adVP);
        ViewGroup.LayoutParams params = adViewPager.getLayoutParams();
        // Banner height is a third of screen width: 1080 px wide gives (int)(1080 × 0.33) = 356
        // px.
        params.height = (int) (AppInfoUtils.getScreenWidth(context) * 0.33f);
        adViewPager.setLayoutParams(params);
        loopIndicator = (IndicatorView) headerView.findViewById(R.id.loopIndicatorView);
        bannerAdapter = new BannerAdapter(context);
        adViewPager.setAdapter(bannerAdapter);
        adViewPager.addOnPageChangeListener(this);
        // Keeps up to ten banner pages on each side alive, so short banner lists are not rebuilt
        // while looping.
        adViewPager.setOffscreenPageLimit(10);
        // Turns pull-to-refresh off while the banner is dragged and back on at release, so a
        // horizontal swipe is not taken as a pull.
        adViewPager.setOnMoveListener(new HorizontalScrollViewPager.TouchMoveListener() {
            @Override
            public void onTouchRelease() {
                ptrFrame.setEnabled(true);
            }

            @Override
            public void onStart() {
                ptrFrame.setEnabled(false);
            }
        });
        bodyView = (DistHomeBodyView) headerView.findViewById(R.id.bodyView);
        bodyView.setOnCateChangedListener(this);
        bodyView.setOnMoveListener(this);
        productAdapter = new ProductAdapter(context);
        productAdapter.setMode("MODE_DIST_HOME");
        productListView = (ListView) findViewById(R.id.productLV);
        //去掉listview的分隔线
        productListView.setDividerHeight(0);
        // The header becomes list row 0, so adapter indexes are list positions minus one (see
        // onItemClick).
        productListView.addHeaderView(headerView);
        //loadMoreContainer
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // Further pages are requested as the list nears its end, without a loading footer for the
        // first page.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                LogUtil.d("BDEGO", "onLoadMore");
                // Requests the page currently held in pageNo for the selected category.
                loadProducts(selectedCategory.cid, pageNo);
            }
        });
        productListView.setOnItemClickListener(this);
        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Row 0 is the header. Once any later row is first on screen, the header has
                // scrolled off and the floating strip is shown; otherwise it is hidden.
                if (firstVisibleItem > 0) {
                    toggleCateView(true);
                } else {
                    toggleCateView(false);
                }
            }
        });
        productListView.setAdapter(productAdapter);

        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_bargain = (LinearLayout) findViewById(R.id.ll_bargain);
        ll_earn = (LinearLayout) findViewById(R.id.ll_earn);

        ll_share.setOnClickListener(this);
        ll_bargain.setOnClickListener(this);
        ll_earn.setOnClickListener(this);
    }

    private void initCateList() {
        cateAdapter = new CategoryAdapter(context);
        cateRecyclerView = (FocusRecycleView) findViewById(R.id.homeCateRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        cateRecyclerView.setLayoutManager(mLayoutManager);
        cateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cateRecyclerView.setHasFixedSize(true);
        // Visible at start; from then on the list's scroll listener shows or hides it.
        cateRecyclerView.setVisibility(View.VISIBLE);
        cateAdapter.setOnCateChangedListener(this);
    }


    private void resetPaging() {
        // Returns to the first page with an empty category and shows the progress dialog, which
        // onEvent(DistBeanHome) dismisses.
        pageNo = START_PAGE;
        selectedCategory = new DistCategoryItem();
        ProgressDialogManager.getInstance().show();
    }


    private void initPullToRefresh() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can only start when the product list, header included, is scrolled to the
                // very top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, productListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (productAdapter != null) {
                    // The shown products are cleared before resetPaging, so a refresh starts from
                    // an empty list on the first page.
                    productAdapter.clear();
                    productAdapter.notifyDataSetChanged();
                    pageNo = START_PAGE;
                }
                resetPaging();
            }
        });
        // Horizontal drags pass through without starting a pull.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(headerHolder.getView());
        ptrFrame.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // In this pull-to-refresh library, false means the refresh starts when the finger is
        // released past the threshold, not while still pulling.
        ptrFrame.setPullToRefresh(false);
        // 让刷新的手触摸保持在原地
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initClickListeners() {
        //返回
        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context, context.getString(R.string.dist_entry_B2C));

                getActivity().onBackPressed();
            }
        });
        //搜索
        findViewById(R.id.searchBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event code 11001.1.1 marks the search button; the category-and-search entry
                // below uses 11001.1.2.
                AnalyticsTracker.getInstance().trackEvent("11001.1.1", AppInfoUtil.getDeviceInfo());
                Intent intent = new Intent(context, DistProductSearchResultActivity.class);
                intent.putExtra("ENTER_ACTION", "ACTION_ENTER_FROM_DIST_HOME");
                context.startActivity(intent);
            }
        });
        //搜索界面
        findViewById(R.id.cateAndSearchBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DistProductSearchActivity.class));
                AnalyticsTracker.getInstance().trackEvent("11001.1.2", AppInfoUtil.getDeviceInfo());
            }
        });
        //回到顶部
        findViewById(R.id.backTopBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productListView != null) {
                    // setSelection(0) jumps straight to the header row.
                    productListView.setSelection(0);
                }
            }
        });

        //点击手气爆表-->打开金币抽H5
        findViewById(R.id.goldCoinBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("11001.7.1", AppInfoUtil.getDeviceInfo());
                Intent intent = new Intent(context, DistWebActivity.class);
                // Opens the web screen with the lottery address and a title taken from resources.
                intent.putExtra("url", AppConstants.URL_GOLD_COIN_LOTTERY);
                intent.putExtra("EXTRA_TITLE", context.getString(R.string.dist_mypoints_lottery));
                context.startActivity(intent);
            }
        });

        initListHeader();
        initCateList();
        initPullToRefresh();
    }


    public void loadProducts(String cid, int pageNo) {
        // The request is built from selectedCategory.cid, the given page and PAGE_SIZE items, with
        // the other three filter arguments passed as null.
        ProductSearchManager.getInstance().requestProductList(null, null, selectedCategory.cid, null, pageNo, PAGE_SIZE);
    }

    /**
     * 手离开屏幕
     */
    @Override
    public void onMove() {
        // Called when the finger leaves the body view; it re-enables pull-to-refresh if onStart
        // turned it off.
        LogUtil.d("onEnd");
        if (!ptrFrame.isEnabled()) {
            LogUtil.d("setEnabled true");
            ptrFrame.setEnabled(true);
        }
    }


    @Override
    public void onCateChanged(int cateSelectedPosition, DistCategoryItem category) {
        // Resetting to START_PAGE before the request makes the product handler clear the old
        // category's items when the reply comes.
        pageNo = START_PAGE;
        setSelectedCategory(cateSelectedPosition, category);
        loadProducts(selectedCategory.cid, pageNo);
        LogUtil.i("position:" + cateSelectedPosition);
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("BDEGO", "onDestroy");
        // The body view's automatic refresh is stopped each time this view resumes.
        bodyView.stopAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("BDEGO", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the register call in onCreate, so this object is registered with
        // EventBusUtils only between onCreate and onStop.
        EventBusUtils.unregister(this);
        LogUtil.d("BDEGO", "onPauseView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusUtils.register(this);
        LogUtil.d("BDEGO", "onResumeView");
    }

    @Override
    public void onClick(View view) {
        if (view == ll_share) {
            // Codes 11001.2.1 to 11001.2.3 tag the earn, share and income-analysis entries; share
            // is 2 and income analysis is 3.
            AnalyticsTracker.getInstance().trackEvent(String
                    .format("11001.2.%d", 2), AppInfoUtil.getDeviceInfo());
            Intent intent = new Intent(context, DistHaveShareActivity.class);
            context.startActivity(intent);
        } else if (view == ll_bargain) {//收益分析
            AnalyticsTracker.getInstance().trackEvent(String
                    .format("11001.2.%d", 3), AppInfoUtil.getDeviceInfo());
            Intent intent = new Intent(context, TemplateDistIncomeDetailednessActivity.class);
            context.startActivity(intent);
        } else if (view == ll_earn) {//赚取佣金
            AnalyticsTracker.getInstance().trackEvent(String
                    .format("11001.2.%d", 1), AppInfoUtil.getDeviceInfo());
            Intent intent = new Intent(context, DistCashCommissionActivity.class);
            // Marks the commission screen as opened from this home screen.
            intent.putExtra(ENTER_FLAG, FROM_DIST_HOME);
            context.startActivity(intent);
        }
    }


    public void onEvent(DistBeanHome event) {
        if (event.isSuccessCode()) {
            if (event.data != null) {
                // Replaces the banner list that onPageSelected uses to compute the wrap-around
                // size.
                bannerList = event.data.bannerList;
                bannerAdapter.setBannerList(bannerList);
                bannerAdapter.notifyDataSetChanged();
                // The scroller is pointed at the pager and started on every successful home reply
                // with data.
                bannerHelper.setViewPager(adViewPager);
                bannerHelper.start();
                // Position 1 is the first real banner; position 0 is the wrap page in front of it.
                adViewPager.setCurrentItem(1);
                // One indicator dot per real banner.
                loopIndicator.buildIndicators(event.data.bannerList.size());
                bannerAdapter.notifyDataSetChanged();
                bodyView.setSimpleData(event.data.userSimpleData);
                bodyView.setLimitData(event.data.rebateTimeLimitProductList, event.timeDifference);
                bodyView.setFirstNewsList(event.data.takeHeadlineList);
            }
        }
        // Dismisses the dialog shown by resetPaging whether or not the reply succeeded.
        ProgressDialogManager.getInstance().dismiss();
    }

    //ListView部分
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView == productListView) {
            try {
                AnalyticsTracker.getInstance().trackEvent(String
                        .format("11001.6.%d", (position + 1)), AppInfoUtil.getDeviceInfo());
                openProductDetail(position - 1);
            } catch (Exception e) {
                // Any exception from tracking or opening the detail is printed and not rethrown.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPageSelected(int arg0) {
        // Treats the pager as holding the banners plus one extra page at each end. With 3 banners,
        // size is 5: landing on 0 jumps without animation to 3, and landing on 4 jumps to 1.
        int size = bannerList.size() + 2;
        if (arg0 == 0) {
            adViewPager.setCurrentItem(size - 2, false);
        } else if (arg0 == size - 1) {
            adViewPager.setCurrentItem(1, false);
        }
        // Only real pages 1 to size-2 move the indicator, whose index is arg0 - 1.
        if (arg0 > 0 && arg0 < size - 1) {
            loopIndicator.selectIndicator(arg0 - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * 手指按下
     */
    @Override
    public void onStart() {
        // Called when a finger goes down on the body view; pull-to-refresh stays off until onMove.
        LogUtil.d("onStart");
        if (ptrFrame.isEnabled()) {
            LogUtil.d("setEnabled false");
            ptrFrame.setEnabled(false);
        }


    }


    public void openProductDetail(int position) {
        if (context != null && productAdapter != null) {
            Intent mIntent = new Intent();
            mIntent.putExtra("EXTRA_ITEM_CODE",
                    ((DistBeanProductSearchList.Item) productAdapter.getItem(position)).itemCode);
            mIntent.setClass(context, DistProductDetailActivity.class);
            context.startActivity(mIntent);
        }
    }

    public void onEvent(DistBeanHomeCategoryList event) {
        if (event.isSuccessCode()) {
            if (event.data != null) {
                bodyView.setCateList(event.data);
                // The floating strip shares the body view's adapter, so both strips show the same
                // categories.
                cateRecyclerView.setAdapter(bodyView.getAdapter());
                bodyView.getAdapter().notifyDataSetChanged();
                cateAdapter.notifyDataSetChanged();
                //是否记录上次选中的标签
                boolean isFind = false;
                for (int i = 0; i < event.data.size(); i++) {
                    // The stored cid is compared with each item's categName; the loop keeps going
                    // after a match, and only the flag is used.
                    if (selectedCategory.cid != null && selectedCategory.cid.equals(event.data.get(i).categName)) {
                        isFind = true;
                    }
                }
                if (!isFind) {
                    // With no match, the first category becomes the selection, provided a
                    // selection object already exists.
                    setSelectedCategory(0, event.data.get(0));
                }
                // Requests pageNo for the chosen category; after resetPaging or onCateChanged that
                // is START_PAGE.
                loadProducts(selectedCategory.cid, pageNo);
            }
        }
    }


    public void onEvent(DistBeanProductSearchList event) {
        if (event.isSuccessCode() && event.data != null) {
            // A reply for the first page replaces the list; later pages are appended.
            if (pageNo == START_PAGE && productAdapter != null) {
                productAdapter.clear();
            }
            LogUtil.d("BDEGO", "mPageNo = " + pageNo);
            LogUtil.d("BDEGO", "mDistProductAdapter = " + productAdapter.getData().size());
            productAdapter.addAll(event.data.list);
            productAdapter.notifyDataSetChanged();
            // An empty page calls loadMoreFinish(true, false). A non-empty page calls
            // loadMoreFinish(false, true) and moves pageNo to the response's startNum, which the
            // next load-more request sends.
            if (event.data.list.isEmpty()) {
                loadMoreContainer.loadMoreFinish(event.data.list.isEmpty(), false);
            } else {
                loadMoreContainer.loadMoreFinish(event.data.list.isEmpty(), true);
                pageNo = event.data.startNum;
            }
        } else {
            // A failed reply, or one without data, still finishes the load-more state with (false,
            // true).
            loadMoreContainer.loadMoreFinish(false, true);
        }
        // stop pull refresh
        if (ptrFrame != null) {
            // Ends any running pull-to-refresh after every product reply, whether it succeeded or
            // not.
            ptrFrame.refreshComplete();
        }
    }

}
