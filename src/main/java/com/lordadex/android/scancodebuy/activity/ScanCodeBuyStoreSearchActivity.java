/*
 * Lets the user search stores by name and pick one. Any edit to the keyword clears the shown
 * results and resets paging. The search button sends page INIT_PAGE_NO of a store-name query with
 * isScan set to 1, and the list response arrives on the event bus: a first page replaces the rows,
 * later pages append, and while more remain the load-more footer asks for curPage. Choosing a
 * store posts it on the event bus, sets RESULT_OK and finishes, so the selector that started this
 * screen can close too. The activity stays registered on the bus from onCreate until onDestroy.
 */
package com.lordadex.android.scancodebuy.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.adapter.ScanCodeBuyStoreAdapter;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyStoreList;
import com.lordadex.android.scancodebuy.api.bean.data.BaseData;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyStore;
import com.lordadex.android.scancodebuy.api.param.ParamQueryStoreList;

import api.ScanCodeBuyApi;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeBuyStoreSearchActivity extends ApActivity implements TextWatcher, View.OnClickListener {
    private EditText etKeyword;
    private View tvNoData;
    private RecyclerView rvStores;
    /**
     * Rows shown in the list. A first page replaces its contents and later pages are appended,
     * after which the wrapper is notified.
     */
    private List<ScanCodeBuyStore> mStores;
    private ScanCodeBuyStoreAdapter storesAdapter;
    private LoadMoreWrapperAdapter mWrapperAdapter;
    private View ivClose;
    /**
     * Page the load-more footer requests next. It is set from nextPage() only when a response
     * reports more.
     */
    private int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oy_search);
        // Registration here and removal in onDestroy let list responses reach onEventMainThread
        // while the screen exists.
        EventBusUtils.register(this);
        initView();
    }


    private void initView() {
        findView(R.id.backBtn).setOnClickListener(this);
        etKeyword = (EditText) findView(R.id.searchKeywordET);
        etKeyword.setHint(R.string.store_search_input_keyword);
        etKeyword.addTextChangedListener(this);
        findView(R.id.searchBT).setOnClickListener(this);
        ivClose = findView(R.id.searchCleanIV);
        ivClose.setOnClickListener(this);
        ivClose.setVisibility(View.GONE);

        tvNoData = findView(R.id.noDataTV);
        rvStores = (RecyclerView) findView(R.id.storeRV);
        mStores = new ArrayList<>();
        storesAdapter = new ScanCodeBuyStoreAdapter(this, 1, mStores);
        // The store adapter is wrapped to get the load-more footer. The wrapper, not
        // storesAdapter, is set on the RecyclerView and notified after changes.
        mWrapperAdapter = new LoadMoreWrapperAdapter(storesAdapter);
        mWrapperAdapter.setContext(this);
        // The footer asks for the next page of the keyword whose results are shown.
        mWrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchStores(etKeyword.getText().toString(), curPage);
            }
        });
        rvStores.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvStores.setLayoutManager(layoutManager);
        rvStores.setHasFixedSize(true);
        rvStores.setAdapter(mWrapperAdapter);

        // Tapping a row selects that store. Long presses return false and so are not consumed.
        storesAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                ScanCodeBuyStore store = (ScanCodeBuyStore) o;
                selectStore(store);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }
        });
    }

    /**
     * 选择某个门店
     */
    private void selectStore(ScanCodeBuyStore storeInfo) {
        // 通知更新当前门店；
        EventBusUtils.post(storeInfo);
        // 关闭当前页面
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.searchCleanIV:
                //清空搜索框
                if (etKeyword != null) {
                    etKeyword.setText("");
                }
                break;
            case R.id.searchBT:
                // A search always starts from INIT_PAGE_NO. curPage is not touched here because
                // the edit that produced this keyword already reset it.
                String kw = etKeyword.getText().toString();
                searchStores(kw, BaseData.INIT_PAGE_NO);
                hideKeyboard();
                break;
        }
    }

    /**
     * 查询门店
     */
    private void searchStores(String kw, int pageNo) {
        // Sends the query tagged with this class. The result comes back through onEventMainThread,
        // which dismisses the dialog opened by show().
        ParamQueryStoreList param = new ParamQueryStoreList();
        param.pageNo = pageNo;
        param.isScan = 1;
        param.storeName = kw;
        ScanCodeBuyApi.getInstance().queryStoreList(param, ScanCodeBuyStoreSearchActivity.class);
        show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Hides the soft keyboard from the keyword field, and only when the input method manager
     * reports it active.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit makes the shown results stale. The list and the no-data text both stay hidden
        // until a new search responds, and the clear button shows only while there is text.
        tvNoData.setVisibility(View.GONE);
        rvStores.setVisibility(View.GONE);
        curPage = 1;
        ivClose.setVisibility(!TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
        // The list is cleared and notified only when it has rows, so typing into an empty result
        // set does no adapter work.
        if (!mStores.isEmpty()) {
            mStores.clear();
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    public void onEventMainThread(BeanScanCodeBuyStoreList resp) {
        // List responses whose tag is not this class, the one passed to queryStoreList, are
        // ignored.
        if (!resp.isEquals(ScanCodeBuyStoreSearchActivity.class)) return;
        dismissDialog();
        // On failure the current rows stay and a toast shows desc, or the network error text when
        // desc is empty. Load-more is turned off so the footer stops asking for pages.
        if (!resp.isSuccessCode()) {
            String error = TextUtils.isEmpty(resp.desc) ? getString(R.string.text_network_error) : resp.desc;
            ToastUtils.show(context, error);
            mWrapperAdapter.setLoadMoreEnabled(false);
            return;
        }
        boolean hasMore = false;
        // A missing data or record leaves the rows unchanged and hasMore false. For example, a
        // fresh search gets page INIT_PAGE_NO, which replaces old rows, and each later footer
        // request appends its page.
        if (resp.data != null && resp.data.record != null) {
            if (resp.data.isFirstPage()) {
                mStores.clear();
            }
            hasMore = resp.data.hasMore();
            mStores.addAll(resp.data.record);
        }
        mWrapperAdapter.notifyDataSetChanged();
        if (hasMore) {
            // The next page for load-more. It is reset to 1 on every text change.
            curPage = resp.data.nextPage();
        }
        mWrapperAdapter.setLoadMoreEnabled(hasMore);
        refreshEmptyState();
    }

    /**
     * Runs after every successful response, including an empty first page. No rows shows the
     * no-data text; otherwise the list is shown.
     */
    private void refreshEmptyState() {
        if (mStores.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
            rvStores.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            rvStores.setVisibility(View.VISIBLE);
        }
    }
}
