/*
 * Shows one channel's products in a grid under a header holding a horizontal category strip and an
 * ad pager, with pull-to-refresh and paged load-more. Each refresh calls initData, which resets
 * the page start and asks ProductApi for the first page and for the channel's small sorts.
 * Load-more asks for the page at pageStartNum. Answers come back as EventBus events to the two
 * onEvent methods, which fill the adapters and take the next start position from the response. The
 * activity is registered with EventBus only between onResume and onPause, and requestPending lets
 * onResume repeat a product request whose answer was missed.
 */
package com.lordadex.android.template.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.HorizontalScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.home.widget.LoadingWidget;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.ActivityInfo;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanProductSearchItemList;
import com.lordadex.android.template.bean.BeanProductSmallSortResult;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.home.adapter.AdPagerAdapter;
import com.lordadex.android.template.home.adapter.CategoryAdapter;
import com.lordadex.android.template.home.adapter.ProductGridAdapter2;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;

import de.greenrobot.event.EventBus;

import api.ProductApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the product grid's item click listener and as the ad pager's page change listener.
 */
public class CategoryActivity extends ApActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * Number of products asked for per request; the next start position is not computed from it
     * but taken from each answer's startNum.
     */
    private static final int PAGE_SIZE = 10;
    public final static String EXTRA_CHANNEL_ID_KEY = "EXTRA_CHANNEL_ID";
    public final static String EXTRA_CHANNEL_NAME_KEY = "EXTRA_CHANNEL_NAME";
    /**
     * Replaced in onCreate by the intent extra, or by "1" when the extra is absent, so this
     * default never reaches a request.
     */
    private String channelId = "0";
    private String channelName = "";
    /**
     * Start position of the next product page; while it is 0 the next answer replaces the grid
     * instead of appending to it.
     */
    private int pageStartNum = 0;
    /**
     * True from a product page request until its answer; an answer that comes while paused is
     * lost, so onResume asks for that page again.
     */
    private boolean requestPending;
    /**
     * Both constants are passed as the first two arguments of every product page request.
     */
    public final static String DATE_TYPE = "DATE";
    public final static String ALL_TYPE = "ALL";

    // 顶部标题
    private RelativeLayout titleLayout;
    private TextView titleView;

    private HorizontalScrollViewPager adPager;
    private AdPagerAdapter adAdapter;
    private List<ActivityInfo> activityList;
    private IndicatorView indicatorView;

    private FocusRecycleView cateRecyclerView;
    private CategoryAdapter cateAdapter;

    private PtrClassicFrameLayout ptrFrameLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter productGridView;
    private ProductGridAdapter2 productAdapter;
    private List<ProductItem> productItems;
    private LoadingWidget loadingWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);
        // Either extra may be absent; a null name shows as an empty title in initView.
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID_KEY);
        channelName = getIntent().getStringExtra(EXTRA_CHANNEL_NAME_KEY);
        if (channelId == null) {
            channelId = "1";
        }
        LogUtil.info("CategoryActivity mCateId:" + channelId);
        activityList = new ArrayList<>();
        loadingWidget = new LoadingWidget(this);
        initView();
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.titleRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar scrolls back to the top, but only when there are products
                // to scroll past.
                if (productAdapter.getCount() > 0)
                    productGridView.smoothScrollToPosition(0);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initHeaderView() {
        // The inflated header holds the category strip and the ad pager and is added to the
        // product grid as its header, so both scroll with the products.
        View headerView = LayoutInflater.from(context).inflate(R.layout.category_header_view, null);

        // init Category LIST RecyclerView
        cateAdapter = new CategoryAdapter(context);
        cateRecyclerView = (FocusRecycleView) headerView.findViewById(R.id.cateRV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cateRecyclerView.setLayoutManager(layoutManager);
        cateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cateRecyclerView.setHasFixedSize(true);

        // While the strip is dragged, pull-to-refresh is turned off so a sideways drag cannot
        // start a refresh; it is turned back on when the move ends. This listener uses
        // ptrFrameLayout, which initView sets up first.
        cateRecyclerView.setOnMoveListener(new FocusRecycleView.OnFocusMoveListener() {
            @Override
            public void onStart() {
                LogUtil.debug("cateRV onStart");
                ptrFrameLayout.setEnabled(false);
            }

            @Override
            public void onEnd() {
                LogUtil.debug("cateRV onEnd");
                ptrFrameLayout.setEnabled(true);
            }
        });
        cateRecyclerView.setAdapter(cateAdapter);

        //init AD PageView
        adPager = (HorizontalScrollViewPager) headerView.findViewById(R.id.adVP);
        ViewGroup.LayoutParams lp = adPager.getLayoutParams();
        // The pager is 0.64 of the screen width tall; for example, a 1080-pixel-wide screen gives
        // 1080 * 0.64 = 691.2, cut to 691.
        lp.height = (int) (AppInfoUtils.getScreenWidth(context) * 0.64f);
        adPager.setLayoutParams(lp);
        indicatorView = (IndicatorView) headerView.findViewById(R.id.loopIndicatorView);
        //适配器
        adAdapter = new AdPagerAdapter(context);
        adPager.setAdapter(adAdapter);
        adPager.addOnPageChangeListener(this);
        // Keeps up to five pages on each side of the current one alive.
        adPager.setOffscreenPageLimit(5);
        // Same as the category strip: pull-to-refresh is off from the start of a touch move until
        // release.
        adPager.setOnMoveListener(new HorizontalScrollViewPager.TouchMoveListener() {
            @Override
            public void onStart() {
                ptrFrameLayout.setEnabled(false);
            }

            @Override
            public void onTouchRelease() {
                ptrFrameLayout.setEnabled(true);
            }
        });

        //init ProductList GridView
        productGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productLV);
        productAdapter = new ProductGridAdapter2(context);
        productGridView.addHeaderView(headerView);

        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);
        // Load-more asks for the page at pageStartNum, which the last answer set; requestPending
        // marks the request so a missed answer is asked for again in onResume.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                requestPending = true;
                ProductApi.getInstance().loadCategoryProducts(DATE_TYPE, ALL_TYPE, pageStartNum, PAGE_SIZE, channelId, "");
            }
        });
        productGridView.setOnItemClickListener(this);
        productGridView.setAdapter(productAdapter);
    }

    /**
     * 刷新
     */
    private void initPtrFrame() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder beanPtrHeader = PtrHandlerFactory.create(context, ptrFrameLayout);
        // Each refresh, whether pulled by the user or started by autoRefresh below, reloads from
        // the first page.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A pull may start a refresh only while the grid cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, productGridView, header);
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(beanPtrHeader.getView());
        ptrFrameLayout.addPtrUIHandler(beanPtrHeader.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts on release past the threshold rather than
        // as soon as the threshold is reached, and the header stays shown while refreshing.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // The first load starts 100 ms later as an automatic refresh, after initView has also run
        // initHeaderView, so the adapters the answers fill already exist.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    /**
     * Opens the search result screen with fixed action and tag extras.
     */
    private void startSearch(View view) {
        Intent i = new Intent(context, ProductSearchResultActivity.class);
        i.putExtra("EXTRA_ACTION", "ENTER_FROM_MAIN_VIEW");
        i.putExtra("EXTRA_PTAG", "13015.2.1");
        context.startActivity(i);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(TextUtils.isEmpty(channelName) ? "" : channelName);
        findViewById(R.id.iv_search).setOnClickListener(view -> startSearch(view));

        // initPtrFrame must run first: the header's move listeners use ptrFrameLayout, and its
        // delayed refresh needs the header and adapters made in initHeaderView.
        initPtrFrame();
        initHeaderView();
    }

    private void initData() {
        // Starting at 0 makes the product answer clear the grid before adding the first page.
        pageStartNum = 0;
        requestPending = true;
        ProductApi.getInstance().loadCategoryProducts(DATE_TYPE, ALL_TYPE, pageStartNum, PAGE_SIZE, channelId, "");
        // The small-sort answer fills the category strip through the other onEvent.
        ProductApi.getInstance().querySmallSorts(channelId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (context == null || productAdapter == null)
            return;
        try {
            // The header occupies grid positions; the grid's header adapter maps the position
            // onto the product adapter's items.
            ProductItem p = (ProductItem) parent.getItemAtPosition(position);
            Intent i = new Intent();
            i.putExtra("EXTRA_ITEM_CODE", p.productCode);
            i.setClass(context, ProductDetailActivity.class);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The ad pager has one extra page at each end around the real ads. Reaching the first page
     * jumps without animation to the last real one, and reaching the last page jumps to the first
     * real one. With 3 ads, count is 5: position 0 moves to 3, position 4 moves to 1, and
     * positions 1 to 3 select indicators 0 to 2.
     */
    @Override
    public void onPageSelected(int position) {
        int count = activityList.size() + 2;
        if (position == 0) {
            adPager.setCurrentItem(count - 2, false);
        } else if (position == count - 1) {
            adPager.setCurrentItem(1, false);
        }

        if (position > 0 && position < count - 1) {
            indicatorView.selectIndicator(position - 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means responses that arrive while the screen is paused are dropped,
        // and onResume asks again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (requestPending) {
            ProductApi.getInstance().loadCategoryProducts(DATE_TYPE, ALL_TYPE, pageStartNum, PAGE_SIZE, channelId, "");
        }
    }

    /**
     * Categories for the channel. The strip is filled only while productItems is null or empty; a
     * response with no data or no list changes nothing.
     */
    public void onEvent(BeanProductSmallSortResult resp) {
        if (resp == null) {
            return;
        }
        if (resp.isSuccessCode()) {
            if (resp.data != null && resp.data.list != null) {
                if (productItems == null || productItems.isEmpty()) {
                    cateAdapter.setData(resp.data.list, channelId);
                }
            }
        } else {
            // A failed answer flagged as an error code shows the network error toast; otherwise
            // the answer's own description is shown, if it has one.
            if (resp.isErrorCode()) {
                ToastUtils.showErrorToast(context, context.getString(R.string.text_network_error));
            } else {
                if (!TextUtils.isEmpty(resp.desc)) {
                    ToastUtils.showToast(context, resp.desc);
                }
            }
        }
    }

    public void onEvent(BeanProductSearchItemList resp) {
        // Any product answer, success or failure, ends the pending request and closes the refresh
        // header.
        requestPending = false;
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }

        if (resp.isSuccessCode()) {
            if (resp.data != null) {
                // A first-page answer replaces the grid's items, and later pages are appended.
                if (pageStartNum == 0) {
                    productAdapter.clear();
                }
                productAdapter.addAll(resp.data.list);
                // The second argument is true only when this page brought at least one item.
                if (resp.data.list != null && resp.data.list.size() > 0) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // The next request starts where the answer says, not at pageStartNum plus
                // PAGE_SIZE; for example, an answer with startNum 10 makes the next load-more ask
                // from 10.
                pageStartNum = resp.data.startNum;
            }
        } else {
            ToastUtils.showErrorToast(context, getString(R.string.text_network_error));
        }
        dismissDialog();
    }
}
