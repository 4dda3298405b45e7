/*
 * Shows the products of one promotion activity in a two-column grid, with keyword search, sorting
 * and paged loading. Every load goes through loadProducts, which sends an asynchronous ProductApi
 * request. The results come back as EventBus events to the onEvent methods, and those are only
 * received between onResume and onPause, when the activity is registered. The field startNum is
 * shared by all paths: 0 means a fresh first page, which shows the progress dialog and replaces
 * the list. After each response it holds the offset the server returned for the next page.
 */
package com.lordadex.android.template.product.activity;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanProductSearchItemList;
import com.lordadex.android.template.bean.BeanProductSearchLinkWord;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.product.view.FilterHeaderView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ProductApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SalesPromotionListActivity extends ApActivity implements View.OnClickListener {

  public static final String ACTION_ENTER_FROM_MAIN_VIEW = "ENTER_FROM_MAIN_VIEW"; // 从搜索页首页面进入
  public static final String EXTRA_ACTION_KEY = "EXTRA_ACTION"; // 启动属性
  public static final String EXTRA_HOT_SEARCH_KEY = "EXTRA_HOT_SEARCH"; // 热门搜索数据

  public static final String QRY_TEXT_KEY = "qryText";
  public static final String CATEG_ID_KEY = "categId";
  public static final String CATEGORY_NAME_KEY = "categoryName";
  public static final String SECOND_CATEG_ID_KEY = "secondCategId";

  /**
   * Number of items asked for per request; a response with fewer items than this ends paging.
   */
  private static final int PAGE_SIZE = 10;

  private EditText searchEditText;
  private LinearLayout cancelView; // 取消按钮
  private TextView promotionTextView;

  // 搜索内容
  private String keyword;
  private String hotSearchHint;

  private RecyclerView productRecyclerView;
  private ProductGridAdapter productAdapter;
  private LoadMoreWrapperAdapter wrapperAdapter;
  private TextView noDataTextView;
  private View cleanView;
  private FilterHeaderView sortView;

  private SimpleListAdapter<String> associationAdapter;

  // 排序参数
  private String sortField = "SALES_VOLUME";
  private String sortOrder = "ALL";
  private String categoryName = "";

  private String activityId = "";
  private String activityTitle = "";

  /**
   * Paging offset sent with each request; searches, sort changes and keyword picks set it back to
   * 0 so the next response replaces the list.
   */
  private int startNum = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_product_sales_promotion);
    LogUtil.i("mess", "SalesPromotionListActivity............");


    initView();
    // initView must run before this because the request reads activityId and keyword from the
    // intent. bindListeners runs after the first request is already sent.
    loadProducts();
    bindListeners(); // 绑定监听事件
  }

  /**
   * 用户点击搜索
   */
  private void performSearch() {
    keyword = searchEditText.getText().toString().trim();
    // When the box is empty, the hot search hint from the intent is used as the keyword.
    if (TextUtils.isEmpty(keyword)) {
      // 去掉热门提示的前缀
      if (hotSearchHint != null && hotSearchHint.startsWith(getString(R.string.product_search_everyone))) {
        // Drops the first six characters and stores the result back into the field, so later
        // searches reuse the shortened hint.
        hotSearchHint = hotSearchHint.substring(6);
      }
      keyword = hotSearchHint;
    }

    // If both the text and the hint are empty, no request is sent, but the keyboard below is still
    // hidden.
    if (!TextUtils.isEmpty(keyword)) {
      startNum = 0;
      sortView.resetSort();
      loadProducts();
      searchEditText.clearFocus();
    }
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
  }

  /**
   * Searches for a given word: it fills the box, resets paging and sort, reloads, and scrolls the
   * grid back to the first item.
   */
  private void searchByKeyword(String searchBy) {
    keyword = searchBy;
    searchEditText.setText(searchBy);
    startNum = 0;
    sortView.resetSort();
    loadProducts();
    productRecyclerView.smoothScrollToPosition(0);
    searchEditText.clearFocus();
    InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
  }

  /**
   * 调用接口搜索
   */
  private void loadProducts() {
    // The blocking dialog appears only for a first-page load; load-more pages rely on the
    // wrapper's own footer. onEvent(BeanProductSearchItemList) dismisses it.
    if (startNum == 0) {
      show();
    }
    // The category argument is always empty here. The result arrives later through
    // onEvent(BeanProductSearchItemList).
    ProductApi.getInstance().requestActivitySearch(activityId, "", keyword, sortField, sortOrder, startNum, PAGE_SIZE);
  }

  private void initView() {
    // Each of these is null when the launching intent lacks the extra.
    activityId = getIntent().getStringExtra("activityId");
    activityTitle = getIntent().getStringExtra("activityTitle");
    keyword = getIntent().getStringExtra("qryText");
    categoryName = getIntent().getStringExtra("categoryName");



    promotionTextView = (TextView) findViewById(R.id.promotionTV);
    promotionTextView.setText(getString(R.string.product_promotion,activityTitle));


    cancelView = (LinearLayout) findViewById(R.id.cancelView);

    searchEditText = (EditText) findViewById(R.id.searchKeywordET);
    if (!TextUtils.isEmpty(keyword)) { // 页面上文字框显示
      searchEditText.setText(keyword);
    }
    if (getIntent().hasExtra(EXTRA_HOT_SEARCH_KEY)) {
      hotSearchHint = getIntent().getStringExtra(EXTRA_HOT_SEARCH_KEY);
      searchEditText.setHint(hotSearchHint);
    }
    cancelView.setOnClickListener(this);

    // The sort header is built in code; its listener is set in bindListeners.
    sortView = new FilterHeaderView(this);


    noDataTextView = (TextView) findViewById(R.id.noDataTV);

    productRecyclerView = (RecyclerView) findViewById(R.id.productRV);
    productAdapter = new ProductGridAdapter(context, R.layout.common_product_grid_item, new ArrayList<ProductItem>());
    // Two products per row.
    GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
    productRecyclerView.setLayoutManager(layoutManager);
    wrapperAdapter = new LoadMoreWrapperAdapter(productAdapter);
    wrapperAdapter.setContext(context);
    wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
      @Override public void onLoadMore() {
        // While startNum is 0 (no response yet, or just reset), the first page is requested by the
        // other paths, so the wrapper does not start a second request.
        if (startNum == 0) {
          return;
        }
        loadProducts();
      }
    });
    productRecyclerView.setAdapter(wrapperAdapter);


    cleanView = findViewById(R.id.searchCleanIV);
    cleanView.setOnClickListener(this);

    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the clear button's space in the layout while the box is
        // empty.
        cleanView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
      }

      @Override public void afterTextChanged(Editable s) {
        TextUtils.isEmpty(searchEditText.getText().toString().trim());
      }
    });


  }

  public void bindListeners() {
    if (getIntent().hasExtra(EXTRA_ACTION_KEY)) {
      String action = getIntent().getStringExtra(EXTRA_ACTION_KEY);
      // Only when opened from the main search view does the box take focus and the keyboard get
      // requested.
      if (action.equals(ACTION_ENTER_FROM_MAIN_VIEW)) {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) {
          imm.showSoftInputFromInputMethod(searchEditText.getWindowToken(), 0);
        }
      }
    }

    searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override public void onFocusChange(View v, boolean hasFocus) {
      }
    });

    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action runs a search; returning true consumes it, and other
        // actions go on to default handling.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
          performSearch();
          return true;
        }
        return false;
      }
    });
    sortView.setOnSortChangedListener(new FilterHeaderView.OnSortChangedListener() {
      @Override public void onSortChanged(String field, String order) {
        sortField = field;
        sortOrder = order;
        // The old rows are cleared and redrawn at once, so the previous order never shows while
        // the reordered first page loads.
        productAdapter.clear();
        wrapperAdapter.notifyDataSetChanged();
        startNum = 0;
        loadProducts();
      }
    });
  }

  @Override protected void onPause() {
    super.onPause();
    // Unregistering here means search responses that arrive while the page is paused are not
    // delivered to it.
    EventBus.getDefault().unregister(this);
  }

  @Override protected void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (v == cancelView) {
      finish();
    } else if (id == R.id.searchCleanIV) {
      searchEditText.setText("");
      // Clearing keyword means the next load, for example from a sort change, searches with no
      // keyword.
      keyword = "";
    }
  }

  public void onEvent(BeanProductSearchItemList beanItems) {
    if (beanItems.isSuccessCode()) {
      if (beanItems.data != null) {
        // A first-page response replaces the list; later pages append to it.
        if (startNum == 0) {
          productAdapter.clear();
        }
        productAdapter.addAll(beanItems.data.list);
        wrapperAdapter.notifyDataSetChanged();
        // Paging stays on only after a full page: 10 items enable load-more, while 7 disable it.
        if (beanItems.data.list != null && beanItems.data.list.size() >= PAGE_SIZE) {
          wrapperAdapter.setLoadMoreEnabled(true);
        } else {
          wrapperAdapter.setLoadMoreEnabled(false);
        }
        // The next offset comes from the server response, not from counting local items.
        startNum = beanItems.data.startNum;
      }
      // This check also runs when data is null, so the empty message can appear without the list
      // changing.
      if (productAdapter.getItemCount() == 0) {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(
            TextUtils.isEmpty(searchEditText.getText()) ? "未找不到商品" : context.getString(R.string.not_find_this_product,
                searchEditText.getText().toString()));
      } else {
        noDataTextView.setVisibility(View.GONE);
      }
    } else {
      // A failed response also turns load-more off, so scrolling does not keep retrying.
      ToastUtils.showToast(context, getString(R.string.text_network_error));
      wrapperAdapter.setLoadMoreEnabled(false);
    }
    // The dialog is dismissed on success and on failure alike.
    dismissDialog();
  }

  public void onEvent(BeanProductSearchLinkWord words) {
    if (words.isSuccessCode() && words.data != null && words.data.length > 0) {
      // The suggestion adapter is created on the first non-empty result and reused after that; an
      // empty or failed result clears its rows.
      if (associationAdapter == null) {
        associationAdapter = new SimpleListAdapter<String>(this, R.layout.product_search_association_list_item) {
          @Override protected void convert(ViewHolder holder, String text) {
            holder.setText(R.id.textView, text);
          }
        };
      }
      associationAdapter.setData(Arrays.asList(words.data));
    } else {
      if (associationAdapter != null) {
        associationAdapter.clear();
      }
    }
  }

  class ProductGridAdapter extends CommonAdapter<ProductItem> {

    public ProductGridAdapter(Context context, int layoutId, List<ProductItem> datas) {
      super(context, layoutId, datas);
    }

    @Override protected void convert(RecyclerViewHolder holder, final ProductItem item, final int position) {
      holder.setText(R.id.itemNameTV, item.productName);// 名字
      holder.setText(R.id.itemPriceTV, MoneyUtils.format(item.salePrice)); // 价位
      holder.setText(R.id.itemOriginTV, item.country); // 产地
      SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.itemImageIV);
      // Aspect ratio 1 makes each product image square.
      draweeView.setAspectRatio(1f);
      ImageLoadUtils.loadImage(draweeView, item.productImg);
      ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.itemLabelIV), item.iconUrl);
      TextView sellOutView = (TextView) holder.getView(R.id.sellerOutTV);
      // The sold-out label shows only when the stock is exactly 0.
      if (item.availableStock == 0) {
        sellOutView.setVisibility(View.VISIBLE);
      } else {
        sellOutView.setVisibility(View.GONE);
      }

      holder.getView(R.id.itemLL).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent detailIntent = new Intent(context, ProductDetailActivity.class);
          detailIntent.putExtra("EXTRA_ITEM_CODE", item.productCode);
          // The tag ends with the one-based grid position, so the item at position 2 sends
          // "13006.1.3".
          detailIntent.putExtra("EXTRA_PTAG", String.format("13006.1.%d", position + 1));
          startActivity(detailIntent);
        }
      });
    }
  }
}
