/*
 * Shows a two-column, paged grid of products that can be bought with one coupon or within one
 * activity, picked by the searchType intent extra. The user can narrow it by keyword, sort order
 * and a right-hand filter drawer of brands, attributes, origins and price. Every load goes out
 * through ProductApi and comes back as an EventBus event to one of the onEvent methods, which only
 * receive while the activity is resumed. The paging offsets pageStart, brandStartNum,
 * searchFilterStartNum and countryStartNum are shared between requests and their responses: a
 * request reads the offset, the response overwrites it with the server's startNum, and a new
 * keyword search resets them to 0. Search history is one comma-separated string in AppInfoUtil,
 * rebuilt into tappable rows whenever the search box gains focus.
 */
package com.lordadex.android.template.product.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.FlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagFlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagView;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanFilterBrandItem;
import com.lordadex.android.template.bean.BeanFilterBrandList;
import com.lordadex.android.template.bean.BeanFilterCountryItem;
import com.lordadex.android.template.bean.BeanFilterCountryList;
import com.lordadex.android.template.bean.BeanFilterSearchItem;
import com.lordadex.android.template.bean.BeanFilterSearchList;
import com.lordadex.android.template.bean.BeanProductSearchHotSearch;
import com.lordadex.android.template.bean.BeanProductSearchItemList;
import com.lordadex.android.template.bean.BeanProductSearchLinkWord;
import com.lordadex.android.template.bean.BeanUserCoupon;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.product.adapter.SaleAttributeAdapter;
import com.lordadex.android.template.product.bean.SaleAttributeVo;
import com.lordadex.android.template.product.view.FilterHeaderView;
import com.lordadex.android.template.product.view.NoScrollGridview;
import com.lordadex.android.template.product.view.RightSideslipChildLay;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ProductApi;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener so the history rows, their delete buttons, the clear-history
 * icon, the cancel view and the clear-text icon all share the single onClick dispatcher below.
 */
public class CanUseCouponProductSearchResultActivity extends ApActivity implements View.OnClickListener {

    /**
     * Value of EXTRA_ACTION that makes bindSearchListeners focus the search box and open the
     * history panel on launch; any other value, or no extra, skips that step.
     */
    public static final String              EXTRA_ENTER_FROM_MAIN_VIEW      = "ENTER_FROM_MAIN_VIEW";

    public static final String              EXTRA_ACTION                    = "EXTRA_ACTION";

    public static final String              EXTRA_HOT_SEARCH                = "EXTRA_HOT_SEARCH";

    public static final String              EXTRA_QRY_TEXT                  = "qryText";

    public static final String              EXTRA_CATEG_ID                  = "categId";

    public static final String              EXTRA_SECOND_CATEG_ID           = "secondCategId";

    /**
     * Page size for every product request, and also the cap on how many history keywords
     * loadHistory keeps; a product page shorter than this turns load-more off.
     */
    private static final int                PAGE_SIZE                       = 10;

    /**
     * Page size for the brand, attribute and origin filter lists; a filter page of at least this
     * many items tells the popup list that more can be loaded.
     */
    private static final int                PAGE_SIZE_LARGE                 = 20;

    /**
     * Passed to ProductApi.cancelRequests and compared against hot-search events, so hot-search
     * responses carrying another tag are ignored.
     */
    private static final String             TAG                             = "ProductSearchResultActivity";

    private RecyclerView                    productRecycler;

    private ProductGridAdapter              productAdapter;

    private LoadMoreWrapperAdapter          wrapperAdapter;

    private EditText                        searchEdit;

    private TextView                        filter_sure, filter_reset;

    private TextView                        emptyText;

    private ScrollView                      searchScroll;

    private LinearLayout                    hotAndHistoryLayout, historyLayout, historyContainer, hotSearchLayout;

    private FillListView                    searchAssociationList;

    private ImageView                       clearHistoryButton, brandSortIcon, searchSortIcon, countrySortIcon;

    private NoScrollGridview                brandGrid, searchGrid, countryGrid;

    private FilterHeaderView                filterPanelView;

    private TagFlowLayout                   hotSearchFlow;

    private SimpleListAdapter<String>       associationAdapter;

    /**
     * Offset of the next product page. While it is 0 the next response replaces the grid instead
     * of appending, and each successful product response overwrites it with the server's startNum.
     */
    private int                             pageStart                       = 0;

    private String                          keyword                         = "";

    /**
     * Sort field and order sent with every product request; the FilterHeaderView sort listener
     * replaces both and reloads from the first page.
     */
    private String                          sortType                        = "SALES_VOLUME";

    private String                          sortOrder                       = "ALL";

    private List<String>                    historyKeywords;

    private PopupWindow                     filterPopupWindow;

    private PopupWindow                     sidePopupWindow;

    /**
     * Set from the DATA extra only when searchType is 0; coupon-mode requests, titles and the
     * empty message read couponCode and couponTitle from it, so callers in coupon mode must supply
     * that extra.
     */
    private BeanUserCoupon.CouponItem       coupon;

    private TextView                        canUseText, couponNameText;

    /**
     * Read from the intent only when searchType is non-zero, otherwise both stay empty; activityId
     * is still the value passed to every filter-list request.
     */
    private String                          activityId = "", activityTitle = "";

    /**
     * 0 selects coupon mode (coupon requests and coupon title); any other value selects activity
     * mode keyed by activityId.
     */
    private int                             searchType                      = 0;

    /**
     * Offsets for the next brand, attribute and origin filter pages, each overwritten from its own
     * response's startNum. When all three are 0, opening the drawer empties the filter lists and
     * fetches first pages of all three.
     */
    private int                             brandStartNum                   = 0;

    private int                             countryStartNum                 = 0;

    private int                             searchFilterStartNum            = 0;

    private String                          hotSearchHint;

    private DrawerLayout                    drawerLayout;

    private View                            searchCleanIcon;

    private RelativeLayout                  filterPanel;

    /**
     * Filter arguments built by applyFilters and reused by loadProducts while filtersActive is
     * true, so later pages keep the same filters.
     */
    private String                          brandFilterIds, countryFilterIds, minPriceValue, maxPriceValue, searchFilterNames;

    private boolean                         brandSortDesc                   = false;                       // 侧边栏品牌排序
    private boolean                         searchSortDesc                  = false;                       // 侧边栏筛选属性排序

    private boolean                         countrySortDesc                 = false;                       // 侧边栏原产地排序
    /**
     * Decides whether loadProducts uses the filtered product requests; set on confirm from the
     * current selections, and cleared by a new keyword search, the reset button or a drawer
     * opening with all filter offsets at 0.
     */
    private boolean                         filtersActive                   = false;                       // 筛选过任何

    /**
     * While a price checkbox's click handler writes its range into both price boxes, its flag is
     * true so the price text watchers skip their matching. Without it, writing the minimum before
     * the maximum would briefly see a mismatched pair and uncheck every box, including the one
     * just clicked.
     */
    private boolean                         priceArea1Touched               = false;                       // 价格区间由勾选框填入
    private boolean                         priceArea2Touched               = false;
    private boolean                         priceArea3Touched               = false;

    private EditText                        minPriceEdit, maxPriceEdit;                                    // 最小 最大价格

    private CheckBox                        priceArea1CheckBox, priceArea2CheckBox, priceArea3CheckBox;

    private RecyclerView                    attrRecyclerView;

    /**
     * Backing lists for the three filter grids; filter responses append to them, the popup's
     * confirm replaces one wholesale, and each item keeps its own checked state.
     */
    private List<SaleAttributeVo>           brandAttrs, countryAttrs, searchAttrs;

    private SaleAttributeAdapter            brandAdapter, countryAdapter, searchAdapter;

    private RightSideslipChildLay           filterPopupContent;

    /**
     * Extra arguments passed to every product request and to brand and origin filter requests;
     * submitSearch resets both to empty.
     */
    private String                          extraFilterOne                  = "";

    private String                          extraFilterTwo                  = "";

    /**
     * initView creates the views that updateTitle writes to, and readIntentData must run before
     * updateTitle and loadProducts because both choose between coupon and activity data by
     * searchType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.can_use_coupon_product_search_result_activity_template);

        initView();
        readIntentData();
        updateTitle();

        loadProducts();

        cancelPendingRequests();

        // Fills the history rows once up front; bindSearchListeners then wires focus, keyboard
        // search, sorting and suggestion clicks.
        renderHistory();
        bindSearchListeners();
    }

    /**
     * Shows the coupon title in coupon mode and the activity title otherwise, with the matching
     * caption string beside it.
     */
    private void updateTitle() {

        couponNameText.setText(searchType == 0 ? coupon.couponTitle : activityTitle);
        canUseText.setText(searchType == 0 ? getString(R.string.product_below_can_use) : getString(R.string.product_below_can_part));

    }

    /**
     * Finds and wires every view, including the drawer's filter grids and price controls, then
     * hands off to bindFilterListeners. The three filter lists are created here, so nothing that
     * touches them may run before this method.
     */
    private void initView() {

        findViewById(R.id.cancelView).setOnClickListener(this);
        canUseText = (TextView) findViewById(R.id.tv_can_use);
        couponNameText = (TextView) findViewById(R.id.tv_coupon_name);

        historyLayout = (LinearLayout) findViewById(R.id.showHistoryView);
        clearHistoryButton = (ImageView) findViewById(R.id.clearHistoryBtn);
        searchEdit = (EditText) findViewById(R.id.searchKeywordET);
        if (!TextUtils.isEmpty(this.keyword)) {
            this.searchEdit.setText(this.keyword);
        }
        // The hot-search hint shown as the placeholder is also the keyword submitSearch falls back
        // to when the box is empty.
        if (getIntent().hasExtra(EXTRA_HOT_SEARCH)) {
            hotSearchHint = getIntent().getStringExtra(EXTRA_HOT_SEARCH);
            this.searchEdit.setHint(hotSearchHint);
        }

        historyKeywords = new ArrayList<String>();

        clearHistoryButton.setOnClickListener(this);

        filterPanelView = new FilterHeaderView(this);

        emptyText = (TextView) findViewById(R.id.noDataTV);
        productRecycler = (RecyclerView) findViewById(R.id.productRV);

        // Grid items start empty; the RecyclerView actually uses the LoadMoreWrapperAdapter around
        // this adapter, so data changes are notified on wrapperAdapter.
        productAdapter = new ProductGridAdapter(context, R.layout.common_product_grid_item, new ArrayList<ProductItem>());

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        productRecycler.setLayoutManager(layoutManager);

        wrapperAdapter = new LoadMoreWrapperAdapter<ProductItem>(productAdapter);
        wrapperAdapter.setContext(context);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // A 0 offset means no page has been received yet, and loadProducts with 0 would
                // replace the grid, so load-more does nothing until the first response sets
                // pageStart.
                if (pageStart == 0) {
                    return;
                }
                loadProducts();
            }
        });
        productRecycler.setAdapter(wrapperAdapter);

        searchScroll = (ScrollView) findViewById(R.id.searchSV);
        historyContainer = (LinearLayout) findViewById(R.id.historyLL);

        hotSearchFlow = (TagFlowLayout) findViewById(R.id.hotSearchTL);
        hotSearchLayout = (LinearLayout) findViewById(R.id.showHotSearchView);
        hotSearchFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag set on each hot-word TextView by the hot-search adapter is the word
                // itself, so it is searched directly.
                String rl = (String) view.getTag();
                searchKeyword(rl);
                // The tracked event index is 1-based: the first tag, at position 0, is reported
                // with suffix 1.
                LogUtil.info("position:" + position);
                // 热词位置 热词搜索
                AnalyticsTracker.getInstance().trackEvent(String.format("11006.1.%d", position + 1), AppInfoUtil.getUserId());
                return true;
            }
        });

        searchCleanIcon = (View) findViewById(R.id.searchCleanIV);
        searchCleanIcon.setOnClickListener(this);

        searchAssociationList = (FillListView) findViewById(R.id.searchAssociationLV);
        hotAndHistoryLayout = (LinearLayout) findViewById(R.id.hotAndHistoryLL);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box has text; INVISIBLE keeps its layout
                // space.
                searchCleanIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the trimmed box text, so whitespace-only input counts as empty and brings
                // back the hot and history panel. Any other text sends a suggestion request, and
                // its BeanProductSearchLinkWord event swaps that panel for the suggestion list.
                String keywords = searchEdit.getText().toString().trim();

                if (TextUtils.isEmpty(keywords)) {
                    hotAndHistoryLayout.setVisibility(View.VISIBLE);
                    searchAssociationList.setVisibility(View.GONE);
                } else {
                    ProductApi.getInstance().requestLinkWords(keywords);
                }
            }
        });
        // 右侧 筛选页
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // On open, if no filter page has been fetched for the current search (all three offsets
        // 0), filtersActive is cleared, the lists are emptied and first pages of all three groups
        // are requested. refreshFilterAdapters then clears or keeps the selections depending on
        // filtersActive.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (brandStartNum == 0 && countryStartNum == 0 && searchFilterStartNum == 0) {
                    filtersActive = false;
                    brandAttrs.clear();
                    searchAttrs.clear();
                    countryAttrs.clear();
                    requestSearchData(0);
                }
                refreshFilterAdapters();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });
        filterPanel = (RelativeLayout) findViewById(R.id.right);

        filter_reset = (TextView) findViewById(R.id.filter_reset);
        filter_sure = (TextView) findViewById(R.id.filter_sure);
        brandSortIcon = (ImageView) findViewById(R.id.attr_list_img1);
        searchSortIcon = (ImageView) findViewById(R.id.attr_list_img2);
        countrySortIcon = (ImageView) findViewById(R.id.attr_list_img3);
        brandGrid = (NoScrollGridview) findViewById(R.id.attr_list_grid1);

        searchGrid = (NoScrollGridview) findViewById(R.id.attr_list_grid2);
        countryGrid = (NoScrollGridview) findViewById(R.id.attr_list_grid3);

        priceArea1CheckBox = (CheckBox) findViewById(R.id.price_area1);
        priceArea2CheckBox = (CheckBox) findViewById(R.id.price_area2);
        priceArea3CheckBox = (CheckBox) findViewById(R.id.price_area3);
        minPriceEdit = (EditText) findViewById(R.id.minPrice);
        maxPriceEdit = (EditText) findViewById(R.id.maxPrice);

        // Each grid gets its own SaleAttributeAdapter, redrawn through updateData with its list
        // and that group's sort flag.
        countryAttrs = new ArrayList<SaleAttributeVo>();
        brandAttrs = new ArrayList<SaleAttributeVo>();
        searchAttrs = new ArrayList<SaleAttributeVo>();

        brandAdapter = new SaleAttributeAdapter(this, 0);
        searchAdapter = new SaleAttributeAdapter(this, 1);
        countryAdapter = new SaleAttributeAdapter(this, 2);
        brandGrid.setAdapter(brandAdapter);
        searchGrid.setAdapter(searchAdapter);
        countryGrid.setAdapter(countryAdapter);

        bindFilterListeners();
    }

    /**
     * Wires the filter drawer: grid taps toggle items, sort icons flip each group's order, confirm
     * and reset set filtersActive, and the price checkboxes and text boxes keep each other in
     * step.
     */
    private void bindFilterListeners() {
        // 精选品牌选择
        brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 11 opens the full popup list for brands (type 1) instead of toggling; any
                // other index flips that item's checked state and redraws the grid.
                if (position == 11) { // selected all
                    showFilterPopup(1);
                } else {
                    brandAttrs.get(position).setChecked(!brandAttrs.get(position).isChecked());
                    brandAdapter.updateData(brandSortDesc, brandAttrs);
                }
            }
        });
        // 筛选属性
        searchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as brands: index 11 opens the attribute popup (type 2), other taps
                // toggle one attribute.
                if (position == 11) { // selected all
                    showFilterPopup(2);
                } else {
                    searchAttrs.get(position).setChecked(!searchAttrs.get(position).isChecked());
                    searchAdapter.updateData(searchSortDesc, searchAttrs);
                }
            }
        });
        // 原产地
        countryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule again for origins: index 11 opens the origin popup (type 3), other
                // taps toggle one origin.
                if (position == 11) { // selected all
                    showFilterPopup(3);
                } else {
                    countryAttrs.get(position).setChecked(!countryAttrs.get(position).isChecked());
                    countryAdapter.updateData(countrySortDesc, countryAttrs);
                }
            }
        });

        // 品牌
        brandSortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the brand sort flag and its arrow icon, then the adapter redraws
                // the same list with the new flag; the list itself is not reordered here.
                if (!brandSortDesc) {
                    brandSortDesc = true;
                    brandSortIcon.setImageResource(R.drawable.sort_common_up);
                } else {
                    brandSortDesc = false;
                    brandSortIcon.setImageResource(R.drawable.sort_common_down);
                }
                brandAdapter.updateData(brandSortDesc, brandAttrs);
            }
        });

        // 属性
        searchSortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the attribute group's sort flag and arrow.
                if (!searchSortDesc) {
                    searchSortDesc = true;
                    searchSortIcon.setImageResource(R.drawable.sort_common_up);
                } else {
                    searchSortDesc = false;
                    searchSortIcon.setImageResource(R.drawable.sort_common_down);
                }
                searchAdapter.updateData(searchSortDesc, searchAttrs);
            }
        });

        // 原产地
        countrySortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the origin group's sort flag and arrow.
                if (!countrySortDesc) {
                    countrySortDesc = true;
                    countrySortIcon.setImageResource(R.drawable.sort_common_up);
                } else {
                    countrySortDesc = false;
                    countrySortIcon.setImageResource(R.drawable.sort_common_down);
                }
                countryAdapter.updateData(countrySortDesc, countryAttrs);
            }
        });

        // 确定
        filter_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 品牌选择 筛选属性 原产地 是否筛选过
                boolean select = false;

                // A price range alone marks filters as active, even with an empty brand list.
                if (priceArea1CheckBox.isChecked() || priceArea2CheckBox.isChecked() || priceArea3CheckBox.isChecked() || !TextUtils.isEmpty(minPriceEdit.getText().toString()) || !TextUtils.isEmpty(maxPriceEdit.getText().toString())) {
                    select = true;
                }
                // Any checked item in any of the three groups also counts, so select ends true if
                // a price or at least one item is chosen; for example, no price and one checked
                // origin still give true.
                for (int i = 0; i < brandAttrs.size(); i++) {
                    if (brandAttrs.get(i).isChecked()) {
                        select = true;
                    }
                }
                for (int i = 0; i < searchAttrs.size(); i++) {
                    if (searchAttrs.get(i).isChecked()) {
                        select = true;

                    }
                }
                for (int i = 0; i < countryAttrs.size(); i++) {
                    if (countryAttrs.get(i).isChecked()) {
                        select = true;
                    }
                }
                if (select) {
                    filtersActive = true;
                } else {
                    filtersActive = false;
                }
                // applyFilters requests a fresh first page whichever value select took; later
                // pages follow filtersActive in loadProducts.
                applyFilters();

                filterPanelView.setFilterActive(filtersActive);
                drawerLayout.closeDrawer(filterPanel);
            }
        });
        // 重置
        filter_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only clears the drawer's checks, sort flags and price inputs; the product
                // grid keeps its current results until confirm is pressed.
                filtersActive = false;
                refreshFilterAdapters();
            }
        });

        // 价格区总1
        priceArea1CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug("price_area1:");
                // Checking box 1 writes 60 and 150 into the price boxes and unchecks the other two
                // boxes; unchecking it empties both boxes. The touched flag stays true across
                // these writes and is dropped afterwards.
                priceArea1Touched = true;
                if (priceArea1CheckBox.isChecked()) {
                    minPriceEdit.setText("60");
                    maxPriceEdit.setText("150");
                    priceArea2CheckBox.setChecked(false);
                    priceArea3CheckBox.setChecked(false);
                } else {
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                }
                priceArea1Touched = false;
            }
        });

        // 价格区总2
        priceArea2CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Box 2 works the same way with the range 151 to 280.
                priceArea2Touched = true;
                if (priceArea2CheckBox.isChecked()) {
                    // setChecked does not fire the other boxes' click listeners, so their handlers
                    // don't run and overwrite the prices just written.
                    priceArea1CheckBox.setChecked(false);
                    priceArea3CheckBox.setChecked(false);

                    minPriceEdit.setText("151");
                    maxPriceEdit.setText("280");

                } else {
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                }
                priceArea2Touched = false;
            }
        });

        // 价格区总3
        priceArea3CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Box 3 works the same way with the range 281 to 499.
                priceArea3Touched = true;
                if (priceArea3CheckBox.isChecked()) {
                    priceArea2CheckBox.setChecked(false);
                    priceArea1CheckBox.setChecked(false);
                    minPriceEdit.setText("281");
                    maxPriceEdit.setText("499");
                } else {
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                }
                priceArea3Touched = false;
            }
        });

        // Focusing either price box clears all three touched flags, so typing from then on always
        // goes through the matching in the watchers.
        minPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceArea1Touched = false;
                    priceArea2Touched = false;
                    priceArea3Touched = false;
                }
            }
        });
        // 最小价格
        minPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the user types, a trimmed min and max pair that exactly equals one preset
                // range checks that range's box, and any other pair unchecks all three. For
                // example, min 151 with max 280 checks box 2, while 151 with 300 unchecks every
                // box.
                if (!priceArea1Touched && !priceArea2Touched && !priceArea3Touched) {
                    if ("60".equals(editable.toString().trim()) && "150".equals(maxPriceEdit.getText().toString().trim())) {
                        LogUtil.debug("price_area3:" + editable.toString());
                        if (!priceArea1CheckBox.isChecked()) {
                            priceArea1CheckBox.setChecked(true);
                        }
                    } else if ("151".equals(editable.toString().trim()) && "280".equals(maxPriceEdit.getText().toString().trim())) {
                        if (!priceArea2CheckBox.isChecked()) {
                            priceArea2CheckBox.setChecked(true);
                        }
                    } else if ("281".equals(editable.toString().trim()) && "499".equals(maxPriceEdit.getText().toString().trim())) {
                        if (!priceArea3CheckBox.isChecked()) {
                            priceArea3CheckBox.setChecked(true);
                        }
                    } else {
                        priceArea1CheckBox.setChecked(false);
                        priceArea2CheckBox.setChecked(false);
                        priceArea3CheckBox.setChecked(false);
                    }
                } else {
                    LogUtil.debug("price_area4:" + editable.toString());
                }
            }
        });

        maxPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceArea1Touched = false;
                    priceArea2Touched = false;
                    priceArea3Touched = false;
                }
            }
        });

        // 最大价格
        maxPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the minimum watcher, reading the minimum from its box and the maximum
                // from the edited text, so the pair is rechecked whichever box changes last.
                if (!priceArea1Touched && !priceArea2Touched && !priceArea3Touched) {
                    LogUtil.debug("editable;" + editable.toString());
                    if ("60".equals(minPriceEdit.getText().toString().trim()) && "150".equals(editable.toString().trim())) {
                        LogUtil.debug("price_area1:" + String.valueOf(priceArea1CheckBox));
                        if (!priceArea1CheckBox.isChecked()) {
                            priceArea1CheckBox.setChecked(true);
                        }
                    } else if ("151".equals(minPriceEdit.getText().toString().trim()) && "280".equals(editable.toString().trim())) {
                        if (!priceArea2CheckBox.isChecked()) {
                            priceArea2CheckBox.setChecked(true);
                        }

                    } else if ("281".equals(minPriceEdit.getText().toString().trim()) && "499".equals(editable.toString().trim())) {

                        if (!priceArea3CheckBox.isChecked()) {
                            priceArea3CheckBox.setChecked(true);
                        }
                    } else {
                        priceArea1CheckBox.setChecked(false);
                        priceArea2CheckBox.setChecked(false);
                        priceArea3CheckBox.setChecked(false);
                    }
                } else {
                    LogUtil.debug("editable2;" + editable.toString());

                }
            }
        });

    }

    /**
     * Tag stored on each history row by renderHistory: the keyword the row searches for and its
     * 1-based place in the list.
     */
    public class HistoryTag {
        int    position = 1;

        String keyword;

        public HistoryTag(int i, String rl) {
            this.position = i;
            this.keyword = rl;
        }

    }

    /**
     * Reloads the keywords from storage, then rebuilds the rows from scratch; removeAllViews first
     * keeps rows from piling up over repeated calls. Each row and its delete button share this
     * activity's onClick and are told apart by view id and their tag, a HistoryTag on the row and
     * the raw keyword on the button.
     */
    private void renderHistory() {
        loadHistory();

        historyContainer.removeAllViews();
        if (historyKeywords.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);

            int i = 1;
            for (String rl : historyKeywords) {
                View convertView = View.inflate(this, R.layout.dist_product_search_history_item, null);

                TextView historyTV = (TextView) convertView.findViewById(R.id.historyTV);
                historyTV.setText(rl);
                convertView.setTag(new HistoryTag(i++, rl));
                convertView.setOnClickListener(this);

                final View delBtn = convertView.findViewById(R.id.delBtn);
                delBtn.setTag(rl);
                delBtn.setOnClickListener(this);

                historyContainer.addView(convertView);
            }

        } else {
            historyLayout.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most PAGE_SIZE (10) stored keywords in stored order. With 12 stored, the last two
     * are left out of the list, and the next save or delete writes only the kept ones back.
     */
    private void loadHistory() {
        historyKeywords.clear();

        String[] keywords = readHistoryKeywords();
        for (int i = 0; i < keywords.length && i < PAGE_SIZE; i++) {
            historyKeywords.add(keywords[i]);
        }
    }

    /**
     * TextUtils.isEmpty covers both a null and an empty stored value, giving an empty array;
     * otherwise the string is split on commas, so "a,b" yields two keywords.
     */
    private String[] readHistoryKeywords() {
        String keywords = AppInfoUtil.getSearchHistory();
        if (TextUtils.isEmpty(keywords)) {
            return new String[] {};
        }
        return keywords.split(",");
    }

    /**
     * Writes the new keyword first and the rest of the in-memory list after it, removing an
     * earlier copy so it appears once: with history [a, b, c], saving b stores "b,a,c". It relies
     * on historyKeywords matching the last loadHistory, and it only updates storage; the rows
     * change on the next renderHistory.
     */
    private void saveHistoryKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (historyKeywords.size() == 0) {
            AppInfoUtil.setSearchHistory(keyword);
        } else {
            if (historyKeywords.contains(keyword)) {
                historyKeywords.remove(keyword);
            }
            StringBuilder kws = new StringBuilder();
            kws.append(keyword);
            int size = historyKeywords.size();
            for (int i = 0; i < size; i++) {
                kws.append(",");
                kws.append(historyKeywords.get(i));
            }
            AppInfoUtil.setSearchHistory(kws.toString());
        }
    }

    /**
     * Rebuilds the stored string from the remaining keywords with commas only between them: [a, b,
     * c] minus b stores "a,c". Removing the last keyword stores an empty string, which
     * readHistoryKeywords reads back as no history.
     */
    private void removeHistoryItem(String rl) {
        if (historyKeywords.contains(rl)) {
            historyKeywords.remove(rl);
        }

        StringBuilder kws = new StringBuilder();
        int size = historyKeywords.size();
        for (int i = 0; i < size; i++) {
            kws.append(historyKeywords.get(i));
            if (i < size - 1) {
                kws.append(",");
            }
        }

        AppInfoUtil.setSearchHistory(kws.toString());
        renderHistory();
    }

    /**
     * searchType defaults to 0 (coupon mode) when the extra is missing. Only the fields for the
     * chosen mode are read, so the other mode's fields keep their defaults, and coupon stays null
     * in activity mode.
     */
    private void readIntentData() {
        searchType = getIntent().getIntExtra("searchType", 0);
        if (searchType != 0) {
            activityId = getIntent().getStringExtra("activityId");
            activityTitle = getIntent().getStringExtra("activityTitle");
        } else {
            coupon = getIntent().getParcelableExtra("DATA");
        }
    }

    /**
     * The clear icon is matched by identity and the rest by view id; clearing writes an empty
     * string, which loadHistory reads back as an empty list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == this.clearHistoryButton) {
            AppInfoUtil.setSearchHistory("");

            loadHistory();
            renderHistory();
            if (historyKeywords.size() == 0) {
                clearHistoryButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.historyRL) {
            // renderHistory tags each history row with a HistoryTag, so this cast holds for
            // history rows.
            searchKeyword(((HistoryTag) v.getTag()).keyword);
        } else if (id == R.id.delBtn) {
            // Delete buttons carry the raw keyword as their tag.
            removeHistoryItem((String) v.getTag());
        } else if (id == R.id.cancelView) {
            finish();
        } else if (id == R.id.searchCleanIV) {
            searchEdit.setText("");
        }
    }

    /**
     * When launched with EXTRA_ACTION set to EXTRA_ENTER_FROM_MAIN_VIEW, the search box takes
     * focus and the history panel opens at once; the listeners below are bound in every case.
     */
    public void bindSearchListeners() {

        if (getIntent().hasExtra(EXTRA_ACTION) && getIntent().getStringExtra(EXTRA_ACTION).equals(EXTRA_ENTER_FROM_MAIN_VIEW)) {
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            searchScroll.setVisibility(View.VISIBLE);
            loadHistory();
            renderHistory();

            if (historyKeywords.size() == 0) {
                clearHistoryButton.setVisibility(View.GONE);
            } else {
                clearHistoryButton.setVisibility(View.VISIBLE);
            }

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is only requested when the input method manager reports itself
            // inactive.
            if (!inputManager.isActive()) {
                inputManager.showSoftInputFromInputMethod(searchEdit.getWindowToken(), 0);
            }
        }

        // Focus drives the search panel: gaining focus reloads and shows history, losing it hides
        // the panel, so clearFocus in submitSearch and searchKeyword also closes it.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchScroll.setVisibility(View.VISIBLE);
                    loadHistory();
                    renderHistory();
                    if (historyKeywords.size() == 0) {
                        clearHistoryButton.setVisibility(View.GONE);
                    } else {
                        clearHistoryButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    searchScroll.setVisibility(View.GONE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        filterPanelView.setOnSortChangedListener(new FilterHeaderView.OnSortChangedListener() {

            @Override
            public void onSortChanged(String sortType, String sortOrder) {
                // Clearing the grid and resetting pageStart to 0 before reloading makes the
                // response replace the items and brings back the loading dialog in loadProducts.
                CanUseCouponProductSearchResultActivity.this.sortType = sortType;
                CanUseCouponProductSearchResultActivity.this.sortOrder = sortOrder;

                productAdapter.clear();
                wrapperAdapter.notifyDataSetChanged();

                pageStart = 0;
                loadProducts();
            }
        });

        filterPanelView.setOnFilterOpenListener(new FilterHeaderView.OnFilterOpenListener() {
            @Override
            public void onFilterOpen() {
                drawerLayout.openDrawer(filterPanel);
            }
        });

        searchAssociationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // associationAdapter only exists once a suggestion response has arrived; picking a
                // suggestion puts it in the box and submits it like a typed search.
                if (associationAdapter != null) {
                    searchEdit.setText(associationAdapter.getItem(position));
                    // 联想位置 联想词
                    AnalyticsTracker.getInstance().trackEvent(String.format("11006.2.%d", position + 1), AppInfoUtil.getUserId());
                    submitSearch();
                }
            }
        });

    }

    private void cancelPendingRequests() {
        ProductApi.getInstance().cancelRequests(TAG);
    }

    /**
     * Runs a new search from the box. An empty box falls back to the hot-search hint, after
     * cutting a leading string-resource prefix from it. A non-empty keyword resets filters, filter
     * offsets, paging and sort, saves the keyword to history and loads page one; the keyboard is
     * hidden either way.
     */
    private void submitSearch() {
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            if (this.hotSearchHint != null && this.hotSearchHint.startsWith(getString(R.string.product_search_everyone))) {
                this.hotSearchHint = this.hotSearchHint.substring(6);
            }
            keyword = this.hotSearchHint;
        }

        // With neither text nor hint there is nothing to search, so only the keyboard is hidden.
        if (!TextUtils.isEmpty(keyword)) {
            filtersActive = false;
            filterPanelView.setFilterActive(filtersActive);
            // Zeroing the filter offsets makes the next drawer opening refetch the brand,
            // attribute and origin lists for the new keyword.
            brandStartNum = 0;
            countryStartNum = 0;
            searchFilterStartNum = 0;
            saveHistoryKeyword(keyword);
            pageStart = 0;
            extraFilterOne = "";
            extraFilterTwo = "";
            filterPanelView.resetSort();
            loadProducts();

            searchScroll.setVisibility(View.GONE);
            searchEdit.clearFocus();
        }

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Searches a given word from a hot tag or history row: it is saved to history, put into the
     * box and loaded from page one with sort and filters reset, then the grid scrolls to the top.
     * Unlike submitSearch, it leaves extraFilterOne and extraFilterTwo as they were.
     */
    private void searchKeyword(String rl) {
        this.saveHistoryKeyword(rl);

        keyword = rl;
        searchEdit.setText(rl);
        pageStart = 0;
        filterPanelView.resetSort();

        filtersActive = false;
        filterPanelView.setFilterActive(filtersActive);
        brandStartNum = 0;
        countryStartNum = 0;
        searchFilterStartNum = 0;
        loadProducts();

        productRecycler.smoothScrollToPosition(0);

        searchScroll.setVisibility(View.GONE);
        searchEdit.clearFocus();

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Turns the drawer state into request arguments: checked brand and origin items add their
     * goodsAndValId and checked attributes their name, each joined with commas, so brands with ids
     * 12 and 34 give "12,34". Typed prices are taken as entered, but a checked range box overrides
     * them. The fields are kept so loadProducts can repeat them for later pages.
     */
    private void applyFilters() {
        brandFilterIds = "";
        countryFilterIds = "";
        searchFilterNames = "";
        minPriceValue = "";
        maxPriceValue = "";
        for (int i = 0; i < brandAttrs.size(); i++) {
            if (brandAttrs.get(i).isChecked()) {
                if (brandFilterIds.trim().length() == 0) {
                    brandFilterIds += brandAttrs.get(i).getGoodsAndValId();
                } else {
                    brandFilterIds += "," + brandAttrs.get(i).getGoodsAndValId();
                }
            }
        }
        for (int i = 0; i < searchAttrs.size(); i++) {
            if (searchAttrs.get(i).isChecked()) {
                if (searchFilterNames.trim().length() == 0) {
                    searchFilterNames += searchAttrs.get(i).getName();
                } else {
                    searchFilterNames += "," + searchAttrs.get(i).getName();
                }
            }
        }

        for (int i = 0; i < countryAttrs.size(); i++) {
            if (countryAttrs.get(i).isChecked()) {
                if (countryFilterIds.trim().length() == 0) {
                    countryFilterIds += countryAttrs.get(i).getGoodsAndValId();
                } else {
                    countryFilterIds += "," + countryAttrs.get(i).getGoodsAndValId();
                }
            }
        }

        if (!TextUtils.isEmpty(minPriceEdit.getText().toString())) {
            minPriceValue = minPriceEdit.getText().toString();
        }
        if (!TextUtils.isEmpty(maxPriceEdit.getText().toString())) {
            maxPriceValue = maxPriceEdit.getText().toString();
        }
        if (priceArea1CheckBox.isChecked()) {
            minPriceValue = "60";
            maxPriceValue = "150";
        }
        if (priceArea2CheckBox.isChecked()) {
            minPriceValue = "151";
            maxPriceValue = "280";
        }
        if (priceArea3CheckBox.isChecked()) {
            minPriceValue = "281";
            maxPriceValue = "499";
        }

        // Filtering always restarts at the first page, so the response replaces the grid.
        this.pageStart = 0;
        show();
        if (searchType != 0) {
            ProductApi.getInstance().requestActivityProducts(activityId, sortType, sortOrder, pageStart, PAGE_SIZE, keyword, extraFilterOne, extraFilterTwo, brandFilterIds, countryFilterIds, searchFilterNames, minPriceValue, maxPriceValue);
        } else {
            ProductApi.getInstance().requestCouponProducts(coupon.couponCode, sortType, sortOrder, pageStart, PAGE_SIZE, keyword, extraFilterOne, extraFilterTwo, brandFilterIds, countryFilterIds, searchFilterNames, minPriceValue, maxPriceValue);
        }
    }

    /**
     * Requests the page at pageStart and shows the loading dialog only for the first page. The
     * four request variants are chosen by filtersActive, with or without the stored filter fields,
     * and by searchType, which picks activity id or coupon code.
     */
    private void loadProducts() {
        if (pageStart == 0) {
            show();
        }
        if (filtersActive) {
            if (searchType != 0) {
                ProductApi.getInstance().requestActivityProducts(activityId, sortType, sortOrder, pageStart, PAGE_SIZE, keyword, extraFilterOne, extraFilterTwo, brandFilterIds, countryFilterIds, searchFilterNames, minPriceValue, maxPriceValue);
            } else {
                ProductApi.getInstance().requestCouponProducts(coupon.couponCode, sortType, sortOrder, pageStart, PAGE_SIZE, keyword, extraFilterOne, extraFilterTwo, brandFilterIds, countryFilterIds, searchFilterNames, minPriceValue, maxPriceValue);
            }
        } else {
            if (searchType != 0) {
                ProductApi.getInstance().requestActivitySearch(activityId, "", keyword, sortType, sortOrder, pageStart, PAGE_SIZE);
            } else {
                ProductApi.getInstance().requestCouponSearch(sortType, sortOrder, pageStart, PAGE_SIZE, coupon.couponCode, keyword);
            }
        }
    }

    /**
     * When no filter is active, unchecks every item, resets all three sort flags and arrows, and
     * empties the price boxes and range checks. The grids are redrawn in either case, so an active
     * filter set survives reopening the drawer.
     */
    private void refreshFilterAdapters() {

        if (!filtersActive) {
            // 所有item false
            for (int i = 0; i < brandAttrs.size(); i++) {
                brandAttrs.get(i).setChecked(false);
            }
            for (int i = 0; i < searchAttrs.size(); i++) {
                searchAttrs.get(i).setChecked(false);
            }
            for (int i = 0; i < countryAttrs.size(); i++) {
                countryAttrs.get(i).setChecked(false);
            }
            this.brandSortDesc = false;
            this.searchSortDesc = false;
            this.countrySortDesc = false;
            this.brandSortIcon.setImageResource(R.drawable.sort_common_down);
            this.searchSortIcon.setImageResource(R.drawable.sort_common_down);
            this.countrySortIcon.setImageResource(R.drawable.sort_common_down);
            this.minPriceEdit.setText("");
            this.maxPriceEdit.setText("");
            priceArea1CheckBox.setChecked(false);
            priceArea2CheckBox.setChecked(false);
            priceArea3CheckBox.setChecked(false);
        }
        brandAdapter.updateData(this.brandSortDesc, brandAttrs);
        searchAdapter.updateData(this.searchSortDesc, searchAttrs);
        countryAdapter.updateData(this.countrySortDesc, countryAttrs);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the right-hand filter drawer if it is open, and only finishes the
        // activity when it is closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(filterPanel);
        } else {
            finish();
        }
    }

    /**
     * Binds each product into a grid cell: name, formatted price, origin, square image, label
     * icon, a sold-out marker when availableStock is 0, and an optional bottom label.
     */
    class ProductGridAdapter extends CommonAdapter<ProductItem> {

        public ProductGridAdapter(Context context, int layoutResId, List<ProductItem> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ProductItem item, final int position) {

            holder.setText(R.id.itemNameTV, item.productName);
            holder.setText(R.id.itemPriceTV, MoneyUtils.format(item.salePrice));
            holder.setText(R.id.itemOriginTV, item.country);
            SimpleDraweeView iconImg = holder.getView(R.id.itemImageIV);
            iconImg.setAspectRatio(1.0f);
            ImageLoadUtils.loadImage(iconImg, item.productImg);

            SimpleDraweeView icon = holder.getView(R.id.itemLabelIV);
            ImageLoadUtils.loadImage(icon, item.iconUrl);
            TextView sellerOutTV = holder.getView(R.id.sellerOutTV);
            if (item.availableStock == 0) {
                sellerOutTV.setVisibility(View.VISIBLE);
            } else {
                sellerOutTV.setVisibility(View.GONE);
            }
            TextView labelTV = holder.getView(R.id.itemBottomLabelTV);

            if (!TextUtils.isEmpty(item.salesTitle)) {
                labelTV.setVisibility(View.VISIBLE);
                // A presell item gets a fixed prefix and a dash before its sales title.
                if ("Y".equals(item.isPresell)) {
                    holder.setText(R.id.itemBottomLabelTV, "预售" + "-" + item.salesTitle);
                } else {
                    holder.setText(R.id.itemBottomLabelTV, item.salesTitle);
                }
            } else {
                labelTV.setVisibility(View.GONE);
            }

            holder.getView(R.id.itemLL).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail page for the product code, with a tracking tag that carries
                    // the 1-based cell position.
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.productCode);
                    intent.putExtra("EXTRA_PTAG", String.format("13006.1.%d", position + 1));
                    startActivity(intent);
                }
            });
        }
    }

    public void onEvent(final BeanProductSearchItemList event) {
        // Handles product page responses. On the first page (pageStart 0) the grid is cleared
        // before appending, and load-more stays on only for a full page: 10 items keep it on and 7
        // turn it off. The empty message names the coupon or activity; a failure shows a network
        // toast and stops load-more, and the loading dialog is dismissed in every case.
        if (event.isSuccessCode()) {
            if (event.data != null) {
                if (pageStart == 0) {
                    productAdapter.clear();
                }
                productAdapter.addAll(event.data.list);

                wrapperAdapter.notifyDataSetChanged();

                List<ProductItem> productItems = event.data.list;
                if (productItems == null || productItems.size() < PAGE_SIZE) {
                    this.wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    this.wrapperAdapter.setLoadMoreEnabled(true);
                }
                // The server's startNum becomes the offset of the next load-more request, and from
                // now on load-more is no longer ignored.
                this.pageStart = event.data.startNum;
            }

            if (productAdapter.getItemCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.can_use_coupon_product_search_empty, (searchType == 0) ? coupon.couponTitle : activityTitle));
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
            this.wrapperAdapter.setLoadMoreEnabled(false);
        }

        dismissDialog();
    }

    /**
     * Events are only delivered between onResume and onPause, so responses posted while paused
     * never reach this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

    }

    /**
     * Only hot-search results tagged with this class's TAG are used. A non-empty result fills the
     * tag flow with TextViews whose tag is the word, which the tag click listener reads back;
     * anything else hides the hot-search section.
     */
    public void onEvent(BeanProductSearchHotSearch event) {
        if (event == null || !event.isEquals(TAG)) {
            return;
        }

        if (event.isSuccessCode() && event.data != null && event.data.searchChan.length > 0) {
            hotSearchFlow.setAdapter(new TagAdapter<String>(event.data.searchChan) {

                @Override
                public View getView(TagView tv, FlowLayout parent, int position, String value) {
                    TextView textView = (TextView) View.inflate(CanUseCouponProductSearchResultActivity.this, R.layout.dist_hot_search_tv, null);
                    textView.setTag(value);
                    textView.setText(value);
                    return textView;
                }
            });
            hotSearchLayout.setVisibility(View.VISIBLE);
        } else {
            hotSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the suggestion adapter on the first successful result and reuses it after; an empty
     * or failed result clears it. Either way the suggestion list replaces the hot and history
     * panel.
     */
    public void onEvent(BeanProductSearchLinkWord event) {
        if (event.isSuccessCode() && event.data != null && event.data.length > 0) {
            if (associationAdapter == null) {
                associationAdapter = new SimpleListAdapter<String>(this, R.layout.product_search_association_list_item) {

                    @Override
                    protected void convert(ViewHolder holder, String value) {
                        holder.setText(R.id.textView, value);
                    }
                };
                searchAssociationList.setAdapter(associationAdapter);
            }
            associationAdapter.setData(Arrays.asList(event.data));
        } else {
            if (associationAdapter != null) {
                associationAdapter.clear();
            }

        }
        hotAndHistoryLayout.setVisibility(View.GONE);
        searchAssociationList.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a full-screen popup listing one group, built from that group's current list: 1 brands,
     * 2 attributes, 3 origins. Its callback replaces the group's list with the popup's confirmed
     * list and redraws the grid, dismisses on cancel, or asks for the next page of the group. That
     * page reaches the popup through the filter events when the group's offset is non-zero.
     */
    private void showFilterPopup(final int type) {
        filterPopupContent = null;
        filterPopupWindow = null;
        if (type == 1) {
            filterPopupContent = new RightSideslipChildLay(this, brandAttrs);
        }
        if (type == 2) {
            filterPopupContent = new RightSideslipChildLay(this, searchAttrs);
        }
        if (type == 3) {
            filterPopupContent = new RightSideslipChildLay(this, countryAttrs);
        }

        if (filterPopupWindow == null) {
            filterPopupWindow = new PopupWindow(filterPopupContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // 设置背景颜色
        filterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        filterPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
        filterPopupWindow.setFocusable(true); // 此时才能返回键消失
        // Shown at the top of the drawer layout, with an x offset of 100 and pushed down by the
        // status bar height.
        filterPopupWindow.showAtLocation(drawerLayout, Gravity.TOP, 100, ProductSearchResultActivity.getStatusBarHeight(this));

        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterPopupWindow.dismiss();
            }
        });

        filterPopupContent.setOnMeanCallBack(new RightSideslipChildLay.OnFilterConfirmListener() {

            @Override
            public void onSelect(int action, List<SaleAttributeVo> totalAttrs) {
                if (action == RightSideslipChildLay.ACTION_CONFIRM) {
                    // 重置brandAttr数据
                    int cnt = 0;
                    for (int i = 0; i < totalAttrs.size(); i++) {
                    }

                    if (type == 1) {
                        brandAttrs.clear();
                        brandAttrs.addAll(totalAttrs);
                        brandAdapter.updateData(brandSortDesc, brandAttrs);
                    }
                    if (type == 2) {
                        searchAttrs.clear();
                        searchAttrs.addAll(totalAttrs);
                        searchAdapter.updateData(searchSortDesc, searchAttrs);
                    }
                    if (type == 3) {
                        countryAttrs.clear();
                        countryAttrs.addAll(totalAttrs);
                        countryAdapter.updateData(countrySortDesc, countryAttrs);
                    }

                    for (; cnt < brandAttrs.size(); cnt++) {
                    }
                    filterPopupWindow.dismiss();

                } else if (action == RightSideslipChildLay.ACTION_CANCEL) {
                    filterPopupWindow.dismiss();
                } else if (action == RightSideslipChildLay.ACTION_LOAD_MORE) {
                    show();
                    requestSearchData(type);
                }

            }
        });
    }

    /**
     * Requests the next page of one filter group at its stored offset (1 brands, 2 attributes, 3
     * origins), or first pages of all three for any other type, as on drawer opening. Attribute
     * requests take no keyword, while brand and origin requests do.
     */
    private void requestSearchData(int type) {
        if (type == 1) {
            ProductApi.getInstance().requestBrandFilters(activityId, brandStartNum, PAGE_SIZE_LARGE, keyword, extraFilterOne, extraFilterTwo);
        } else if (type == 2) {
            ProductApi.getInstance().requestSearchFilters(activityId, searchFilterStartNum, PAGE_SIZE_LARGE);
        } else if (type == 3) {
            ProductApi.getInstance().requestCountryFilters(activityId, countryStartNum, PAGE_SIZE_LARGE, keyword, extraFilterOne, extraFilterTwo);
        } else {
            ProductApi.getInstance().requestSearchFilters(activityId, searchFilterStartNum, PAGE_SIZE_LARGE);
            ProductApi.getInstance().requestBrandFilters(activityId, brandStartNum, PAGE_SIZE_LARGE, keyword, extraFilterOne, extraFilterTwo);
            ProductApi.getInstance().requestCountryFilters(activityId, countryStartNum, PAGE_SIZE_LARGE, keyword, extraFilterOne, extraFilterTwo);
        }
    }

    // 品牌筛选
    public void onEvent(BeanFilterBrandList event) {
        // Appends a page of brands to brandAttrs, unchecked and keyed by brandid. For pages after
        // the first, when brandStartNum is non-zero as the response arrives, the new items are
        // also handed to an open popup. The sort arrow shows only when this page has more than 6
        // items, and the popup's has-more flag is set when the page reached PAGE_SIZE_LARGE (20).
        if (event.isSuccessCode()) {
            if (event.data != null) {
                List<BeanFilterBrandItem> items = event.data.list;
                List<SaleAttributeVo> filterSaleList = null;
                if (brandStartNum != 0) {
                    filterSaleList = new ArrayList<SaleAttributeVo>();
                }
                for (int i = 0; i < items.size(); i++) {
                    BeanFilterBrandItem vo = items.get(i);
                    SaleAttributeVo item = new SaleAttributeVo();
                    item.setValue(vo.brandNameCh);
                    item.setGoodsAndValId(vo.brandid);
                    item.setChecked(false);
                    brandAttrs.add(item);
                    if (filterSaleList != null) {
                        filterSaleList.add(item);
                    }
                }
                if (items.size() > 6) {
                    brandSortIcon.setVisibility(View.VISIBLE);
                } else {
                    brandSortIcon.setVisibility(View.INVISIBLE);
                }

                brandAdapter.updateData(brandSortDesc, brandAttrs);
                if (filterPopupContent != null && brandStartNum != 0) {
                    filterPopupContent.setAdapterNotifydayaChanged(filterSaleList);
                }

                // The server's startNum becomes the offset of the next load-more request for
                // brands.
                this.brandStartNum = event.data.startNum;
                if (event.data.list.size() >= PAGE_SIZE_LARGE) {
                    if (filterPopupContent != null) {
                        filterPopupContent.setHasMore(true);
                    }
                } else {
                    if (filterPopupContent != null) {
                        filterPopupContent.setHasMore(false);
                    }
                }
            }
        }

        dismissDialog();
    }

    // 筛选属性
    public void onEvent(BeanFilterSearchList event) {
        // Same paging as brands, but an attribute keeps the server name as its value and the
        // server id as its name; applyFilters joins those names, so checked attributes are sent by
        // id.
        if (event.isSuccessCode()) {
            if (event.data != null) {
                List<BeanFilterSearchItem> items = event.data.list;
                List<SaleAttributeVo> filterSaleList = null;
                if (searchFilterStartNum != 0) {
                    filterSaleList = new ArrayList<SaleAttributeVo>();
                }
                for (int i = 0; i < items.size(); i++) {
                    BeanFilterSearchItem vo = items.get(i);
                    SaleAttributeVo item = new SaleAttributeVo();
                    item.setValue(vo.name);
                    item.setName(vo.id);
                    item.setChecked(false);
                    searchAttrs.add(item);
                    if (filterSaleList != null) {
                        filterSaleList.add(item);
                    }
                }
                if (items.size() > 6) {
                    searchSortIcon.setVisibility(View.VISIBLE);
                } else {
                    searchSortIcon.setVisibility(View.INVISIBLE);
                }

                searchAdapter.updateData(searchSortDesc, searchAttrs);
                if (filterPopupContent != null && searchFilterStartNum != 0) {
                    filterPopupContent.setAdapterNotifydayaChanged(filterSaleList);
                }

                this.searchFilterStartNum = event.data.startNum;
                if (event.data.list.size() >= PAGE_SIZE_LARGE) {
                    if (filterPopupContent != null) {
                        filterPopupContent.setHasMore(true);
                    }
                } else {
                    if (filterPopupContent != null) {
                        filterPopupContent.setHasMore(false);
                    }
                }
            }
        }

        dismissDialog();
    }

    // 原产地
    public void onEvent(BeanFilterCountryList event) {
        // Same paging as brands for origins, keyed by countryId, which applyFilters joins into
        // countryFilterIds.
        if (event.isSuccessCode()) {
            if (event.data != null) {
                List<BeanFilterCountryItem> items = event.data.list;
                List<SaleAttributeVo> filterSaleList = null;
                if (countryStartNum != 0) {
                    filterSaleList = new ArrayList<SaleAttributeVo>();
                }
                for (int i = 0; i < items.size(); i++) {
                    BeanFilterCountryItem vo = items.get(i);
                    SaleAttributeVo item = new SaleAttributeVo();
                    item.setValue(vo.countryName);
                    item.setGoodsAndValId(vo.countryId);
                    item.setChecked(false);
                    countryAttrs.add(item);
                    if (filterSaleList != null) {
                        filterSaleList.add(item);
                    }
                }
                if (items.size() > 6) {
                    countrySortIcon.setVisibility(View.VISIBLE);
                } else {
                    countrySortIcon.setVisibility(View.INVISIBLE);
                }
                countryAdapter.updateData(countrySortDesc, countryAttrs);

                if (filterPopupContent != null && countryStartNum != 0) {
                    filterPopupContent.setAdapterNotifydayaChanged(filterSaleList);
                }

                this.countryStartNum = event.data.startNum;
                if (event.data.list.size() >= PAGE_SIZE_LARGE) {
                    if (filterPopupContent != null) {
                        filterPopupContent.setHasMore(true);
                    }
                } else {
                    if (filterPopupContent != null) {
                        filterPopupContent.setHasMore(false);
                    }
                }
            }
        }
        // dismissDialog runs even on failure, which also closes the dialog opened for a popup
        // load-more.
        dismissDialog();
    }
}
