/*
 * Runs a product keyword search screen: a two-column paged result grid, plus a search panel of
 * stored history and hot keywords. onCreate reads the intent, sends the first search and the
 * hot-keyword request, and builds the history list. Responses come back to the two onEvent
 * handlers, which are registered only between onResume and onPause. doSearch, history rows and hot
 * tags all lead into requestProductSearch, which shares pageIndex, keyword and the category ids
 * with the result handler. History is stored as one comma-joined string in LocalStoreUtils, and
 * historyKeywords mirrors it after each refreshHistoryViews.
 */
package com.lordadex.android.afudaojia.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.FlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagFlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanHotSearch;
import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;
import com.lordadex.android.afudaojia.bean.AffoBeanProductSearchResult;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import analytics.AnalyticsTracker;
import api.PayUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城搜索结果Activity
 */
public class AffoProductSearchResultActivity extends AffoBaseCartActivity implements View.OnClickListener {
    /**
     * Intent extra holding a hot keyword; it is shown as the input hint and used as the query when
     * the user searches with an empty field.
     */
    public static final String EXTRA_HOT_SEARCH = "EXTRA_HOT_SEARCH";
    /**
     * Intent extra whose value ENTER_FROM_HOME makes initFocusListeners open the search panel and
     * the keyboard at once.
     */
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String ENTER_FROM_HOME = "ENTER_FROM_HOME";
    public static final String QRY_TEXT = "qryText";    // 搜索关键字
    public static final String CATEG_ID = "categId";    // 搜索大类ID
    public static final String SECOND_CATEG_ID = "secondCategId"; // 搜索小类ID
    private LinearLayout searchView, showHotSearchView;
    private LinearLayout showHistoryView;
    private EditText searchEditText;
    private View searchCleanView;
    private RecyclerView productRecycler;
    private ScrollView searchScrollView;
    private ProductResultAdapter productAdapter3;
    private LoadMoreWrapperAdapter wrapperAdapter;
    /**
     * In-memory copy of the stored history, newest first and capped at PAGE_SIZE entries by
     * loadHistory; saveHistory and removeHistory build the new stored string from it.
     */
    private List<String> historyKeywords;
    private LinearLayout historyContainer;
    private ImageView clearHistoryBtn;
    private TextView noDataView;
    /**
     * Next result page to request. A value of 1 means no page of the current query has been
     * applied yet; onEvent increments it after each page with data.
     */
    private int pageIndex = 1;
    /**
     * Page size for search requests; also the cap on loaded history entries and the threshold for
     * enabling load more.
     */
    private final static int PAGE_SIZE = 10;
    private String keyword;
    private String categoryId;
    private String secondCategoryId;
    private TagFlowLayout hotSearchFlow;
    private String hotSearchKeyword;

    /**
     * 从本地获取历史
     */
    private void loadHistory() {
        // Cleared first so that repeated refreshes replace the entries instead of appending to
        // them.
        historyKeywords.clear();
        String historyStr = LocalStoreUtils.getSearchHistory();
        // An empty stored string, as after clearing all history, leaves the list empty, which
        // hides the history section.
        if (TextUtils.isEmpty(historyStr)) return;
        String[] split = historyStr.split(",");
        // Only the first PAGE_SIZE items are kept: stored "a,b,c" yields [a, b, c], while a string
        // of 12 keywords yields its first 10.
        for (int i = 0; i < split.length && i < PAGE_SIZE; i++) {
            historyKeywords.add(split[i]);
        }
    }

    /**
     * 刷新历史view
     */
    private void refreshHistoryViews() {
        // Reloads from storage so the views match whatever saveHistory or removeHistory just
        // wrote.
        loadHistory();
        // Old rows are dropped before rebuilding, so each keyword appears once.
        historyContainer.removeAllViews();
        if (historyKeywords.size() > 0) {
            showHistoryView.setVisibility(View.VISIBLE);
            clearHistoryBtn.setVisibility(View.VISIBLE);
            for (String keyword : historyKeywords) {
                View view = View.inflate(this, R.layout.affo_product_search_result_history_item, null);
                TextView textView = (TextView) view.findViewById(R.id.historyTV);
                textView.setText(keyword);
                // The row and its delete button both carry the keyword as tag. onClick tells them
                // apart by view id (historyRL or delBtn) and reads the tag to search or to remove.
                view.setTag(keyword);
                view.setOnClickListener(this);
                View delBtn = view.findViewById(R.id.delBtn);
                delBtn.setTag(keyword);
                delBtn.setOnClickListener(this);
                historyContainer.addView(view);
            }
        } else {
            showHistoryView.setVisibility(View.GONE);
            clearHistoryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 获取热门搜索
     */
    private void requestHotSearch() {
        // The response is handled by onEvent(AffoBeanHotSearch), which fills the hot-keyword tags.
        PayUrls.getInstance().getHotSearch();
    }

    /**
     * 搜索
     */
    private void doSearch() {
        // Trimmed so that input made only of whitespace counts as empty.
        keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // Empty input falls back to the hot keyword shown as hint. If that is also unset, no
            // search is made, but the keyboard is still hidden below.
            keyword = hotSearchKeyword;
        }
        if (!TextUtils.isEmpty(keyword)) {
            saveHistory(keyword);
            // A new query restarts paging, so onEvent clears the previous results when page 1
            // arrives.
            pageIndex = 1;
            // Category filters from the intent are dropped, so a typed search covers all
            // categories.
            categoryId = "";
            secondCategoryId = "";
            requestProductSearch();
            // Hides the history/hot panel to reveal the grid. Clearing focus also fires the focus
            // listener, which hides the panel and shows the bottom cart view.
            searchScrollView.setVisibility(View.GONE);
            searchEditText.clearFocus();
        }
        // 检查软键盘是否为显示状态
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without arguments reports whether the input method is active for the window
        // at all, not for this field in particular.
        boolean isFocused = imm.isActive();
        if (isFocused) {
            // 强制隐藏软键盘
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * 删除历史记录
     *
     * @param keyword
     */
    private void removeHistory(String keyword) {
        // List.remove(Object) drops only the first matching entry.
        if (historyKeywords.contains(keyword)) {
            historyKeywords.remove(keyword);
        }
        StringBuilder tmp = new StringBuilder();
        int length = historyKeywords.size();
        // Joins the remaining entries with commas in their current order, e.g. [c, a] becomes
        // "c,a"; an empty list stores "".
        for (int i = 0; i < length; i++) {
            tmp.append(historyKeywords.get(i));
            if (i < length - 1) {
                tmp.append(",");
            }
        }
        LocalStoreUtils.saveSearchHistory(tmp.toString());
        // Re-reads storage, so the deleted row disappears.
        refreshHistoryViews();
    }

    /**
     * 请求商品搜索结果
     */
    private void requestProductSearch() {
        // Only the first page shows the progress dialog. onEvent dismisses it on every response,
        // and later pages rely on the load-more footer.
        if (pageIndex == 1) {
            show();
        }
        // The category ids may be null here when the intent did not carry them.
        PayUrls.getInstance().searchProduct(AffoBeanProductSearchResult.buildParam(keyword, categoryId, secondCategoryId,
                pageIndex, PAGE_SIZE));
    }

    /**
     * 保存历史
     *
     * @param keyword
     */
    private void saveHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        // Relies on historyKeywords matching storage, which refreshHistoryViews ensures. With no
        // prior history, the keyword alone is stored.
        if (historyKeywords.size() == 0) {
            LocalStoreUtils.saveSearchHistory(keyword);
        } else {
            // An earlier copy is removed so the keyword moves to the front, e.g. history [b, a]
            // and keyword "a" give "a,b".
            if (historyKeywords.contains(keyword)) {
                historyKeywords.remove(keyword);
            }
            StringBuilder sbr = new StringBuilder();
            // The new keyword goes first. loadHistory keeps only the first PAGE_SIZE entries, so
            // the oldest ones fall off on read, not on write.
            sbr.append(keyword);
            int length = historyKeywords.size();
            for (int i = 0; i < length; i++) {
                sbr.append(",");
                sbr.append(historyKeywords.get(i));
            }
            LocalStoreUtils.saveSearchHistory(sbr.toString());
        }
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        // The intent's keyword and category ids form the query that onCreate sends as the first
        // search.
        categoryId = getIntent().getStringExtra(CATEG_ID);
        secondCategoryId = getIntent().getStringExtra(SECOND_CATEG_ID);
        keyword = getIntent().getStringExtra(QRY_TEXT);
        searchView = (LinearLayout) findViewById(R.id.searchView);
        showHistoryView = (LinearLayout) findViewById(R.id.showHistoryView);
        clearHistoryBtn = (ImageView) findViewById(R.id.clearHistoryBtn);
        searchEditText = (EditText) findViewById(R.id.searchKeywordET);
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
        }
        if (getIntent().hasExtra(EXTRA_HOT_SEARCH)) {
            // Kept for the empty-input fallback in doSearch as well as shown as hint.
            hotSearchKeyword = getIntent().getStringExtra(EXTRA_HOT_SEARCH);
            searchEditText.setHint(hotSearchKeyword);
        }

        // Must exist before refreshHistoryViews or saveHistory run; onCreate calls initView first.
        historyKeywords = new ArrayList<String>();
        searchView.setOnClickListener(this);
        clearHistoryBtn.setOnClickListener(this);

        noDataView = (TextView) findViewById(R.id.noDataTV);
        // 商品搜索结果
        productRecycler = (RecyclerView) findViewById(R.id.productRV);
        productAdapter3 = new ProductResultAdapter(context, R.layout.affo_product_common_grid_item, new ArrayList<AffoBeanProductItem>());
        GridLayoutManager glm2 = new GridLayoutManager(context, 2);
        productRecycler.setLayoutManager(glm2);
        // Wraps the grid adapter to add a load-more footer; change notifications and load-more
        // state go through this wrapper.
        wrapperAdapter = new LoadMoreWrapperAdapter(productAdapter3);
        wrapperAdapter.setContext(context);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips load more until the first page has been applied, so the page-1 request
                // from onCreate or doSearch is not sent twice.
                if (pageIndex == 1) return;
                requestProductSearch();
            }
        });
        productRecycler.setAdapter(wrapperAdapter);

        // 历史、热门等搜索
        searchScrollView = (ScrollView) findViewById(R.id.searchSV);
        historyContainer = (LinearLayout) findViewById(R.id.historyLL);

        hotSearchFlow = (TagFlowLayout) findViewById(R.id.hotSearchTL);
        showHotSearchView = (LinearLayout) findViewById(R.id.showHotSearchView);

        hotSearchFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The view's tag is the keyword set in the hot-search TagAdapter. Putting it in
                // the field lets doSearch read it like typed input.
                searchEditText.setText((String) view.getTag());
                doSearch();
                LogUtil.info("position:" + position);
                // 统计热门搜索
                AnalyticsTracker.getInstance().trackEvent(String.format("11010.1.%d", position + 1), AppInfoUtil.getAppInfo());
                return true;
            }
        });
        searchCleanView = findViewById(R.id.searchCleanIV);
        searchCleanView.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text; INVISIBLE keeps its layout
                // space.
                searchCleanView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 从首页点击而来的搜索，直接弹出输入法
     */
    public void initFocusListeners() {
        // Only the home-screen entry opens the search panel immediately; other entries start on
        // the results.
        if (getIntent().hasExtra(EXTRA_ACTION)
                && getIntent().getStringExtra(EXTRA_ACTION).equals(ENTER_FROM_HOME)) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            searchScrollView.setVisibility(View.VISIBLE);
            hideBottomView();
            refreshHistoryViews();
            if (historyKeywords.size() == 0) {
                clearHistoryBtn.setVisibility(View.GONE);
            } else {
                clearHistoryBtn.setVisibility(View.VISIBLE);
            }
            // 弹出软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // 获取焦点和失去焦点的监听
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus shows the history/hot panel over the results and hides the
                    // inherited bottom cart view; losing focus reverses both.
                    searchScrollView.setVisibility(View.VISIBLE);
                    hideBottomView();
                    refreshHistoryViews();
                    if (historyKeywords.size() == 0) {
                        clearHistoryBtn.setVisibility(View.GONE);
                    } else {
                        clearHistoryBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchScrollView.setVisibility(View.GONE);
                    showBottomView();
                }
            }
        });
        // 软键盘监听器
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /*****
     * 事件响应
     **********/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // searchView, clearHistoryBtn and the inherited cart views are matched by identity; the
        // rest are matched by view id.
        if (v == searchView) {// 搜索按钮
            doSearch();
        } else if (v == clearHistoryBtn) {// 清空所有历史记录
            // Storing "" makes loadHistory return an empty list, so refreshHistoryViews hides the
            // history section.
            LocalStoreUtils.saveSearchHistory("");
            refreshHistoryViews();
            if (historyKeywords.size() == 0) {
                clearHistoryBtn.setVisibility(View.GONE);
            }
        } else if (id == R.id.historyRL) {// 历史记录点击
            // doSearch then saves the keyword again, which moves it to the front of the history.
            searchEditText.setText((String) v.getTag());
            doSearch();
        } else if (id == R.id.delBtn) {// 历史记录的删除
            removeHistory((String) v.getTag());
        } else if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.searchCleanIV) {
            // Clearing the text also hides the clear icon through the TextWatcher.
            searchEditText.setText("");
        } else if(v == bottomItemLayout || v == toPayText) {
            // Clicks on the cart bar go to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_product_search_result_activity);
        // Must run before the request, because it reads the keyword and category ids from the
        // intent and creates historyKeywords.
        initView();
        // 请求搜索结果
        requestProductSearch();
        requestHotSearch();
        // Loads history now so that historyKeywords matches storage before the first saveHistory.
        refreshHistoryViews();
        // Set up last, because the home-entry path uses the views and the history built above.
        initFocusListeners();
    }

    /*****
     * 获取商品列表
     ***********/
    public void onEvent(AffoBeanProductSearchResult object) {
        if (object.isSuccessCode()) {
            if (object.data != null) {
                // Page 1 replaces the previous results; later pages append.
                if (pageIndex == 1) {
                    productAdapter3.clear();
                }
                productAdapter3.addAll(object.data.list);
                wrapperAdapter.notifyDataSetChanged();
                // Load more is enabled only after a full page. 10 items keep it on and the next
                // request asks for page 2; 7 items turn it off.
                if (object.data != null && object.data.list != null &&
                        object.data.list.size() >= PAGE_SIZE) {
                    wrapperAdapter.setLoadMoreEnabled(true);
                } else {
                    wrapperAdapter.setLoadMoreEnabled(false);
                }
                // Advanced only when data is present, so a success without data leaves pageIndex
                // and the load-more state unchanged.
                pageIndex++;
            }
            // The empty message checks the whole adapter, not only this page, so an empty later
            // page keeps earlier results visible.
            if (productAdapter3.getItemCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(getString(R.string.product_search_empty));
            } else {
                noDataView.setVisibility(View.GONE);
            }
        } else {
            // A failure disables load more and leaves pageIndex unchanged.
            ToastUtils.showError(context, getString(R.string.text_network_error));
            wrapperAdapter.setLoadMoreEnabled(false);
        }
        // Runs on every response, matching the show() made for page-1 requests.
        dismissDialog();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because of this, events posted while the activity is paused do not reach its onEvent
        // handlers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public void onEvent(AffoBeanHotSearch obj) {
        // An empty or failed response hides the whole hot-search section.
        if (obj.isSuccessCode() && obj.data != null && obj.data.length > 0) {
            hotSearchFlow.setAdapter(new TagAdapter<String>(obj.data) {
                @Override
                public View getView(TagView parent, FlowLayout layout, int position, String o) {
                    TextView textView = (TextView) View.inflate(AffoProductSearchResultActivity.this, R.layout.dist_hot_search_tv, null);
                    // The tag-click listener reads this tag as the keyword.
                    textView.setTag(o);
                    textView.setText(o);
                    return textView;
                }
            });
            showHotSearchView.setVisibility(View.VISIBLE);
        } else {
            showHotSearchView.setVisibility(View.GONE);
        }
    }

    /*****
     * 内部类
     ***********/

    class ProductResultAdapter extends CommonAdapter<AffoBeanProductItem> {

        public ProductResultAdapter(Context context, int layoutResId, List<AffoBeanProductItem> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanProductItem item, final int position) {
            holder.setText(R.id.itemNameTV, item.title);
            holder.setText(R.id.itemPriceTV, MoneyUtils.format(item.price));
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.itemImageIV);
            imageView.setAspectRatio(1.0f);
            ImageLoadUtils.loadImage(imageView, item.mainUri);
            TextView sellerOutView = (TextView) holder.getView(R.id.sellerOutTV);
            // Only a stock count of exactly zero shows the sold-out label. Every other value hides
            // it, which matters because holders are reused.
            if (item.stockCount == 0) {
                sellerOutView.setVisibility(View.VISIBLE);
            } else {
                sellerOutView.setVisibility(View.GONE);
            }
            holder.getView(R.id.itemLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AffoProductDetailActivity.class);
                    // Passes a tag with the 1-based grid position, e.g. the first item sends
                    // "13010.1.1".
                    intent.putExtra("EXTRA_PTAG", String.format("13010.1.%d", position + 1));
                    intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                    startActivity(intent);
                }
            });
            holder.getView(R.id.addToCartIV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addToCart is inherited from AffoBaseCartActivity and takes the item code.
                    addToCart(item.itemCode);
                }
            });
        }
    }
}
