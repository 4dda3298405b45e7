/*
 * Shows a paged, type-filtered list of commission income records. initData requests a page at
 * pageStart with PAGE_SIZE and currentType from DistApiManager, and onEvent receives the reply
 * through EventBus. onEvent clears the list for the first page, appends the records, takes the
 * next offset from the response and updates the load-more footer and the empty view. Loads start
 * from onResume, pull-to-refresh and load-more, and from a filter popup item, which sets
 * currentType and resets pageStart to 0. EventBus is registered in onResume and unregistered in
 * onPause, so replies that arrive while paused are not delivered.
 */
package com.dranerel.distribution.user.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanInComeDetails;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class TemplateDistIncomeDetailednessActivity extends ApActivity implements View.OnClickListener {

    /**
     * Filter codes passed unchanged as the type argument of loadIncomeDetails. currentType only
     * ever holds one of them.
     */
    public static final String ALL_TYPE = "ALL";
    public static final String PRODUCT_TYPE = "PRODUCT";
    public static final String ESSAY_TYPE = "ESSAY";
    public static final String HOMEPAGE_TYPE = "HOMEPAGE";
    public static final String STORE_TYPE = "STORE";
    public static final String ACTIVITY_TYPE = "ACITVITY";
    private RelativeLayout backBtn;
    private LinearLayout noDataLayout;
    private TextView rightBtn;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private IncomeDetailAdapter adapter;
    /**
     * Offset of the next page to request. 0 means the first page. onEvent replaces it with the
     * response's startNum.
     */
    private int pageStart = 0;
    private static final int PAGE_SIZE = 10;
    private TextView incomeTypeTV;
    private String currentType = ALL_TYPE;
    private PopupWindow filterPopup;
    /**
     * Horizontal offset that centres the popup under its anchor. It is computed once, when the
     * popup is first built.
     */
    private int popupXOffset;

    private View topArrow;
    private View allTV;
    private View productTV;
    private View copyWrittenTV;
    private View manifestTV;
    private View mallTV;
    private View eventTV;

    public void onEvent(DistBeanInComeDetails result) {
        dismissDialog();
        if (ptrFrame != null)
            ptrFrame.refreshComplete();
        if (result.isSuccessCode()) {
            // The first page clears the old rows, so a refresh or filter change replaces the list
            // instead of adding to it.
            if (pageStart == 0 && adapter != null) {
                adapter.clear();
            }
            // The count is taken before this page is added. For example, with 10 rows, 10 new ones
            // and startNum 20, 20 >= 20 holds, so the call gets (false, true). An empty page gets
            // (true, false). If the sum falls short of startNum, both flags are false.
            if (null != adapter && null != result.data.list && adapter.getCount() + result.data.list.size() >= result.data.startNum) {
                loadMoreContainer.loadMoreFinish(result.data.list.isEmpty(), !result.data.list.isEmpty());
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
            // The server's startNum, not a local count, decides the offset of the next request.
            pageStart = result.data.startNum;
            adapter.addAll(result.data.list);
        } else {
            // pageStart is not changed on failure, so a retry asks for the same offset again.
            loadMoreContainer.loadMoreFinish(true, false);
            ToastUtils.showError(context, getString(R.string.text_network_error));
        }
        // With no rows, the empty-data layout replaces the footer; with rows, the reverse.
        if (adapter.getCount() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            loadMoreContainer.getFooterView().setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            loadMoreContainer.getFooterView().setVisibility(View.VISIBLE);
        }
    }


    /**
     * A refresh resets pageStart to 0 and reloads, which makes onEvent clear the rows. A pull is
     * allowed only when listView can't scroll further up. setPullToRefresh(false) means the
     * refresh starts on release, not during the pull.
     */
    private void initPullToRefresh() {
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                pageStart = 0;
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(headerHolder.getView());
        ptrFrame.addPtrUIHandler(headerHolder.getPtrUIHandler());
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Builds the popup on the first call and keeps it. It is measured with wrap-content so its
     * width is known before it is shown. The filter views are looked up once here, and
     * updateFilterSelection relies on them, so it must run only after this first build.
     */
    private void showFilterPopup(View view) {
        if (filterPopup == null) {
            View filterView = View.inflate(this, R.layout.dist_income_deal_top_pop, null);
            filterView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            filterView.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            filterPopup = new PopupWindow(filterView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_have_share_top_pop));
            popupXOffset = filterView.getMeasuredWidth() - view.getWidth();
            // Example: a popup 300 px wide under a 100 px anchor gives -(300 - 100) / 2 = -100, so
            // the popup extends 100 px past each side of the anchor. Integer division drops odd
            // half-pixels.
            popupXOffset = -popupXOffset / 2;

            topArrow = filterView.findViewById(R.id.topIV);
            allTV = filterView.findViewById(R.id.allTV);
            productTV = filterView.findViewById(R.id.productTV);
            copyWrittenTV = filterView.findViewById(R.id.copyWrittenTV);
            manifestTV = filterView.findViewById(R.id.manifestTV);
            mallTV = filterView.findViewById(R.id.mallTV);
            eventTV = filterView.findViewById(R.id.eventTV);

            allTV.setOnClickListener(this);
            productTV.setOnClickListener(this);
            copyWrittenTV.setOnClickListener(this);
            manifestTV.setOnClickListener(this);
            mallTV.setOnClickListener(this);
            eventTV.setOnClickListener(this);
        }
        filterPopup.showAsDropDown(view, popupXOffset, 10);
        // Comparing by reference works because currentType is only ever assigned one of the type
        // constants.
        allTV.setSelected(currentType == ALL_TYPE);
        topArrow.setSelected(currentType == ALL_TYPE);
    }

    class IncomeDetailAdapter extends SimpleListAdapter<DistBeanInComeDetails.InComeDetailsInfo> {

        public IncomeDetailAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        protected void convert(ViewHolder helper, final DistBeanInComeDetails.InComeDetailsInfo item) {
            helper.setText(R.id.contentNameTV, item.itemTitle);
            helper.setText(R.id.orderTimeTV, item.createTime);
            if (item.orderNo == null || "".equals(item.orderNo)) {
                helper.getView(R.id.orderIdLL).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.orderIdLL).setVisibility(View.VISIBLE);
                helper.setText(R.id.orderIdTV, item.orderNo);
            }
            helper.setText(R.id.orderOrigin, item.sourceName);
            helper.setText(R.id.orderStatus, item.commissionStatus);
            helper.setText(R.id.commissionTV, MoneyUtils.format(item.commission));
            helper.getView(R.id.item_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.itemCode)) {
                        Intent i = new Intent();
                        i.setClass(TemplateDistIncomeDetailednessActivity.this.context, DistProductDetailActivity.class);
                        i.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                        startActivity(i);
                    }
                }
            });
        }
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        incomeTypeTV = (TextView) findViewById(R.id.income_type);
        incomeTypeTV.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.noData);

        // ptrFrame and listView must be assigned before initPullToRefresh, whose handler uses
        // both.
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        adapter = new IncomeDetailAdapter(context, R.layout.dist_incomedetails_item_new);
        listView = (ListView) findViewById(R.id.dataLV);
        listView.setAdapter(adapter);
        initPullToRefresh();
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        // Load-more just calls initData, which requests the page at the pageStart set by the last
        // response.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(final LoadMoreContainer loadMoreFrame) {
                initData();
            }
        });
    }

    /**
     * topArrow follows the ALL item because it sits above it in the popup. Exactly one item is
     * selected when the argument equals one of the constants.
     */
    public void updateFilterSelection(String selection) {
        topArrow.setSelected(selection.equals(ALL_TYPE));
        allTV.setSelected(selection.equals(ALL_TYPE));
        productTV.setSelected(selection.equals(PRODUCT_TYPE));
        copyWrittenTV.setSelected(selection.equals(ESSAY_TYPE));
        manifestTV.setSelected(selection.equals(HOMEPAGE_TYPE));
        mallTV.setSelected(selection.equals(STORE_TYPE));
        eventTV.setSelected(selection.equals(ACTIVITY_TYPE));
    }

    public void initData() {
        // The loading dialog shown here is dismissed in onEvent.
        show();
        DistApiManager.getInstance().loadIncomeDetails(pageStart, PAGE_SIZE, currentType);
    }

    /**
     * Each filter branch follows the same steps: set the type, reset pageStart, highlight the
     * item, request data and close the popup. The old rows stay on screen until the reply clears
     * them. The ALL label comes from a string resource, and the other labels copy the tapped
     * item's text.
     */
    @TargetApi(11)
    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == incomeTypeTV) {
            showFilterPopup(v);
        } else if (v == rightBtn) {
            Intent i = new Intent(context, DistWebActivity.class);
            i.putExtra("url", AppConstants.URL_COMMISSION_RULES);
            i.putExtra("EXTRA_TITLE", context.getString(R.string.dist_text_commission_rules));
            context.startActivity(i);
        } else if (v == allTV) {
            incomeTypeTV.setText(R.string.dist_my_commison_all);
            currentType = ALL_TYPE;
            pageStart = 0;
            updateFilterSelection(ALL_TYPE);
            initData();
            adapter.notifyDataSetChanged();
            listView.invalidate();
            filterPopup.dismiss();
        } else if (v == productTV) {
            currentType = PRODUCT_TYPE;
            pageStart = 0;
            updateFilterSelection(PRODUCT_TYPE);
            initData();
            adapter.notifyDataSetChanged();
            listView.invalidate();
            filterPopup.dismiss();
            incomeTypeTV.setText(((TextView) v).getText());
        } else if (v == copyWrittenTV) {
            currentType = ESSAY_TYPE;
            pageStart = 0;
            updateFilterSelection(ESSAY_TYPE);
            initData();
            adapter.notifyDataSetChanged();
            listView.invalidate();
            filterPopup.dismiss();
            incomeTypeTV.setText(((TextView) v).getText());
        } else if (v == manifestTV) {
            currentType = HOMEPAGE_TYPE;
            pageStart = 0;
            updateFilterSelection(HOMEPAGE_TYPE);
            initData();
            adapter.notifyDataSetChanged();
            listView.invalidate();
            filterPopup.dismiss();
            incomeTypeTV.setText(((TextView) v).getText());
        } else if (v == mallTV) {
            currentType = STORE_TYPE;
            pageStart = 0;
            updateFilterSelection(STORE_TYPE);
            initData();
            adapter.notifyDataSetChanged();
            listView.invalidate();
            filterPopup.dismiss();
            incomeTypeTV.setText(((TextView) v).getText());
        } else if (v == eventTV) {
            currentType = ACTIVITY_TYPE;
            pageStart = 0;
            updateFilterSelection(ACTIVITY_TYPE);
            initData();
            adapter.notifyDataSetChanged();
            listView.invalidate();
            filterPopup.dismiss();
            incomeTypeTV.setText(((TextView) v).getText());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_income_detailed);
        // No data is requested here. The first load comes from onResume.
        initView();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the activity is subscribed only while it
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Every resume requests the page at the current pageStart. After earlier loads that is the
        // next offset, so returning from another screen adds rows instead of reloading from the
        // start.
        initData();
    }


}
