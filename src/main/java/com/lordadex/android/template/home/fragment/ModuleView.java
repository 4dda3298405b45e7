/*
 * Builds a module screen showing one module type in a pull-to-refresh list. The mode given at
 * construction picks the duty-fee or direct-mail key, and each refresh requests that module.
 * Answers arrive as EventBus events that fill ModuleAdapter through LoadMoreWrapperAdapter: the
 * module answer is taken only when its tag matches the current key, and product events supply the
 * first page and later appended pages. The shared layout's title bar is hidden. Setup happens only
 * in the one-argument and int constructors, and the view unregisters from EventBus in onDestroy.
 */
package com.lordadex.android.template.home.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.BitmapUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanModele;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanProductMainList;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.home.adapter.ModuleAdapter;

import de.greenrobot.event.EventBus;

import request.ProductRequestManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ModuleView extends ApView {
    private static final String TAG = ModuleView.class.getSimpleName();
    /**
     * Request key for the current mode, set by loadData before each request. onEvent(BeanModele)
     * compares answers against it, so it is null until the first refresh begins.
     */
    public String type;
    /**
     * Mode values for the int constructor. Any value other than MODE_DUTY_FEE, MODE_OTHER
     * included, loads direct mail.
     */
    public static final int MODE_DIRECT_MAIL = 0;
    public static final int MODE_DUTY_FEE = 1;
    public static final int MODE_OTHER = 2;
    public static final String DIRECT_MAIL_KEY = "direct_mail";
    public static final String DUTY_FEE_KEY = "duty_fee";

    private PtrClassicFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    private LoadMoreWrapperAdapter wrapAdapter;
    private ModuleAdapter moduleAdapter;
    private View titleView;

    private ImageView notifyTagImage;
    private ImageView logoImage;
    private int mode;
    private final BitmapUtils helper;

    private boolean isLoaded = false;
    private int currentPage = 0;

    /**
     * Stays empty until a non-empty first page arrives from the type-0 product event. While it is
     * empty, appended pages turn load more off.
     */
    private List<ProductItem> productList = new ArrayList<>();

    /**
     * Defaults to direct-mail mode, inflates the shared layout and registers for events. Binding
     * and list setup are left to the other constructors.
     */
    public ModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = MODE_DIRECT_MAIL;// 直邮
        setContentView(R.layout.t_main_view);

        EventBus.getDefault().register(this);
        helper = new BitmapUtils();
    }

    public ModuleView(Context context) {
        this(context, null);
        bindViews();
        initRecyclerView();
        initPtrLayout();
    }

    /**
     * mode is set after the delegated constructor's default and before initPtrLayout, because the
     * auto refresh that initPtrLayout posts reads it through loadData.
     */
    public ModuleView(Context context, int mode) {
        this(context, null);
        this.mode = mode;
        bindViews();
        initRecyclerView();
        initPtrLayout();
    }

    /**
     * Example: MODE_DUTY_FEE gives the key duty_fee, while MODE_DIRECT_MAIL and MODE_OTHER both
     * give direct_mail.
     */
    private void loadData() {
        if (mode == MODE_DUTY_FEE) {
            type = DUTY_FEE_KEY;// 关税
        } else {
            type = DIRECT_MAIL_KEY;// 直邮
        }
        ProductRequestManager.getInstance().requestModule(type);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.mainRV);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The wrapper's load-more footer hands paging to moduleAdapter.loadMore. Change
        // notifications go through wrapAdapter, the adapter the RecyclerView holds.
        moduleAdapter = new ModuleAdapter();
        wrapAdapter = new LoadMoreWrapperAdapter<ModuleAdapter>(moduleAdapter);
        wrapAdapter.setContext(context);
        wrapAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (moduleAdapter != null) {
                    moduleAdapter.loadMore();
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
                    // The threshold of 2048 is in computeVerticalScrollOffset units. The button
                    // appears past it and hides again below it, and the visibility checks avoid
                    // redundant updates on each scroll callback.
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
        final PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when recyclerView is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        // The first load runs without a user pull: autoRefresh leads to onRefreshBegin and then
        // loadData.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registration made in the two-argument constructor, so the bus stops
        // delivering events to this view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes only the answer for this view's type; stops the refresh header first so it clears on
     * success and failure alike.
     */
    public synchronized void onEvent(BeanModele main) {
        if (!main.isEquals(type)) {
            return;
        }
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
        if (main.isSuccessCode() && main.data != null) {
            // The module list replaces the adapter's modules. Load more is turned on only after a
            // successful answer.
            moduleAdapter.setModules(main.data.list);
            wrapAdapter.notifyDataSetChanged();
            wrapAdapter.setLoadMoreEnabled(true);
        } else {
            if (!TextUtils.isEmpty(main.desc)) {
                ToastUtils.show(context, main.desc);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindViews() {
        titleView = findViewById(R.id.titleView);

        findViewById(R.id.backTopBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });

        notifyTagImage = (ImageView) this.findViewById(R.id.notifyTagIV);
        logoImage = (ImageView) this.findViewById(R.id.logoIV);
        // The shared t_main_view layout is reused, but its title bar is hidden on this screen.
        titleView.setVisibility(View.GONE);
    }

    /**
     * extra gives the request type; a missing or non-Integer extra leaves -1 and the event is
     * dropped. For type 0, a non-empty list becomes productList and the adapter's products with
     * load more on, while an empty list or a failure turns load more off.
     */
    public void onEvent(BeanProductList product) {
        int type = -1;
        try {
            type = (Integer) product.extra;
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (type) {
            case 0:
                if (product.isSuccessCode()) {
                    if (!product.getProductList().isEmpty()) {
                        productList = product.getProductList();
                        moduleAdapter.setProducts(product.getProductList(), 0);
                        wrapAdapter.notifyDataSetChanged();
                        wrapAdapter.setLoadMoreEnabled(true);
                    } else {
                        wrapAdapter.setLoadMoreEnabled(false);
                    }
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
     * Appends later pages. Example: after a stored first page of 10 items, productList is
     * non-empty and load more stays on after the append; with no stored first page, load more is
     * turned off. A failure only shows desc and leaves load more as it was.
     */
    public void onEvent(BeanProductMainList product) {
        if (product.isSuccessCode()) {
            if (product.getProductList() != null && !product.getProductList().isEmpty()) {
                moduleAdapter.appendProducts(product.getProductList());
                if (productList.isEmpty()) {
                    wrapAdapter.setLoadMoreEnabled(false);
                }
            }
        } else {
            if (!TextUtils.isEmpty(product.desc)) {
                ToastUtils.show(context, product.desc);
            }
        }
    }
}
