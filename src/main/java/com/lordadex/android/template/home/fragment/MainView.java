/*
 * Builds the home screen: a pull-to-refresh list of home-page sections under a title bar with a
 * search box, a scan button, a message button and a distribution button. On refresh, a home-page
 * request and a hot-search request go out, and their answers come back as EventBus events. The
 * onEvent methods fill the HomeMainAdapter wrapped by LoadMoreWrapperAdapter and stop the refresh
 * header. Hot-search texts rotate through the search hint by a self-rescheduling Handler, which
 * pauses while the view is off the window. Views, list and refresh layout are set up only by the
 * one-argument constructor; the two-argument one just inflates the layout and registers for
 * events.
 */
package com.lordadex.android.template.home.fragment;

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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanHomeMain;
import com.lordadex.android.template.bean.BeanHomeSeckillResponse;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanProductMainList;
import com.lordadex.android.template.bean.BeanProductSearchHotSearch;
import com.lordadex.android.template.bean.BeanThemeTopSkin;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.home.adapter.HomeMainAdapter;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;
import com.lordadex.android.template.user.activity.ScanCodeCaptureActivity;
import com.lordadex.android.template.user.activity.TemplateMessageCentreActivity;

import de.greenrobot.event.EventBus;

import api.ProductApi;
import request.ProductRequestManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MainView extends ApView {
    private static final String TAG = MainView.class.getSimpleName();
    public static final int TYPE_DEFAULT = 0;
    private PtrClassicFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    private LoadMoreWrapperAdapter wrapAdapter;
    private HomeMainAdapter homeAdapter;
    private View titleView;

    private LinearLayout searchView;

    private ImageView searchRightImage;
    private RelativeLayout searchRightLayout;

    private TextView searchText;
    private ImageView logoImage;

    private ImageView searchImage;
    private ImageView notifyImage;
    private ImageView distImage;

    /**
     * True while the title bar shows the collapsed layout (logo and right-hand layout visible,
     * search box gone). setCollapsed compares against it to skip calls that ask for the state
     * already shown.
     */
    private boolean isStatusChanged = false;
    private int pageSize = 10;

    /**
     * Drives the rotating search hint with message 0. It is null when no rotation is set up, and
     * setSearchHints replaces it for each new hints array.
     */
    private Handler hintHandler;
    /**
     * Index of the hint shown by the next message. It wraps back to 0 after the last hint.
     */
    private int hintIndex = 0;
    /**
     * Set when detaching removed a pending hint message, so onAttachedToWindow knows to restart
     * the rotation.
     */
    private boolean hintsPaused = false;

    /**
     * Only inflates the layout and registers this view on the default EventBus. bindViews,
     * initRecyclerView and initPtrLayout are called only from the one-argument constructor.
     */
    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.t_main_view);

        EventBus.getDefault().register(this);
    }

    /**
     * initRecyclerView runs before initPtrLayout for two reasons: recyclerView must be set when
     * checkCanDoRefresh reads it, and homeAdapter must exist when the answers to the posted auto
     * refresh arrive.
     */
    public MainView(Context context) {
        this(context, null);
        bindViews();
        initRecyclerView();
        initPtrLayout();
    }

    /**
     * Starts both requests without waiting for them. Results return as BeanHomeMain and
     * BeanProductSearchHotSearch events. The hot-search request carries TAG so onEvent can ignore
     * answers meant for other screens.
     */
    private void refreshData() {
        ProductRequestManager.getInstance().requestHomeMain();
        ProductApi.getInstance().requestHotSearch(TAG);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.mainRV);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // homeAdapter holds the content, and the wrapper adds a load-more footer whose callback
        // hands paging to homeAdapter.loadMore. Change notifications go through wrapAdapter
        // because that is the adapter the RecyclerView holds.
        homeAdapter = new HomeMainAdapter();
        wrapAdapter = new LoadMoreWrapperAdapter<HomeMainAdapter>(homeAdapter);
        wrapAdapter.setContext(context);
        wrapAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (homeAdapter != null) {
                    homeAdapter.loadMore();
                }
            }
        });
        recyclerView.setAdapter(wrapAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // show the back-to-top button only after scrolling down far enough
                if (recyclerView.computeVerticalScrollOffset() < 2048) {
                    // The threshold of 2048 is in the units computeVerticalScrollOffset reports.
                    // For example, an offset of 3000 shows the button and scrolling back to 1000
                    // hides it. The visibility checks avoid setting the same state on every scroll
                    // callback.
                    if (findViewById(R.id.backTopBtn).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.backTopBtn).setVisibility(GONE);
                    }
                } else {
                    if (findViewById(R.id.backTopBtn).getVisibility() == GONE) {
                        findViewById(R.id.backTopBtn).setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    private void initPtrLayout() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        // The factory returns the header view together with its UI handler. Both are attached
        // below so the header follows the pull and refresh states.
        final PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when recyclerView is scrolled to its top. The check uses
                // the field rather than the passed content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With pull-to-refresh off, refresh starts on release rather than as soon as the pull
        // passes the threshold. The header is then kept visible until onEvent(BeanHomeMain) calls
        // refreshComplete.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // Triggers the first load without a user pull: autoRefresh calls onRefreshBegin, which
        // calls refreshData.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    // cycles the search box hint through the given texts every 5 seconds
    private void setSearchHints(final String[] hints) {
        // Stops the rotation from any earlier hints array by removing its pending message and
        // resetting the index and pause flag. The new array therefore always starts at its first
        // hint.
        if (hintHandler != null) {
            hintHandler.removeMessages(0);
            hintIndex = 0;
            hintHandler = null;
            hintsPaused = false;
        }

        // A null or empty array shows the fixed prompt string and starts no rotation.
        if (hints != null && hints.length > 0) {
            if (hintHandler == null) {
                // A new handler is made for each hints array, so handleMessage reads the latest one.
                hintHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Example with three hints: hintIndex goes 0, 1, 2, and then the test 2 >=
                        // 2 wraps it back to 0.
                        searchText.setText(hints[hintIndex]);
                        hintIndex = hintIndex >= (hints.length - 1) ? 0 : hintIndex + 1;
                        // Each shown hint schedules the next one 5000 ms later through the field.
                        // The loop runs until removeMessages(0) is called on this handler.
                        hintHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                };
            }

            // The first hint appears at once rather than after the 5-second delay.
            hintHandler.sendEmptyMessage(0);
        } else {
            searchText.setText(R.string.please_input_product_name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers with EventBus again if it is not registered, so the onEvent methods keep
        // running.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a rotation that onDetachedFromWindow paused. Message 0 shows the hint at
        // hintIndex at once, continuing where the rotation stopped.
        if (hintsPaused) {
            hintsPaused = false;
            hintHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a pending message counts as a running rotation. Removing it stops the loop while
        // the view is off the window, and hintsPaused lets onAttachedToWindow resume it.
        if (hintHandler != null && hintHandler.hasMessages(0)) {
            hintHandler.removeMessages(0);
            hintsPaused = true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets the title buttons for the current login and distributor state.
        updateButtons();
    }

    /**
     * Handles the home-page answer. The header is stopped first so it clears on failure as well as
     * success; the null check covers views built without initPtrLayout. On success the template
     * replaces the adapter's sections and load more is turned on. On failure a toast shows desc
     * when it is non-empty.
     */
    public synchronized void onEvent(BeanHomeMain main) {
        LogUtil.debug("MainView BeanHomeMain:" + main);
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
        if (main.isSuccessCode() && main.data != null) {
            homeAdapter.setTemplate(main.data.template);
            wrapAdapter.notifyDataSetChanged();
            wrapAdapter.setLoadMoreEnabled(true);
        } else {
            if (!TextUtils.isEmpty(main.desc)) {
                ToastUtils.show(context, main.desc);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onEventMainThread(BeanThemeTopSkin skinBean) {
        // Theme type 0 keeps the default look, so skins apply only for other types.
        if (AppInfoUtil.getThemeType() == 0) {
            return;
        }

        List<Bitmap> bitmaps = skinBean.bitmapList;
        // The bitmaps are applied only as a full set of six, in fixed order: distribution icon,
        // notification icon, right-hand icon, search icon, search box background, logo.
        if (bitmaps != null && bitmaps.size() == 6) {
            distImage.setImageBitmap(bitmaps.get(0));
            notifyImage.setImageBitmap(bitmaps.get(1));
            searchRightImage.setImageBitmap(bitmaps.get(2));
            searchImage.setImageBitmap(bitmaps.get(3));
            searchView.setBackground(new BitmapDrawable(getResources(), bitmaps.get(4)));
            logoImage.setImageBitmap(bitmaps.get(5));
        }

        // A missing or malformed color string is caught and logged instead of thrown, so the icons
        // applied above stay in place.
        try {
            titleView.setBackgroundColor(Color.parseColor(skinBean.topBackGround));
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setCollapsed(boolean isCollapsed) {
        // A call with the state already shown returns at once, so the fade-in runs only on a real
        // change.
        if (isStatusChanged == isCollapsed) {
            return;
        }

        LogUtil.error("change status");

        // Collapsed: the logo and the right-hand layout take the search box's place. The box's
        // animation is cleared before it is hidden.
        if (isCollapsed) {
            logoImage.setVisibility(View.VISIBLE);
            searchView.setAnimation(null);
            searchView.setVisibility(GONE);
            searchRightLayout.setVisibility(View.VISIBLE);

            isStatusChanged = true;
        } else {
            logoImage.setVisibility(View.GONE);
            searchView.setVisibility(VISIBLE);

            // Expanding fades the search box in from 10% to full opacity over 1.5 seconds.
            Animation anim = new AlphaAnimation(0.1f, 1f);
            anim.setDuration(1500);

            searchView.setAnimation(anim);
            searchRightLayout.setVisibility(View.GONE);

            isStatusChanged = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindViews() {
        titleView = findViewById(R.id.titleView);

        // Sets the initial distribution icon visibility. updateButtons sets it again from login
        // state, using GONE rather than INVISIBLE.
        if (AppInfoUtil.isDistributor()) {
            findViewById(R.id.distBtn).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.distBtn).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.distBtnRL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DistributionActivity.class);
                intent.putExtra("ENTER_ACTION", "FROM_B2C");
                intent.putExtra("EXTRA_PTAG", "13013.5.1");
                context.startActivity(intent);
                // The transition is set on the hosting activity right after startActivity so that
                // it applies to this launch.
                getActivity().overridePendingTransition(R.anim.flip_horizontal_in, R.anim.flip_horizontal_out);
            }
        });
        findViewById(R.id.searchView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductSearchResultActivity.class);
                intent.putExtra("EXTRA_ACTION", "ENTER_FROM_MAIN_VIEW");
                // The hint currently shown is passed as the hot search term, so the result screen
                // gets whichever rotating text was visible when the box was tapped.
                intent.putExtra("EXTRA_HOT_SEARCH", searchText.getText().toString());
                intent.putExtra("EXTRA_PTAG", "13023.4.1");
                context.startActivity(intent);
            }
        });
        findViewById(R.id.notifyBtnRL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.AnalyticsTracker.getInstance().track("11013.1.1 ", AppInfoUtil.getUserId());
                // The message centre needs a login. Without one, LoginNavigator is called with
                // context cast to Activity, so this view needs an Activity context.
                if (AppInfoUtil.isLoggedIn()) {
                    Intent intent = new Intent(context, TemplateMessageCentreActivity.class);
                    context.startActivity(intent);
                } else {
                    LoginNavigator.toLogin((Activity) context);
                }
            }
        });
        findViewById(R.id.backTopBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    // Jumps to the top without smooth scrolling. The scroll listener then hides
                    // this button once the offset falls under the threshold.
                    recyclerView.scrollToPosition(0);
                }
            }
        });

        logoImage = (ImageView) this.findViewById(R.id.logoIV);
        distImage = (ImageView) this.findViewById(R.id.distBtn);

        searchImage = (ImageView) this.findViewById(R.id.searchIV);
        searchText = (TextView) this.findViewById(R.id.searchTV);
        notifyImage = (ImageView) this.findViewById(R.id.notifyBtn);
        searchView = (LinearLayout) this.findViewById(R.id.searchView);
        distImage = (ImageView) this.findViewById(R.id.distBtn);

        searchRightImage = (ImageView) this.findViewById(R.id.searchRightIV);
        searchRightLayout = (RelativeLayout) this.findViewById(R.id.searchRightRL);
        searchRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanCodeCaptureActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Logged-in distributors get the distribution button and no notification button; everyone else
     * gets the notification button. Returns early when context is null.
     */
    public void updateButtons() {

        if (context == null) {
            return;
        }

        if (AppInfoUtil.isLoggedIn()) {
            if (AppInfoUtil.isDistributor()) {
                findViewById(R.id.distBtn).setVisibility(View.VISIBLE);
                findViewById(R.id.distBtnRL).setVisibility(VISIBLE);
                findViewById(R.id.notifyBtnRL).setVisibility(View.GONE);
            } else {
                findViewById(R.id.distBtn).setVisibility(View.GONE);
                findViewById(R.id.distBtnRL).setVisibility(GONE);
                findViewById(R.id.notifyBtnRL).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.distBtn).setVisibility(View.GONE);
            findViewById(R.id.distBtnRL).setVisibility(GONE);
            findViewById(R.id.notifyBtnRL).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts only successful hot-search answers with data that are tagged with this view's TAG.
     * Their searchBox array feeds the hint rotation.
     */
    public void onEvent(BeanProductSearchHotSearch hot) {
        if (hot != null && hot.data != null && hot.isEquals(TAG) && hot.isSuccessCode()) {
            setSearchHints(hot.data.searchBox);
        }
    }

    /**
     * extra carries the request type. Type 0 hands the product list with 0 to
     * homeAdapter.setProducts on success and turns load more on. On failure, load more is turned
     * off so the footer stops asking for pages.
     */
    public void onEvent(BeanProductList product) {
        int type = -1;
        try {
            // A null extra fails unboxing and a non-Integer one fails the cast. Both are caught,
            // type stays -1, and no case matches.
            type = (Integer) product.extra;
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (type) {
            case 0:
                if (product.isSuccessCode()) {
                    wrapAdapter.setLoadMoreEnabled(true);

                    homeAdapter.setProducts(product.getProductList(), 0);
                    wrapAdapter.notifyDataSetChanged();
                } else {
                    wrapAdapter.setLoadMoreEnabled(false);

                    if (!TextUtils.isEmpty(product.desc)) {
                        ToastUtils.show(context, product.desc);
                    }
                }
                break;
        }
    }

    /**
     * extra is the adapter position of the section that asked for these products. That item is
     * cast to HomeMainBodyBean and its productList is filled in place. A null or empty list
     * changes nothing.
     */
    public void onEvent(BeanProductMainList product) {
        if (product.isSuccessCode()) {
            if (product.getProductList() != null && !product.getProductList().isEmpty()) {
                HomeMainBodyBean body = (HomeMainBodyBean) homeAdapter.getItems().get((Integer) product.extra);
                body.productList = product.getProductList();
                wrapAdapter.notifyDataSetChanged();
            }
        } else {
            if (!TextUtils.isEmpty(product.desc)) {
                ToastUtils.show(context, product.desc);
            }
        }
    }

    /**
     * Uses the same position scheme as the product-list event. The whole answer is stored in the
     * body section at index extra, and the list is refreshed.
     */
    public void onEvent(BeanHomeSeckillResponse bean) {
        if (bean.isSuccessCode()) {
            HomeMainBodyBean body = (HomeMainBodyBean) homeAdapter.getItems().get((Integer) bean.extra);
            body.seckillProduct = bean;
            wrapAdapter.notifyDataSetChanged();
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastUtils.show(context, bean.desc);
            }
        }
    }
}
