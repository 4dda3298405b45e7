/*
 * Runs a product search screen: a keyword box with saved recent keywords and hot-search tags,
 * above a paged, sortable product list. Searches are sent through ProductSearchManager, and
 * results come back as EventBus events to the two onEvent methods, which fill the list adapter or
 * the hot-search tags. Five fields together form the current query: queryText, sortOrder,
 * filterCategoryId, funcId and startNum. A new search or a sort change sets startNum to 0 before
 * loadProducts, and each successful reply writes the next offset back into startNum. Recent
 * keywords are kept as one comma-joined string through AppInfoUtil, and the ENTER_ACTION extra
 * decides whether a row's button picks the product for an essay or opens sharing.
 */
package com.dranerel.distribution.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.flowlayout.FlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagFlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagView;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanHotSearch;
import com.dranerel.distribution.bean.DistBeanProductSearchList;
import com.dranerel.distribution.share.activity.RebateProductShareActivity;
import com.dranerel.distribution.share.activity.ShareMorePicActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import manager.ProductSearchManager;
import manager.ShareManager;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索结果
 *
 * @classname DistProductSearchResultActivity
 */
public class DistProductSearchResultActivity extends ApActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys read in onCreate and initView. QUERY_TEXT prefills the search box, while
     * CATEGORY_ID and FUNC_ID narrow the first query until submitSearch clears them.
     */
    public static final String QUERY_TEXT = "qryText";
    public static final String CATEGORY_ID = "categoryId";
    public static final String FUNC_ID = "funcId";
    /**
     * Its value is compared with ACTION_ENTER_FROM_DIST_HOME, which focuses the box and opens the
     * history panel, and with ENTER_EDIT_ESSAY, which turns each row's button into an add button.
     */
    public static final String ENTER_ACTION = "ENTER_ACTION";
    /**
     * Comma-joined product codes. In essay mode, rows whose itemCode is in this list are shown as
     * already added.
     */
    public static final String EXTRA_PIDS = "EXTRA_PIDS";
    public static final String ENTER_EDIT_ESSAY = "ENTER_EDIT_ESSAY";
    public static final String ACTION_ENTER_FROM_SEARCH = "ACTION_ENTER_FROM_SEARCH";
    public static final String ACTION_ENTER_FROM_DIST_HOME = "ACTION_ENTER_FROM_DIST_HOME";
    private static final String FLAG_SEARCH_RESULT = "FLAG_SEARCH_RESULT";
    private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    /**
     * Each request asks for 10 items. A reply with fewer than 10 tells the load-more container
     * that the last page has been reached.
     */
    private static final int PAGE_SIZE = 10;
    private static final String EXTRA_URLS = "EXTRA_URLS";
    /**
     * Extra keys handed to ShareMorePicActivity when share channel "11" is chosen.
     */
    private static final String EXTRA_PRODUCT_NAME = "EXTRA_PRODUCT_NAME";
    private static final String EXTRA_SHARE_URL = "EXTRA_SHARE_URL";
    private static final String EXTRA_PRODUCT_KEYWORD = "EXTRA_PRODUCT_KEYWORD";
    /**
     * Offset for the next request. At 0, loadProducts shows the loading dialog and the next reply
     * replaces the list instead of appending to it. After each successful reply it holds the
     * server's startNum.
     */
    private int startNum = 0;
    private ListView productListView;
    private SearchResultAdapter productAdapter;
    private LoadMoreListViewContainer loadMoreContainer;
    private String sortOrder;
    /**
     * Index i of descSortTypes, ascSortTypes and the three id arrays below all belong to filter
     * column i. selectFilter picks from these arrays by that index.
     */
    private String[] descSortTypes = {"SHARETIMESDOWN", "SALEPRICEDOWN", "REBATEMONEYDOWN"};
    private String[] ascSortTypes = {"SHARETIMESUP", "SALEPRICEUP", "REBATEMONEYUP"};
    private int[] arrowIds = {R.id.iv_arrows1, R.id.iv_arrows2, R.id.iv_arrows3};
    private int[] arrowUpIds = {R.id.iv_arrows_up1, R.id.iv_arrows_up2, R.id.iv_arrows_up3};
    private int[] titleIds = {R.id.tv_title1, R.id.tv_title2, R.id.tv_title3};
    /**
     * Column whose arrow was last set by selectFilter. It starts at 0, matching the default
     * sortOrder descSortTypes[0].
     */
    private int selectedFilter;
    private List<TextView> filterTitles;
    private List<ImageView> filterArrows;
    private List<ImageView> filterArrowsUp;
    private LinearLayout yesterdayButton;
    private LinearLayout sevenDayButton;
    private LinearLayout oneMonthButton;
    /**
     * onCreate replaces a missing extra with "", so the adapter can call equals on this field
     * directly.
     */
    private String enterAction = "";
    /**
     * Stays null when EXTRA_PIDS is absent or empty; the adapter checks for null before scanning
     * it.
     */
    private String[] pids;
    private String queryText;
    private TextView noDataView;
    private String filterCategoryId;
    private String funcId;
    private LinearLayout searchView;
    private LinearLayout historyView;
    private ImageView searchIcon;
    private EditText searchEditText;
    private ImageView clearHistoryButton;
    private ImageView clearButton;
    private List<String> historyList;
    private LinearLayout historyContainer;
    private ScrollView searchScrollView;
    private String lastKeyword;
    private TagFlowLayout hotSearchLayout;
    private LinearLayout hotSearchContainer;


    /**
     * Rebuilds historyList from storage and keeps at most the first 10 keywords. Because
     * saveHistoryKeyword puts the newest keyword first, these are the 10 most recent.
     */
    private void loadHistory() {
        historyList.clear();
        String[] histories = null;
        histories = readHistoryKeywords();
        for (int i = 0; i < histories.length; i++) {
            if (i < 10) {
                historyList.add(histories[i]);
            }
        }
    }

    /**
     * An empty or missing stored value gives an empty array, so loadHistory adds nothing.
     * Otherwise the value is split on commas, e.g. "shoes,bag" gives ["shoes","bag"].
     */
    private String[] readHistoryKeywords() {
        String historyString = AppInfoUtil.getSearchHistory();
        if (TextUtils.isEmpty(historyString)) {
            return new String[0];
        }
        return historyString.split(",");
    }

    /**
     * Reloads history from storage and draws one row per keyword. Each row and its delete button
     * carry the keyword as their tag, and the shared onClick tells them apart by view id.
     */
    private void refreshHistoryView() {
        loadHistory();
        // Old rows are removed before the empty check, so the container is also cleared when the
        // last keyword has been deleted.
        historyContainer.removeAllViews();
        if (historyList.size() > 0) {
            historyView.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
        } else {
            historyView.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
            return;
        }
        for (String str : historyList) {
            View view = View.inflate(this, R.layout.dist_product_search_history_item, null);
            final TextView historyTV = (TextView) view.findViewById(R.id.historyTV);
            historyTV.setText(str);
            view.setTag(str);
            view.setOnClickListener(this);
            //设置删除按钮
            View delBtn = view.findViewById(R.id.delBtn);
            delBtn.setTag(str);
            delBtn.setOnClickListener(this);
            historyContainer.addView(view);
        }
    }

    /**
     * Asks for hot-search keywords; the reply is handled by onEvent(DistBeanHotSearch).
     */
    private void initHotSearch() {
        ProductSearchManager.getInstance().loadHotSearch(1);
    }

    /**
     * Reads the query fields from the intent, wires up all views and sends the first product
     * request.
     */
    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        filterCategoryId = getIntent().getStringExtra(CATEGORY_ID);
        funcId = getIntent().getStringExtra(FUNC_ID);
        queryText = getIntent().getStringExtra(QUERY_TEXT);
        searchView = (LinearLayout) findViewById(R.id.searchView);
        historyView = (LinearLayout) findViewById(R.id.showHistoryView);
        clearHistoryButton = (ImageView) findViewById(R.id.clearHistoryBtn);
        searchIcon = (ImageView) findViewById(R.id.icSearchKeywordIV);
        searchEditText = (EditText) findViewById(R.id.searchKeywordET);
        if (!TextUtils.isEmpty(queryText)) {
            searchEditText.setText(queryText);
        }

        historyList = new ArrayList<>();

        searchView.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);

        yesterdayButton = (LinearLayout) findViewById(R.id.yesterdayRB);
        sevenDayButton = (LinearLayout) findViewById(R.id.sevenDayRB);
        oneMonthButton = (LinearLayout) findViewById(R.id.oneMonthRB);
        // Fills lists that onCreate creates, so those lists must exist before initView runs.
        bindFilterViews();
        yesterdayButton.setOnClickListener(this);
        sevenDayButton.setOnClickListener(this);
        oneMonthButton.setOnClickListener(this);
        noDataView = (TextView) findViewById(R.id.noDataTV);
        productAdapter = new SearchResultAdapter(context, R.layout.dist_home_product_item_new);
        productListView = (ListView) findViewById(R.id.searchProductLV);
        productListView.setAdapter(productAdapter);
        productListView.setOnItemClickListener(this);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The first page uses the activity's own loading dialog, which loadProducts shows when
        // startNum is 0, instead of the container's footer.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests the next page using the startNum saved from the previous reply.
                loadProducts();
            }
        });
        productAdapter.clear();
        productAdapter.notifyDataSetChanged();
        // Starts with the first descending order, matching selectedFilter's default column 0.
        sortOrder = descSortTypes[0];
        loadProducts();
        searchScrollView = (ScrollView) findViewById(R.id.searchSV);
        historyContainer = (LinearLayout) findViewById(R.id.historyLL);
        hotSearchLayout = (TagFlowLayout) findViewById(R.id.hotSearchTL);
        hotSearchContainer = (LinearLayout) findViewById(R.id.showHotSearchView);
        hotSearchLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout parent) {
                // Tag positions are 0-based and the event number is 1-based, e.g. the third tag
                // sends "11002.1.3".
                AnalyticsTracker.getInstance().trackEvent(String.format("11002.1.%d", i + 1), AppInfoUtil.getUserId());
                // Each hot-search tag view holds its keyword as its tag (set in
                // onEvent(DistBeanHotSearch)), so clicking it searches for that keyword.
                searchEditText.setText((String) view.getTag());
                submitSearch();
                return true;
            }
        });

        // Only used by the text watcher that setupSearchListeners adds later, after initView has
        // returned.
        clearButton = (ImageView) findViewById(R.id.clearBtn);
    }


    /**
     * Adds the views in column order, so index i in each list matches titleIds[i], arrowIds[i] and
     * arrowUpIds[i].
     */
    private void bindFilterViews() {
        for (int i = 0; i < 3; i++) {
            TextView titleTextView = (TextView) findViewById(titleIds[i]);
            filterTitles.add(titleTextView);
            ImageView arrow = (ImageView) findViewById(arrowIds[i]);
            filterArrows.add(arrow);
            ImageView arrowUp = (ImageView) findViewById(arrowUpIds[i]);
            filterArrowsUp.add(arrowUp);
        }
    }

    /**
     * Blank or whitespace-only input does nothing. A real query is saved to history, drops the
     * category and func filters, resets sorting to column 0 descending and loads from offset 0.
     * The old rows stay until the reply arrives, when onEvent clears them because startNum is 0.
     */
    private void submitSearch() {
        queryText = searchEditText.getText().toString().trim();

        if (!TextUtils.isEmpty(queryText)) {
            // Works with historyList as it was last loaded, so the stored order becomes this key
            // followed by those keywords.
            saveHistoryKeyword(queryText);
            this.startNum = 0;
            this.filterCategoryId = "";
            this.funcId = "";
            resetFilterState();
            loadProducts();
            searchScrollView.setVisibility(View.GONE);
            // Losing focus triggers the focus listener, which hides historyView.
            searchEditText.clearFocus();
        }
    }

    /**
     * Removes the key from the in-memory list and rewrites storage from what remains, e.g.
     * ["a","b","c"] minus "b" is stored as "a,c". Only the up to 10 loaded keywords are written
     * back.
     */
    private void deleteHistoryItem(String key) {
        if (historyList.contains(key)) {
            historyList.remove(key);
        }
        StringBuilder builder = new StringBuilder();
        int size = historyList.size();
        for (int index = 0; index < size; index++) {
            builder.append(historyList.get(index));
            if (index < size - 1) {
                builder.append(",");
            }
        }
        AppInfoUtil.saveSearchHistory(builder.toString());
        refreshHistoryView();
    }

    /**
     * 获取商品
     */
    private void loadProducts() {
        // Only the first page shows the dialog. onEvent dismisses it after every reply, whatever
        // the result.
        if (startNum == 0) {
            show();
        }
        ProductSearchManager psm = ProductSearchManager.getInstance();
        psm.searchProducts(queryText, sortOrder, filterCategoryId, funcId, startNum, PAGE_SIZE);
    }


    /**
     * Stores key first, followed by the previously loaded keywords, after dropping an earlier copy
     * of key so each keyword appears once. For example, list ["bag","shoes"] with key "shoes" is
     * stored as "shoes,bag". An empty list stores key alone. historyList does not get the key; the
     * next loadHistory reads it back from storage.
     */
    private void saveHistoryKeyword(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (historyList.size() == 0) {
            AppInfoUtil.saveSearchHistory(key);
        } else {
            if (historyList.contains(key)) {
                historyList.remove(key);
            }

            StringBuilder builder = new StringBuilder();
            builder.append(key);
            int size = historyList.size();
            for (int index = 0; index < size; index++) {
                builder.append(",");
                builder.append(historyList.get(index));
            }
            AppInfoUtil.saveSearchHistory(builder.toString());
        }
    }

    /**
     * 设置搜索框的焦点、搜索键和文本变化监听
     */
    public void setupSearchListeners() {
        // Only when opened from the distribution home: the box takes focus, the history panel
        // opens with fresh keywords, and the keyboard is asked to show.
        if (getIntent().hasExtra(ENTER_ACTION) && getIntent().getStringExtra(ENTER_ACTION).equals(ACTION_ENTER_FROM_DIST_HOME)) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            searchScrollView.setVisibility(View.VISIBLE);
            loadHistory();
            refreshHistoryView();
            if (historyList.size() == 0) {
                clearHistoryButton.setVisibility(View.GONE);
            } else {
                clearHistoryButton.setVisibility(View.VISIBLE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.isActive()) {
                imm.showSoftInputFromInputMethod(searchEditText.getWindowToken(), 0);
            }
        }
        // Gaining focus shows the panel with freshly loaded history. Losing focus hides only
        // historyView; submitSearch hides the whole scroll panel.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchScrollView.setVisibility(View.VISIBLE);
                    loadHistory();
                    refreshHistoryView();
                    if (historyList.size() == 0) {
                        clearHistoryButton.setVisibility(View.GONE);
                    } else {
                        clearHistoryButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    historyView.setVisibility(View.GONE);
                }
            }
        });
        // The keyboard's search key submits the query and closes the keyboard, and returning true
        // consumes it. Any other action returns false so the default handling runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the trimmed text is non-empty. Clicking it
                // empties the box, which runs this watcher again and hides the button.
                if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    if (searchEditText.getText().toString().trim().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        clearButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchEditText.setText("");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Highlights column 0 with its descending arrow, greys the other two, hides every up arrow and
     * sets sortOrder back to the first descending code. selectedFilter is left unchanged.
     */
    public void resetFilterState() {
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                filterTitles.get(i).setTextColor(getResources().getColor(R.color.dranerel_c3));
                filterArrows.get(i).setBackgroundResource(R.drawable.ic_sharedpage_fliter_des);
            } else {
                filterTitles.get(i).setTextColor(getResources().getColor(R.color.text_gray));
                filterArrows.get(i).setBackgroundResource(R.drawable.ic_sharedpage_fliter_default);
            }
            filterArrows.get(i).setVisibility(View.VISIBLE);
            filterArrowsUp.get(i).setVisibility(View.GONE);
        }
        sortOrder = descSortTypes[0];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Views kept in fields are matched by reference. History rows and their delete buttons are
     * inflated once per keyword, so they are matched by id and carry their keyword as the tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == searchView) {
            submitSearch();
        } else if (v == clearHistoryButton) {
            // Stores an empty value, which readHistoryKeywords reads as no history.
            AppInfoUtil.saveSearchHistory("");
            loadHistory();
            refreshHistoryView();
            if (historyList.size() == 0) {
                clearHistoryButton.setVisibility(View.GONE);
            }
        } else if (v == yesterdayButton) {
            selectFilter(0);
        } else if (v == sevenDayButton) {
            selectFilter(1);
        } else if (v == oneMonthButton) {
            selectFilter(2);
        } else if (id == R.id.historyRL) {
            searchEditText.setText((String) v.getTag());
            submitSearch();
        } else if (id == R.id.delBtn) {
            deleteHistoryItem((String) v.getTag());
        } else if (id == R.id.backBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The filter lists are created before initView because bindFilterViews fills them. The
        // first product and hot-search requests are sent here, before onResume registers this
        // activity with EventBus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_product_search_result_activity);
        filterTitles = new ArrayList<>();
        filterArrows = new ArrayList<>();
        filterArrowsUp = new ArrayList<>();
        enterAction = getIntent().getStringExtra(ENTER_ACTION);
        if (TextUtils.isEmpty(enterAction)) {
            enterAction = "";
        }
        String idsString = getIntent().getStringExtra(EXTRA_PIDS);
        if (!TextUtils.isEmpty(idsString)) {
            pids = idsString.split(",");
        }
        initView();
        refreshHistoryView();
        setupSearchListeners();
        initHotSearch();
    }

    /**
     * 获取商品搜索列表
     */
    public void onEvent(DistBeanProductSearchList bean) {
        // On success, a reply for offset 0 first clears the list, which covers both a new query
        // and a new sort. The container is told more pages exist only when a full page came back:
        // 7 items ends paging, 10 allows another request. Every branch stops the load-more footer
        // and dismisses the dialog.
        if (bean.isSuccessCode()) {
            if (startNum == 0) {
                productAdapter.clear();
            }
            if (bean.data == null || bean.data.list == null || bean.data.list.size() < PAGE_SIZE) {
                loadMoreContainer.loadMoreFinish(false, false);
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            // This line and the startNum read below only use bean.data when the reply carries it.
            if (bean.data != null && bean.data.list != null) {
                productAdapter.addAll(bean.data.list);
            }
            if (productAdapter.getCount() == 0) {
                // Shown only when the list is empty after the rows from this reply were added, so
                // an empty later page keeps the rows already shown.
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(getString(R.string.dist_product_search_empty));

            } else {
                noDataView.setVisibility(View.GONE);
            }
            if (bean.data != null) {
                // The next offset comes from the server rather than being counted here, and the
                // next loadProducts sends it unchanged.
                startNum = bean.data.startNum;
            }
        } else if (bean.isErrorCode()) {
            ToastUtils.showErrorToast(context, getString(R.string.text_network_error));
            loadMoreContainer.loadMoreFinish(false, false);
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastUtils.showToast(context, bean.desc);
            }
            loadMoreContainer.loadMoreFinish(false, false);
        }
        dismissDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == this.productListView) {
            // Rows with no item are ignored. Any exception from the cast or from starting the
            // activity is caught and printed, so a bad row does not end the screen.
            if (productAdapter == null || productAdapter.getItem(position) == null) {
                return;
            }
            try {
                Intent intent = new Intent(context, DistProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", ((DistBeanProductSearchList.Item) productAdapter.getItem(position)).itemCode);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registration lasts from the first resume until destroy, so results arriving while paused
     * are still delivered.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the screen comes back to the front, and EventBus does not accept
        // a second registration of the same subscriber, so this check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Tapping the active column while its down arrow shows switches it to ascending; any other tap
     * gives descending. Starting from column 1 descending: tap 1 gives SALEPRICEUP, tap 1 again
     * gives SALEPRICEDOWN, tap 2 gives REBATEMONEYDOWN. Because selectedFilter starts at 0 with
     * its down arrow visible, the first tap on column 0 switches to ascending.
     */
    public void selectFilter(int position) {
        for (int i = 0; i < 3; i++) {
            if (i == position) {
                if (filterArrows.get(i).getVisibility() == View.VISIBLE && position == selectedFilter) {
                    sortOrder = ascSortTypes[i];
                    filterArrows.get(i).setVisibility(View.GONE);
                    filterArrowsUp.get(i).setVisibility(View.VISIBLE);
                } else {
                    sortOrder = descSortTypes[i];
                    filterArrows.get(i).setVisibility(View.VISIBLE);
                    filterArrowsUp.get(i).setVisibility(View.GONE);
                }
                // Set after the visibility check, so that check compares against the previously
                // active column.
                selectedFilter = position;
                filterTitles.get(i).setTextColor(getResources().getColor(R.color.dranerel_c3));
                filterArrows.get(i).setBackgroundResource(R.drawable.ic_sharedpage_fliter_des);
                filterArrowsUp.get(i).setBackgroundResource(R.drawable.ic_sharedpage_fliter_asc);
            } else {
                filterTitles.get(i).setTextColor(getResources().getColor(R.color.text_gray));
                filterArrows.get(i).setBackgroundResource(R.drawable.ic_sharedpage_fliter_default);
                filterArrowsUp.get(i).setBackgroundResource(R.drawable.ic_sharedpage_fliter_default);
            }
        }

        // Column i sends event 2i+1 for ascending and 2i+2 for descending, e.g. SALEPRICEUP
        // (column 1) sends "11002.2.3".
        if (sortOrder.equals(ascSortTypes[0])) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11002.2.%d", 1), AppInfoUtil.getUserId());
        } else if (sortOrder.equals(ascSortTypes[1])) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11002.2.%d", 3), AppInfoUtil.getUserId());
        } else if (sortOrder.equals(ascSortTypes[2])) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11002.2.%d", 5), AppInfoUtil.getUserId());
        } else if (sortOrder.equals(descSortTypes[0])) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11002.2.%d", 2), AppInfoUtil.getUserId());
        } else if (sortOrder.equals(descSortTypes[1])) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11002.2.%d", 4), AppInfoUtil.getUserId());
        } else if (sortOrder.equals(descSortTypes[2])) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11002.2.%d", 6), AppInfoUtil.getUserId());
        }
        // Clears the list at once and restarts from offset 0. loadProducts then shows the loading
        // dialog.
        productAdapter.clear();
        startNum = 0;
        loadProducts();
    }

    /**
     * The hot-search section is shown only for a successful, non-empty reply; anything else hides
     * it.
     */
    public void onEvent(DistBeanHotSearch bean) {
        if (bean.isSuccessCode() && bean.data != null && bean.data.length > 0) {
            hotSearchLayout.setAdapter(new TagAdapter<String>(bean.data) {
                @Override
                public View getView(TagView tagView, FlowLayout parent, int position, String s) {
                    TextView tagTextView = (TextView) View.inflate(DistProductSearchResultActivity.this, R.layout.dist_hot_search_tv, null);
                    // The keyword is stored as the tag because the tag click listener in initView
                    // reads it back to fill the search box.
                    tagTextView.setTag(s);
                    tagTextView.setText(s);
                    return tagTextView;
                }
            });
            hotSearchContainer.setVisibility(View.VISIBLE);
        } else {
            hotSearchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class, so it reads the activity's enterAction, pids and context when binding each row.
     */
    class SearchResultAdapter extends SimpleListAdapter<DistBeanProductSearchList.Item> {

        public SearchResultAdapter(Context context, int layout) {
            super(context, layout);
        }

        @Override
        protected void convert(final ViewHolder holder, final DistBeanProductSearchList.Item item) {
            holder.setText(R.id.tv_product_name, item.itemTitle);
            // The price and rebate are shown as the unit string followed by the raw value from the
            // item.
            holder.setText(R.id.tv_brokerage, getResources().getString(R.string.dist_my_generalize_price_unit) + item.rebateMoney);
            holder.setText(R.id.tv_price, getResources().getString(R.string.dist_my_generalize_price_unit) + item.salePrice);
            holder.setText(R.id.tv_share_time, item.shareTimes);
            SimpleDraweeView stateView = (SimpleDraweeView) holder.getView(R.id.imageIV);
            stateView.setAspectRatio(1.0f);
            ImageLoadUtils.loadImage(stateView, item.mainIcon);
            // In essay mode every bind first sets the enabled "add" look and then checks pids, so
            // each row's look depends only on its own item.
            if (enterAction.equals(ENTER_EDIT_ESSAY)) {
                ((Button) holder.getView(R.id.btn_share)).setTextColor(getResources().getColor(R.color.dranerel_c3));
                holder.setText(R.id.btn_share, getString(R.string.dist_add_product_add));
                holder.getView(R.id.btn_share).setEnabled(true);
                holder.getView(R.id.btn_share).setBackgroundResource(R.mipmap.dist_find_add_text);
                LogUtil.debug("pids:" + pids);
                // Compares each id in pids with this row's itemCode; a match switches the button
                // to the disabled "added" look.
                if (pids != null && pids.length > 0) {
                    for (int i = 0; i < pids.length; i++) {
                        if (pids[i].equals(item.itemCode)) {
                            holder.getView(R.id.btn_share).setEnabled(false);
                            holder.getView(R.id.btn_share).setBackgroundResource(R.mipmap.dist_find_have_add_text);
                            ((Button) holder.getView(R.id.btn_share)).setTextColor(getResources().getColor(R.color.text_black));
                            holder.setText(R.id.btn_share, getString(R.string.dist_add_product_added));
                        }
                    }

                }
            }
            // In essay mode the click posts the item on EventBus and returns to
            // DistProductSearchActivity. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
            // existing instance of it. Otherwise the share panel opens with a URL built from the
            // item code and the user id.
            holder.getView(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enterAction.equals(ENTER_EDIT_ESSAY)) {
                        // EventBus delivers the item to each registered subscriber that has an
                        // onEvent method for this type.
                        EventBus.getDefault().post(item);
                        Intent intent = new Intent();
                        intent.setClass(context, DistProductSearchActivity.class);
                        intent.putExtra(ENTER_ACTION, ACTION_ENTER_FROM_SEARCH);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        final String shareUrl = ShareUrlBuilder.getProductShareUrl(item.itemCode, AppInfoUtil.getUserId());
                        RebateProductShareActivity.getInstance(DistProductSearchResultActivity.this, context).showShareWithImageUrl(item.itemTitle,
                                context.getString(R.string.dist_share_product_detail_content), item.mainIcon, shareUrl, true, item.rebateMoney, item.sellingPoint, null);
                        RebateProductShareActivity.getInstance(DistProductSearchResultActivity.this, context).setShareListener(new RebateProductShareActivity.ShareListener() {
                            @Override
                            public void onShareChannel(String channelId) {
                                // Channel "11" opens ShareMorePicActivity with the product's name,
                                // selling point, share URL and code. Every other channel is
                                // recorded through ShareManager.
                                if ("11".equals(channelId)) {
                                    Intent intent = new Intent(context, ShareMorePicActivity.class);
                                    intent.putExtra(EXTRA_PRODUCT_NAME, item.itemTitle);
                                    intent.putExtra(EXTRA_PRODUCT_KEYWORD, item.sellingPoint);
                                    intent.putExtra(EXTRA_SHARE_URL, shareUrl);
                                    intent.putExtra(EXTRA_PRODUCT_ID, item.itemCode);
                                    context.startActivity(intent);
                                } else {
                                    //分享记录
                                    ShareManager.getInstance().recordShare(item.itemCode, channelId);
                                }
                            }
                        });

                    }

                }
            });

            // 商品详情
            holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // holder.getPosition() is 0-based, so the first row sends "11002.3.1".
                    AnalyticsTracker.getInstance().trackEvent(String.format("11002.3.%d", holder.getPosition() + 1), AppInfoUtil.getUserId());
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                    // True only in essay mode; it is passed to the detail screen as
                    // EXTRA_HIDE_VIEW.
                    intent.putExtra("EXTRA_HIDE_VIEW", enterAction.equals(ENTER_EDIT_ESSAY));
                    intent.setClass(DistProductSearchResultActivity.this, DistProductDetailActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}
