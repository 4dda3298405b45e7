/*
 * Lets the user browse product categories or type a keyword, then opens
 * DistProductSearchResultActivity for the choice. onCreate reads the extras, builds the views and
 * asks ProductSearchManager for main categories. The onEvent handlers fill the left list with main
 * categories and the grid with the second-level categories of the selected one. Tapping a grid
 * cell, submitting a keyword or tapping a history row each starts the result screen with the enter
 * action and the raw pids extra. Search history is a comma-joined string kept by AppInfoUtil and
 * mirrored into historyList, which is shown while the input has focus.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanCategoryMainList;
import com.dranerel.distribution.bean.DistBeanCategorySecondList;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import manager.ProductSearchManager;
import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as click listener for the search icon, cancel and clear-history views, and as item listener
 * for the history list only; the category list and grid get their own anonymous listeners in
 * initData.
 */
public class DistProductSearchActivity extends ApActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The value is a comma-separated id string; onCreate splits it into pids, while every launch
     * forwards the original string unchanged.
     */
    public static final String EXTRA_PIDS_KEY = "EXTRA_PIDS";
    public static final String ENTER_EDIT_ESSAY_KEY = "ENTER_EDIT_ESSAY";
    private EditText searchKeywordEdit; // 搜索输入框
    private LinearLayout searchIconLayout; // 搜索图标栏
    private LinearLayout cancelSearchLayout; // 取消搜索栏栏
    private LinearLayout historyLayout; //历史搜索栏
    private Button clearHistoryButton; // 清除历史记录按钮
    private ImageView clearButton;
    private ListView bigTypeListView;
    private ListView historyListView;
    private GridView smallTypeGridView;
    private SimpleAdapter historyAdapter;
    private List<HashMap<String, String>> historyList;
    private BigTypeAdapter bigTypeAdapter;
    private SmallTypeAdapter smallTypeAdapter;
    /**
     * Never null: onCreate replaces a missing or empty extra with "" so it can always be
     * forwarded.
     */
    private String enterAction = "";
    public static final String ACTION_ENTER_FROM_SEARCH_KEY = "ACTION_ENTER_FROM_SEARCH";
    /**
     * Stays null when the extra is absent or empty; a value of "a,b" gives two entries.
     */
    private String[] pids;
    /**
     * One-based index of the selected main category, used only in the analytics tag; starts at 1
     * to match the first row, which is highlighted by default.
     */
    private int bigTypePosition = 1;
    public static final String ENTER_ACTION_KEY = "ENTER_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish() only marks the activity to close, so the rest of onCreate still runs and the
        // views are built even when it is ending.
        finishIfFromSearch();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_product_search_activity);
        String action = getIntent().getStringExtra(ENTER_ACTION_KEY);
        if (TextUtils.isEmpty(action)) {
            action = "";
        }
        enterAction = action;
        String str = getIntent().getStringExtra(EXTRA_PIDS_KEY);
        if (!TextUtils.isEmpty(str)) {
            pids = str.split(",");
        }
        // initView must come first: initData uses the list views it finds and the historyList it
        // creates.
        initView();
        initData();
        ProductSearchManager.getInstance().loadMainCategories();
    }

    /**
     * Clears and refills the same list object instead of replacing it, because historyAdapter
     * keeps a reference to it; at most 10 entries are shown, so a stored "shoes,bag" gives two
     * maps keyed "name".
     */
    private void refreshHistoryList() {
        historyList.clear();
        String[] datas = getHistoryItems();
        for (int i = 0; i < datas.length && i < 10; i++) {
            String tmp = datas[i];
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", tmp);
            historyList.add(item);
        }
    }

    /**
     * Returns an empty array when nothing is stored; split drops trailing empty pieces but keeps
     * inner ones, so "a,,b" yields three items.
     */
    private String[] getHistoryItems() {
        String history = AppInfoUtil.getSearchHistory();
        if (TextUtils.isEmpty(history)) return new String[]{};
        return history.split(",");
    }

    private void finishIfFromSearch() {
        String action = getIntent().getStringExtra(ENTER_ACTION_KEY); // 是否从发搜索页进入
        if (!TextUtils.isEmpty(action) && action.equals(ACTION_ENTER_FROM_SEARCH_KEY)) {
            finish();
        }
    }

    /**
     * Blank or whitespace-only input does nothing; otherwise the trimmed keyword is saved to
     * history before the result screen opens.
     */
    private void submitSearch() {
        String keyword = searchKeywordEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            saveSearchHistory(keyword);
            Intent intent = new Intent(DistProductSearchActivity.this, DistProductSearchResultActivity.class);
            intent.putExtra(ENTER_ACTION_KEY, enterAction);
            intent.putExtra(EXTRA_PIDS_KEY, getIntent().getStringExtra(EXTRA_PIDS_KEY));
            // Empty categoryId and funcId with a qryText mark this as a keyword search rather than
            // a category pick.
            intent.putExtra("categoryId", "");
            intent.putExtra("funcId", "");
            intent.putExtra("qryText", keyword);
            startActivity(intent);
            // Dropping focus makes the focus listener hide the history panel.
            searchKeywordEdit.clearFocus();
        }
    }

    private void initData() {
        bigTypeAdapter = new BigTypeAdapter(this, R.layout.dist_product_search_big_type_item);
        bigTypeListView.setAdapter(bigTypeAdapter);
        bigTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Ignores positions outside the adapter; any exception, including a failed cast,
                // is swallowed and the tap does nothing.
                if (bigTypeAdapter != null && arg2 < bigTypeAdapter.getCount()) {
                    try {
                        bigTypeAdapter.setSelectedPosition(arg2);
                        bigTypeAdapter.notifyDataSetChanged();
                        // Tapping the third row (arg2 = 2) sets bigTypePosition to 3.
                        bigTypePosition = arg2 + 1;
                        loadSecondCategories(((DistBeanCategoryMainList.Item) bigTypeAdapter.getItem(arg2)).cid);
                    } catch (Exception e) {
                    }
                }
            }
        });

        smallTypeAdapter = new SmallTypeAdapter(this, R.layout.dist_product_search_small_type_item);
        smallTypeGridView.setAdapter(smallTypeAdapter);
        smallTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (smallTypeAdapter != null && arg2 < smallTypeAdapter.getCount()) {
                    try {
                        // With main category 2 selected and the first cell tapped (arg2 = 0) this
                        // gives "11003.2.1".
                        String tag = String.format("11003.%1$d.%2$d", bigTypePosition, (arg2 + 1));
                        AnalyticsTracker.getInstance().trackEvent(tag, AppInfoUtil.getUserId());
                        Intent intent = new Intent(DistProductSearchActivity.this, DistProductSearchResultActivity.class);
                        intent.putExtra(ENTER_ACTION_KEY, enterAction);
                        intent.putExtra(EXTRA_PIDS_KEY, getIntent().getStringExtra(EXTRA_PIDS_KEY));
                        LogUtil.log("DistProductSearchActivity pids" + getIntent().getStringExtra(EXTRA_PIDS_KEY));
                        // A category pick sends the parent and second-level ids and no qryText,
                        // the reverse of a keyword search.
                        intent.putExtra("categoryId", ((DistBeanCategorySecondList.Item) smallTypeAdapter.getItem(arg2)).parentCategId);
                        intent.putExtra("funcId", ((DistBeanCategorySecondList.Item) smallTypeAdapter.getItem(arg2)).scid);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // historyList was created in initView; the adapter binds its "name" key to the history row
        // text.
        refreshHistoryList();
        historyAdapter = new SimpleAdapter(this, historyList, R.layout.dist_product_search_history_item, new String[]{"name"}, new int[]{R.id.historyTV});
        historyListView.setAdapter(historyAdapter);
    }

    private void initView() {
        searchIconLayout = (LinearLayout) findViewById(R.id.icSearchKeywordView);
        cancelSearchLayout = (LinearLayout) findViewById(R.id.cancelSearchView);
        historyLayout = (LinearLayout) findViewById(R.id.showHistoryView);
        clearHistoryButton = (Button) findViewById(R.id.clearHistoryBtn);
        searchKeywordEdit = (EditText) findViewById(R.id.searchKeywordET);
        clearButton = (ImageView) findViewById(R.id.clearBtn);
        searchKeywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reloads from storage on each focus so newly saved keywords appear, and hides the
                // clear button when there is nothing to clear.
                if (hasFocus) {
                    historyLayout.setVisibility(View.VISIBLE);
                    refreshHistoryList();
                    historyAdapter.notifyDataSetChanged();
                    if (historyAdapter.getCount() == 0) clearHistoryButton.setVisibility(View.GONE);
                    else clearHistoryButton.setVisibility(View.VISIBLE);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });

        searchKeywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        searchKeywordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while trimmed text is non-empty; its listener
                // sets empty text, which runs this watcher again and hides the button.
                if ("".equals(searchKeywordEdit.getText().toString().trim()) || searchKeywordEdit.getText().toString().trim() == null) {
                    clearButton.setVisibility(View.GONE);
                } else if (searchKeywordEdit.getText().toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    clearButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            searchKeywordEdit.setText("");
                        }
                    });
                }
            }
        });
        // Must exist before initData builds historyAdapter on it and before refreshHistoryList
        // clears it.
        historyList = new ArrayList();
        searchIconLayout.setOnClickListener(this);
        cancelSearchLayout.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        bigTypeListView = (ListView) findViewById(R.id.bigLV);
        smallTypeGridView = (GridView) findViewById(R.id.smallLV);
        historyListView = (ListView) findViewById(R.id.historyLV);
        historyListView.setOnItemClickListener(this);
    }

    /**
     * Writes data first, then the current entries with any equal entry removed, so history is
     * newest-first with no duplicate: entries [bag, shoes] and data "shoes" store "shoes,bag".
     * With an empty list only data is stored. historyList is not updated here; the next focus
     * reloads it from storage.
     */
    private void saveSearchHistory(String data) {
        if (TextUtils.isEmpty(data)) return;
        if (historyList.size() == 0) {
            AppInfoUtil.saveSearchHistory(data);
        } else {
            HashMap<String, String> tmp = null;
            for (HashMap<String, String> item : historyList) {
                if (data.equals(item.get("name"))) {
                    tmp = item;
                }
            }
            if (tmp != null) historyList.remove(tmp);
            StringBuilder sb = new StringBuilder();
            sb.append(data);
            // Since historyList holds at most 10 entries, a new keyword with no duplicate can
            // store 11, and the display cuts back to 10.
            for (int i = 0, size = historyList.size(); i < size; i++) {
                sb.append(",");
                sb.append(historyList.get(i).get("name"));
            }
            LogUtil.log("builder.toString() = " + sb.toString());
            AppInfoUtil.saveSearchHistory(sb.toString());
        }
    }

    public void loadSecondCategories(String pid) {
        ProductSearchManager.getInstance().loadSecondCategories(pid);
    }

    @Override
    public void onClick(View v) {
        // The three ids match the views given this listener in initView.
        int _id = v.getId();
        if (_id == R.id.icSearchKeywordView) {
            submitSearch();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden after the search attempt whether or not a search was started.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchIconLayout.getWindowToken(), 0);
            }
        } else if (_id == R.id.cancelSearchView) {
            finish();
        } else if (_id == R.id.clearHistoryBtn) {
            // Storing an empty string makes getHistoryItems return an empty array, so the
            // refreshed list is empty and the clear button is hidden.
            AppInfoUtil.saveSearchHistory("");
            refreshHistoryList();
            historyAdapter.notifyDataSetChanged();
            if (historyAdapter.getCount() == 0) clearHistoryButton.setVisibility(View.GONE);
        }
    }

    /**
     * On success, both adapters are emptied, the main list is replaced and the grid is refilled by
     * loading the first category's children; a null data field or a non-success code leaves the
     * screen as it was.
     */
    public void onEvent(DistBeanCategoryMainList bean_) {
        if (bean_.isSuccessCode()) {
            if (bean_.data == null) return;
            bigTypeAdapter.clear();
            smallTypeAdapter.clear();
            bigTypeAdapter.addAll(bean_.data);
            if (!bean_.data.isEmpty()) {
                loadSecondCategories(bean_.data.get(0).cid);
            }
        }
    }

    /**
     * Binds each second-level category's name and logo image into a grid cell.
     */
    class SmallTypeAdapter extends SimpleListAdapter<DistBeanCategorySecondList.Item> {

        private Context context;

        public SmallTypeAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
        }

        @Override
        protected void convert(ViewHolder holder, DistBeanCategorySecondList.Item item) {
            holder.setText(R.id.typeName, item.categName);
            ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.typeImage), item.logourl);
        }

    }

    class BigTypeAdapter extends SimpleListAdapter<DistBeanCategoryMainList.Item> {

        /**
         * Default 0 highlights the first row, matching the automatic load of the first category's
         * children.
         */
        private int selectedPosition = 0;
        private Context context;

        public BigTypeAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
        }

        @Override
        protected void convert(ViewHolder holder, DistBeanCategoryMainList.Item item) {
            int _id = R.id.typeNameTV;
            holder.setText(_id, item.categName);
            // The selected row gets the highlight color, underline and check image; others get the
            // plain color with both hidden, so reused rows are reset.
            if (selectedPosition == holder.getPosition()) {
                holder.setTextColorRes(_id, R.color.base_color_BC1);
                holder.setVisible(R.id.underline, true);
                holder.setVisible(R.id.selectStateIV, true);
            } else {
                holder.setTextColorRes(_id, R.color.base_color_BC4);
                holder.setVisible(R.id.underline, false);
                holder.setVisible(R.id.selectStateIV, false);
            }
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the history list registers this activity as its item listener, but the check keeps
        // other lists out if that changes.
        if (parent == historyListView) {
            if (historyList != null && position < historyList.size()) {
                try {
                    String keyword = historyList.get(position).get("name");
                    // Setting the text runs the text watcher, which shows the clear button.
                    searchKeywordEdit.setText(keyword);
                    Intent intent = new Intent(DistProductSearchActivity.this, DistProductSearchResultActivity.class);
                    intent.putExtra(ENTER_ACTION_KEY, enterAction);
                    intent.putExtra(EXTRA_PIDS_KEY, getIntent().getStringExtra(EXTRA_PIDS_KEY));
                    intent.putExtra("categoryId", "");
                    intent.putExtra("funcId", "");
                    intent.putExtra("qryText", keyword);
                    startActivity(intent);
                    // The panel is hidden directly as well as by the focus listener, which runs
                    // only if the input had focus.
                    historyLayout.setVisibility(View.GONE);
                    searchKeywordEdit.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(searchKeywordEdit.getWindowToken(), 0); // 强制隐藏键盘
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unregistering here means category events posted while the screen is paused are not handled
     * by this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registering in onResume pairs with the unregister in onPause, so the handlers run only while
     * the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Success replaces the grid contents; an error code shows the network-error toast; any other
     * code with a non-empty desc shows desc as a toast.
     */
    public void onEvent(DistBeanCategorySecondList bean_) {
        if (bean_.isSuccessCode()) {
            if (bean_.data == null) return;
            smallTypeAdapter.clear();
            smallTypeAdapter.addAll(bean_.data);
        } else if (bean_.isErrorCode()) {
            ToastUtils.showError(context, context.getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(bean_.desc)) {
            ToastUtils.show(context, bean_.desc);
        }
    }
}
