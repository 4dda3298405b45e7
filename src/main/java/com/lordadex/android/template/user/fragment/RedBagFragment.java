/*
 * Shows one status tab of the user's coupon list in a paged RecyclerView with pull-to-refresh.
 * loadCoupons only sends a request through ApiClient; the result comes back later as a
 * BeanUserCoupon event on EventBus, and onEvent handles it. onEvent ignores events for other
 * statuses, then either replaces or appends adapter data and moves pageNo on to the next page.
 * Pull-to-refresh resets pageNo to 1, and the load-more wrapper reuses whatever pageNo the last
 * response left. CouponAdapter draws each coupon, choosing colors, texts and enabled states from
 * the tab's status.
 */
package com.lordadex.android.template.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserCoupon;
import com.lordadex.android.template.bean.Filter;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import analytics.AnalyticsTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户当前的红包列表
 */

public class RedBagFragment extends ApFragment {
    /**
     * The status is stored in the arguments under "status", so it survives fragment recreation and
     * is read back in onCreate.
     */
    public static RedBagFragment newInstance(int status) {
        RedBagFragment myFragment = new RedBagFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private CouponAdapter couponAdapter;
    private TextView emptyTextView;
    private View rootView;

    /**
     * A refresh resets pageNo to 1, so the next onEvent replaces the list instead of appending to
     * it. The pull check uses recyclerView, not the passed content view, so a pull only starts
     * when the list is scrolled to its top.
     */
    private void initPullToRefresh() {
        PtrHeaderHolder ptrHeaderHolder = PtrHandlerFactory.create(activity, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNo = 1;
                loadCoupons();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(ptrHeaderHolder.getView());
        ptrFrame.addPtrUIHandler(ptrHeaderHolder.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts when the finger is released rather than as
        // soon as the pull passes the threshold.
        ptrFrame.setPullToRefresh(false);
        // The header stays shown during loading until onEvent calls refreshComplete.
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }


    /**
     * 1 means usable, 2 used, 3 expired. It is sent as couponStatus and compared against each
     * incoming event.
     */
    private int status = 1;

    /**
     * 实现加载更多
     */
    private int pageNo = 1;
    /**
     * Any page holding fewer than this many items turns load-more off in onEvent.
     */
    private int pageSize = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 when the key is absent. getArguments() itself must be non-null, which
        // newInstance guarantees.
        this.status = getArguments().getInt("status", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so events arrive only while this view hierarchy
        // exists.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_redbag, null);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus hands every BeanUserCoupon to every registered tab, so isEquals(status) keeps only
     * the responses meant for this tab.
     */
    public void onEvent(BeanUserCoupon obj) {
        LogUtil.log("onEvent BeanUserCoupon");

        if (obj.isEquals(this.status)) {
            if (ptrFrame != null) {
                // Stops the refresh header whether the response succeeded or failed.
                ptrFrame.refreshComplete();
            }
            LogUtil.log("onEvent status");
            if (obj.isSuccessCode()) {
                if (obj.data != null) {
                    LogUtil.log("onEvent pageNo:" + pageNo);
                    // Page 1 comes from the first load or a refresh and replaces the list. Any
                    // later page is appended.
                    if (pageNo == 1) {
                        couponAdapter.clear();
                        couponAdapter.setData(obj.getList(null));
                    } else {
                        couponAdapter.addAll(obj.getList(null));
                    }
                    wrapperAdapter.notifyDataSetChanged();
                    // For example, a full page of 100 items keeps load-more on, while 40 items
                    // turn it off.
                    wrapperAdapter.setLoadMoreEnabled(obj.getList(null) != null && obj.data.list.size() >= pageSize);

                    // A positive page number from the server overrides the local one.
                    pageNo = (obj.data.pageNo > 0) ? obj.data.pageNo : pageNo;

                    // 服务端没有返回总数,就不判断了
                    if (obj.data.totalNum >= 0 && pageNo * pageSize >= obj.data.totalNum) {
                        // Example: pageNo 2, pageSize 100 and totalNum 150 give 200 ≥ 150, so
                        // loading stops.
                        wrapperAdapter.setLoadMoreEnabled(false);
                    } else {
                        // Example: with totalNum 350, page 2 gives 200 < 350, so pageNo becomes 3
                        // for the next load-more.
                        pageNo++;
                    }
                }
            } else if (obj.isErrorCode()) {
            }

            // Also runs after an error or null data, so an empty list always shows the no-data
            // text instead of the list.
            if (couponAdapter.getItemCount() == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
                ptrFrame.setVisibility(View.GONE);
            } else {
                emptyTextView.setVisibility(View.GONE);
                ptrFrame.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 统计相应的曝光数
     */
    @Override
    public void onResume() {
        super.onResume();

        // Sends one exposure event per resume. Statuses 1–3 map to suffixes 2–4; any other status
        // sends nothing.
        switch (status) {
            case 1:// 可使用
                AnalyticsTracker.getInstance().trackEvent(String.format("11016.18.%d", 2), AppInfoUtil.getTrackInfo());
                break;
            case 2: // 已使用
                AnalyticsTracker.getInstance().trackEvent(String.format("11016.18.%d", 3), AppInfoUtil.getTrackInfo());
                break;
            case 3: // 已过期
                AnalyticsTracker.getInstance().trackEvent(String.format("11016.18.%d", 4), AppInfoUtil.getTrackInfo());
                break;
            default:

        }
    }


    void initViews() {
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        emptyTextView = (TextView) rootView.findViewById(R.id.noDataTV);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dataRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter receives the tab's status once and keeps it for its lifetime.
        couponAdapter = new CouponAdapter(getContext(), R.layout.item_redbag, new ArrayList<BeanUserCoupon.CouponItem>(), this.status);
        wrapperAdapter = new LoadMoreWrapperAdapter(couponAdapter);
        wrapperAdapter.setContext(activity);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A pageNo still at 1 means no successful response has advanced it yet. Skipping
                // here avoids requesting page 1 a second time alongside the initial load.
                if (pageNo == 1) { // 第一页已经加载了
                    return;
                }
                loadCoupons();
            }
        });

        recyclerView.setAdapter(wrapperAdapter);
        initPullToRefresh();
        // Fetches page 1 as soon as the views are built.
        loadCoupons();
    }


    /**
     * Builds the query from a fixed couponChannel filter plus the status, page and size. It also
     * passes status on its own, the same value onEvent checks with isEquals. Nothing is returned;
     * the data arrives through onEvent.
     */
    public void loadCoupons() {
        List filterList = new ArrayList();
        filterList.add(new Filter("couponChannel", "eq", "3"));
        Map couponParamsMap = new HashMap();
        couponParamsMap.put("filter", filterList);
        couponParamsMap.put("couponStatus", this.status);
        couponParamsMap.put("pageNo", pageNo);
        couponParamsMap.put("pageSize", pageSize);
        ApiClient.getInstance().requestUserCoupons(couponParamsMap, this.status);
    }


    /**
     * This nested class is static, so it holds no reference to the fragment. All styling depends
     * on the status passed in at construction.
     */
    static class CouponAdapter extends CommonAdapter<BeanUserCoupon.CouponItem> {

        private int status = 1;// 现状态 1:可使用；2：已使用；3：已过期

        public CouponAdapter(Context context, int layoutResId, List<BeanUserCoupon.CouponItem> data, int status) {
            super(context, layoutResId, data);
            this.status = status;
        }

        @ColorInt
        private int getStatusColor() {
            // Usable coupons use BC11; used and expired ones share BC5.
            return (this.status == 1) ? context.getResources().getColor(R.color.base_color_BC11) : context.getResources().getColor(R.color.base_color_BC5);
        }

        private void onCouponClick(BeanUserCoupon.CouponItem itemData, View view) {
            // Opens a product search for the coupon's couponId, tagged "Coupon".
            ProductSearchResultActivity.launch(context, itemData.couponId, "Coupon");
        }

        @Override
        protected void convert(RecyclerViewHolder holder, BeanUserCoupon.CouponItem itemData, int position) {
            holder.setTextColor(R.id.unitTV, getStatusColor());
            // Whole amounts drop the decimals, so 5.00 shows "5". Other amounts lose their
            // trailing zeros, so 5.50 shows "5.5".
            holder.setText(R.id.moneyTV, MoneyUtils.isInteger(itemData.denomination) ? "" + itemData.denomination.intValue() : itemData.denomination.stripTrailingZeros().toString());
            holder.setTextColor(R.id.moneyTV, getStatusColor());

            TextView tagText = (TextView) holder.getView(R.id.tagTV);
            // The tag uses BC1 when usable and BC11 otherwise, and it is enabled only for usable
            // coupons.
            tagText.setTextColor((this.status != 1) ? this.context.getResources().getColor(R.color.base_color_BC11) : this.context.getResources().getColor(R.color.base_color_BC1));
            tagText.setEnabled(this.status == 1);


            holder.setText(R.id.titleTV, itemData.couponTitle);
            holder.setTextColor(R.id.titleTV, getStatusColor());
            holder.setText(R.id.describeTV, itemData.couponDesc);
            holder.setTextColor(R.id.describeTV, getStatusColor());

            TextView couponStatusButton = (TextView) (holder.getView(R.id.shareTV));
            // Status 1 shows redbag_unuse and 2 shows redbag_unused. Any other value, not only 3,
            // shows redbag_expire.
            couponStatusButton.setText((this.status == 1) ? this.context.getString(R.string.redbag_unuse) : ((this.status == 2) ? this.context.getString(R.string.redbag_unused) : this.context.getString(R.string.redbag_expire)));
            // The button is hidden when useScope is 1.
            couponStatusButton.setVisibility((itemData.useScope == 1) ? View.GONE : View.VISIBLE);
            couponStatusButton.setTextColor(getStatusColor());
            couponStatusButton.setEnabled(this.status == 1);
            // Each bind replaces the listener, so a recycled row opens the item it now shows.
            couponStatusButton.setOnClickListener((View v) -> onCouponClick(itemData, v));

            View couponRL = holder.getView(R.id.couponRL);
            // Only usable coupons get the red background.
            couponRL.setBackgroundResource((this.status == 1) ? R.mipmap.bg_coupon_red : R.mipmap.bg_coupon);

            holder.setText(R.id.timeTV, "可与平台秒杀和优惠券叠加使用");
            holder.setTextColor(R.id.timeTV, getStatusColor());

            holder.setTextColor(R.id.tv_check_product, getStatusColor());

            // Turns a timestamp such as "yyyy-MM-dd HH:mm:ss" into "yyyy.MM.dd" for the validity
            // line.
            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy.MM.dd");
            try {
                String showStartTs = sdfOutput.format(sdfInput.parse(itemData.showStartTime));
                String showEndTs = sdfOutput.format(sdfInput.parse(itemData.expiredTime));
                holder.setText(R.id.tv_check_product, this.context.getString(R.string.redbag_period_validity, showStartTs, showEndTs));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }
}
