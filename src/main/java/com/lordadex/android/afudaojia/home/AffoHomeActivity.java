/*
 * Shows the home page of a store found from the device location or from a picked address, and
 * pages through products by category. onCreate builds the views and adapters and starts locating.
 * A location fix or an address result calls loadStore, and a successful store event saves the
 * store and triggers a pull-to-refresh whose handler loads the home data. Results arrive as
 * EventBus events handled by the onEvent methods, which only reach this screen between onResume
 * and onPause because registration happens there. Category taps and load-more share pageNo and
 * categorySequence, which loadProducts reads for each page request.
 */
package com.lordadex.android.afudaojia.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.addr.activity.AffoSelectReceiveAddrActivity;
import com.lordadex.android.afudaojia.bean.AffoBeanFindStore;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;
import com.lordadex.android.afudaojia.bean.AffoBeanHomeProduct;
import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;
import com.lordadex.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.lordadex.android.afudaojia.home.adapter.BannerAdapter;
import com.lordadex.android.afudaojia.home.adapter.CategoryAdapter;
import com.lordadex.android.afudaojia.home.adapter.FooterAdapter;
import com.lordadex.android.afudaojia.home.adapter.HotAdapter;
import com.lordadex.android.afudaojia.home.adapter.NoticeAdapter;
import com.lordadex.android.afudaojia.home.adapter.ProductListeners;
import com.lordadex.android.afudaojia.home.adapter.SpaceAdapter;
import com.lordadex.android.afudaojia.home.adapter.TitleAdapter;
import com.lordadex.android.afudaojia.product.activity.AffoBaseCartActivity;
import com.lordadex.android.afudaojia.product.activity.AffoProductSearchResultActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;

import de.greenrobot.event.EventBus;

import api.HomeDataLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class AffoHomeActivity extends AffoBaseCartActivity implements LocationHelper.LocationListener {
    /**
     * Ties startActivityForResult in openAddressSelect to the matching branch in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 100;

    private LocationHelper locationHelper;
    /**
     * Sequence of the last tapped category; loadProducts sends it with every page request,
     * load-more included.
     */
    private String categorySequence;
    private int selectedCategoryIndex;
    /**
     * Next page to request: reset to 1 by a category tap or a home reload, and increased after
     * each category page arrives.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Starts true so the first onResume does not start a second location request next to the one
     * onCreate starts.
     */
    private boolean resumeRefresh = true; // 为 false 时，页面恢复时重新开始定位
    /**
     * Created for the first non-empty hint list and reused afterwards; each message it handles
     * shows one hint and posts the next.
     */
    private Handler carouselHandler;
    /**
     * Index of the hint the next carousel message will show.
     */
    private int carouselIndex = 0;

    // UI
    private TextView titleText;
    private ImageView titleRightIcon;
    private TextView storeNameText;
    private LinearLayout searchLayout;
    private TextView searchText;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private LinearLayout noServiceLayout;
    private TextView changeAddrText;
    private TextView lookOtherText;
    private LinearLayout networkErrorLayout;
    private TextView tryRefreshText;
    private PtrClassicFrameLayout ptrFrame;

    private MultiItemAdapter recyclerAdapter;
    private HotAdapter hotAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Wraps recyclerAdapter to add load-more; this is the adapter the RecyclerView holds, so list
     * changes are announced through it.
     */
    private LoadMoreWrapperAdapter wrapperAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.affo_home_activity);

        initView();
        setupRecycler();
        initPullRefresh();

        startLocating();
        // The bottom bar stays hidden until a successful home response calls showBottomView.
        hideBottomView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means events posted while the screen is
        // paused are not handled by it.
        EventBus.getDefault().register(this);

        // Only onLocationServiceDisabled sets the flag false; restarting location here picks up a
        // service the user may have turned on from the settings dialog, then the flag is set back.
        if (!resumeRefresh) {
            locationHelper.startLocation();
            resumeRefresh = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper obtained in startLocating.
        locationHelper.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (REQUEST_CODE_SELECT_ADDRESS == requestCode) {
                // The picked place replaces the located one: its shortened name goes into the
                // title and a store is looked up from its coordinates without a city code.
                AffoBeanSelectLocationItem location = data.getParcelableExtra("RESULT_ADDRESS");
                titleText.setText(abbreviate(location.name));
                loadStore(location.longitude, location.latitude, null);

                // If the empty state is showing, only its no-service part is hidden; the store
                // response decides the rest.
                if (noDataLayout.getVisibility() == View.VISIBLE) {
                    noServiceLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.changeAddrTV:
                openAddressSelect();
                break;
            case R.id.lookOtherTV:
                finish();
                break;
            case R.id.titleTV:
                // The location error branch hides this icon, so after a failed fix a tap on the
                // title does nothing.
                if (titleRightIcon.getVisibility() == View.GONE) {
                    return;
                }
                openAddressSelect();
                break;
            case R.id.tryRefreshTV:
                // Retries locating and shows the locating text until onLocationChanged replaces
                // it.
                locationHelper.startLocation();
                networkErrorLayout.setVisibility(View.GONE);
                titleText.setText(getString(R.string.affo_home_is_located));
                break;
            case R.id.searchLL:
                Intent intent = new Intent(this, AffoProductSearchResultActivity.class);
                intent.putExtra("EXTRA_ACTION", "ENTER_FROM_HOME");
                // The carousel hint shown at that moment is passed along as the hot search term.
                intent.putExtra("EXTRA_HOT_SEARCH", searchText.getText().toString());
                intent.putExtra("EXTRA_PTAG", "13008.1.1");
                startActivity(intent);
                break;
            case R.id.bottomItemRL:
            // Cart bar clicks are left to the base cart activity; ids not listed here do nothing.
            case R.id.toPayBtn:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errorCode, String message) {
        // Code 0 is a successful fix; the city code is sent with the coordinates to find a store.
        if (errorCode == 0) {
            titleText.setText(abbreviate(getLocationName(tencentLocation)));
            titleRightIcon.setVisibility(View.VISIBLE);
            LogUtil.info("location info-->" + tencentLocation.toString());

            loadStore(tencentLocation.getLongitude(), tencentLocation.getLatitude(), tencentLocation.getCityCode());
        } else if (errorCode == 1 || errorCode == 2 || errorCode == 4 || errorCode == 404) {
            titleText.setText(getString(R.string.affo_home_location_error));
            titleRightIcon.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noServiceLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);

            hideBottomView();
            ToastUtils.show(context, getString(R.string.text_network_error));
        }
        // Every callback stops locating, so one request yields one result; tryRefresh and onResume
        // start it again.
        locationHelper.stopLocation();
    }

    @Override
    public void onLocationServiceDisabled(String provider, int status, String message) {
        // Cleared so that the next onResume restarts locating.
        resumeRefresh = false;
        showLocationDialog();
    }

    public void onEvent(AffoBeanHome event) {
        // Ends the pull-to-refresh animation whether or not the load succeeded.
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        if (event.isSuccessCode()) {
            recyclerView.scrollToPosition(0);
            showSearchHints(event.data.carouselContent);

            // A new home page drops the hot and category items of the previous one and restarts
            // paging at 1 before the list is replaced.
            hotAdapter.clear();
            categoryAdapter.clear();
            pageNo = 1;
            refreshCart();
            recyclerAdapter.replaceAll(event.data.list);
            wrapperAdapter.notifyDataSetChanged();
            showBottomView();
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }
    }

    public void onEvent(AffoBeanFindStore event) {
        if (event.isSuccessCode()) {
            storeNameText.setText(event.data.displayName);
            // The store id and name are saved first; autoRefresh then runs the handler set in
            // initPullRefresh, whose onRefreshBegin calls initData to load the home page.
            LocalStoreUtils.saveStoreId(event.data.storeId);
            LocalStoreUtils.saveStoreName(event.data.displayName);

            noDataLayout.setVisibility(View.GONE);

            ptrFrame.autoRefresh();
        } else {
            // No store: the name is cleared and the no-service state takes the place of the
            // network error state.
            storeNameText.setText("");
            noDataLayout.setVisibility(View.VISIBLE);
            noServiceLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);

            hideBottomView();

            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.show(context, event.desc);
            }
        }
    }

    public void onEvent(AffoBeanHomeProduct event) {
        if (event.isSuccessCode()) {
            // Events matching 9 fill the hot section; events matching 11 are the paged category
            // results that loadProducts requests.
            if (event.isEquals(9)) {
                hotAdapter.setItems(event.data.list);
            } else if (event.isEquals(11)) {
				// A missing page turns off load-more and leaves pageNo unchanged.
				if (event.data == null || event.data.list == null) {
					wrapperAdapter.setLoadMoreEnabled(false);
					return;
				}
                // Page 1 replaces the category section and later pages append. Example: a category
                // tap sets pageNo to 1, the first response replaces the items and makes pageNo 2,
                // and the next load-more requests page 2 and appends.
                if (pageNo == 1) {
                    categoryAdapter.getSection().replaceItems(event.data.list);
                } else {
                    categoryAdapter.getSection().appendItems(event.data.list);
                }
                wrapperAdapter.notifyDataSetChanged();
                // An empty page turns off load-more, yet pageNo still advances below.
                if (event.data.list.size() > 0) {
                    wrapperAdapter.setLoadMoreEnabled(true);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(false);
                }
                pageNo++;
            }
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }
    }

    private void initView() {
        titleText = findViewById(R.id.titleTV);
        titleRightIcon = findViewById(R.id.titleRightIV);
        storeNameText = findViewById(R.id.storeNameTV);
        searchLayout = findViewById(R.id.searchLL);
        searchText = findViewById(R.id.searchTV);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        findViewById(R.id.backBtn).setOnClickListener(this);
        titleText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        initEmptyViews();
    }

    /**
     * Cuts text longer than 8 characters to its first 8 plus "..."; a 12-character name becomes 11
     * characters, and null or shorter text comes back unchanged.
     */
    private String abbreviate(String text) {
        if (text != null && text.length() > 8) {
            text = text.substring(0, 8) + "...";
        }
        return text;
    }

    private void openAddressSelect() {
        Intent intent = new Intent(this, AffoSelectReceiveAddrActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
    }

    private void showLocationDialog() {
        final CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .setContext(context)
                .setTitle(context.getString(R.string.app_tip))
                .setTitleGravity(Gravity.CENTER)
                .setMessage(context.getString(R.string.affo_home_open_location_service))
                .setMessageGravity(Gravity.CENTER)
                .setNegativeText(R.string.text_cancel)
                .setPositiveText(R.string.text_confirm)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .build();
        // The positive button opens system settings and the negative button closes this screen.
        dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int tag, int which, Dialog dialog) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    private void initData() {
        // Called only from onRefreshBegin, so every home reload goes through the pull-to-refresh
        // frame.
        HomeDataLoader.getInstance().loadHome();
    }

    private void setupRecycler() {
        // The hot and category adapters are kept in fields because product events update them
        // directly; the other delegates are only registered.
        recyclerAdapter = new MultiItemAdapter<Object>(this, new ArrayList<>());
        hotAdapter = new HotAdapter();
        categoryAdapter = new CategoryAdapter();

        recyclerAdapter.addDelegate(new BannerAdapter());
        recyclerAdapter.addDelegate(new NoticeAdapter());
        recyclerAdapter.addDelegate(hotAdapter);
        recyclerAdapter.addDelegate(new SpaceAdapter());
        recyclerAdapter.addDelegate(new TitleAdapter());
        recyclerAdapter.addDelegate(categoryAdapter);
        recyclerAdapter.addDelegate(new FooterAdapter());

        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(AffoBeanHome.HomeSubitem item, int index) {
                if (selectedCategoryIndex != index) {
                    selectedCategoryIndex = index;
                }

                // The tapped category's sequence becomes the filter for loadProducts, and paging
                // restarts at 1.
                categorySequence = item.sequence;
                pageNo = 1;
                loadProducts();
            }
        });

        categoryAdapter.setOnProductClickListener(new ProductListeners.OnProductClickListener() {
            @Override
            public void onProductClick(View view, AffoBeanProductItem item) {
                // Tapping a product adds it to the cart by its item code.
                addToCart(item.itemCode);
            }
        });

        wrapperAdapter = new LoadMoreWrapperAdapter(recyclerAdapter);
        wrapperAdapter.setContext(this);
        // Each load-more asks for the page in pageNo under the current category.
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadProducts();
            }
        });

        recyclerView.setAdapter(wrapperAdapter);
    }

    private void initPullRefresh() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        final PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrame);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Checks the list rather than the content view passed in, so a pull only starts
                // when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, header);
            }
        });
        // Horizontal drags do not start a pull.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(headerHolder.getView());
        ptrFrame.addPtrUIHandler(headerHolder.getPtrUIHandler());

        // Refresh begins on release rather than as soon as the pull is deep enough, and the header
        // stays visible until refreshComplete.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    private String getLocationName(TencentLocation tencentLocation) {
        // Uses the name of the first point of interest, falling back to the street when that list
        // is null or empty.
        List<TencentPoi> locationInfoList = tencentLocation.getPoiList();
        if (locationInfoList != null && locationInfoList.size() != 0) {
            return locationInfoList.get(0).getName();
        }
        return tencentLocation.getStreet();
    }

    private void startLocating() {
        locationHelper = LocationHelper.getInstance(this);
        // The listener is added before locating starts, so the first result reaches
        // onLocationChanged.
        locationHelper.addListener(this);
        locationHelper.startLocation();
    }

    private void loadProducts() {
        // The product handler checks for tag 11 to route this response into the category section.
        HomeDataLoader.getInstance().fetchProducts(AffoBeanHomeProduct.buildParam(categorySequence, pageNo, pageSize),
                11);
    }

    private void loadStore(double longitude, double latitude, String city) {
        // The city is null when the place comes from address selection.
        HomeDataLoader.getInstance().findStore(AffoBeanFindStore.buildParam(longitude, latitude, city));
    }

    private void initEmptyViews() {
        noDataLayout = findViewById(R.id.noDataRL);
        noServiceLayout = findViewById(R.id.noServiceLL);
        changeAddrText = findViewById(R.id.changeAddrTV);
        lookOtherText = findViewById(R.id.lookOtherTV);

        networkErrorLayout = findViewById(R.id.networkErrorLL);
        tryRefreshText = findViewById(R.id.tryRefreshTV);
        changeAddrText.setOnClickListener(this);
        lookOtherText.setOnClickListener(this);
        tryRefreshText.setOnClickListener(this);
    }

    private void showSearchHints(final String[] hint) {
        // Stops any running carousel and resets the index, so a new hint list starts from its
        // first entry and no second loop runs.
        if (carouselHandler != null) {
            carouselHandler.removeMessages(0);
            carouselIndex = 0;
        }

        // With no hints a fixed prompt is shown and no carousel runs.
        if (hint == null || hint.length <= 0) {
            searchText.setText(R.string.please_input_product_name);
        } else {
            if (carouselHandler == null) {
                // Each message shows one hint, advances the index, wrapping to 0 after the last,
                // and posts the next message in 5000 ms; with three hints the order is 0, 1, 2, 0.
                carouselHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        searchText.setText(hint[carouselIndex]);
                        carouselIndex = (carouselIndex >= hint.length - 1) ? 0 : carouselIndex + 1;
                        carouselHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                };
            }
            carouselHandler.sendEmptyMessage(0);
        }
    }
}
