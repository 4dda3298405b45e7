/*
 * Lets the user pick red packs for an order and shows their combined value. The order parameters
 * and the red-pack list arrive as JSON strings in the intent. Each checkbox change edits the
 * shared selectedRedPackIds list and sends a new fee-page request tagged coupon_use. The
 * BeanFeePage reply comes back through EventBus to onEvent, which replaces the list and the
 * selection, rebinds the adapter and recomputes the total. Submit posts the selected ids as an
 * EventObject and closes the screen.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.EventObject;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanFeePage;
import com.lordadex.android.template.bean.BeanFeePage.Coupon;
import com.lordadex.android.template.bean.BeanFeePage.RedPackWrapper;
import com.lordadex.android.template.bean.param.ParamOrderSubmit;
import com.lordadex.android.template.utils.ListUtils;

import de.greenrobot.event.EventBus;

import service.OrderService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class UserRedbagUsableActivity extends ApActivity {

    /**
     * Intent extra keys for two JSON strings, which initParams parses into a ParamOrderSubmit and
     * a RedPackWrapper list.
     */
    public static final String EXTRA_PARAM_DATA = "param_data";
    public static final String EXTRA_PARAM_LIST = "param_list";
    /**
     * Sent with each fee-page request and compared with BeanFeePage.extra in onEvent, so replies
     * to other requests are otherwise ignored after the dialog is dismissed.
     */
    private static final String USE_TAG = "coupon_use";
    public ParamOrderSubmit orderSubmitParam;
    /**
     * The adapter calls this only on a real selection change, and each call sends a fresh fee-page
     * request; the coupon argument is not used here.
     */
    OnCouponCheckedListener couponListener = new OnCouponCheckedListener() {

        @Override
        public void onCouponChanged(Coupon coupon) {
            submitCouponUse();
        }
    };
    private PtrClassicFrameLayout ptrFrameLayout;
    private Button submitBtn;
    private TextView noDataTV;
    private TextView moneyTV;
    private RecyclerView dataRecyclerView;
    private RedbagUsableAdapter redbagAdapter;
    private List<RedPackWrapper> redPackList;
    /**
     * Shared by reference: the adapter adds and removes ids in place, initParams may replace it
     * with the order parameter's own list, and onEvent swaps in the server's list.
     */
    private List<String> selectedRedPackIds = new ArrayList<>();

    private void initParams() {
        String data = getIntent().getStringExtra(EXTRA_PARAM_DATA);
        String list = getIntent().getStringExtra(EXTRA_PARAM_LIST);
        // A parse failure is only logged; a field assigned before the exception keeps its value.
        try {
            if (!TextUtils.isEmpty(data))
                orderSubmitParam = JSON.parseObject(data, ParamOrderSubmit.class);
            if (!TextUtils.isEmpty(list))
                redPackList = JSON.parseArray(list, RedPackWrapper.class);
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
        // This assigns the same list object, so checkbox toggles also change
        // orderSubmitParam.selectedRedPackIdList directly.
        if (orderSubmitParam != null)
            selectedRedPackIds = orderSubmitParam.selectedRedPackIdList;

        // 不允许进入红包列表为空的界面
        if (ListUtils.isEmpty(redPackList))
            finish();

    }

    /**
     * Sets up the frame as a header host only: checkCanDoRefresh returns false, so a drag never
     * starts a refresh, although onEvent still calls refreshComplete.
     */
    private void initPtr() {
        final PtrHeaderHolder ptrHeaderHolder = PtrHandlerFactory.create(context, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(ptrHeaderHolder.getView());
        ptrFrameLayout.addPtrUIHandler(ptrHeaderHolder.getPtrUIHandler());
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    @SuppressWarnings("unused")
    private void onBackClick(View v) {
        finish();
    }

    @SuppressWarnings("unused")
    private void onSubmitClick(View v) {
        // Posts the live selection list under the key RADBAG to any subscriber of EventObject.
        EventBus.getDefault().post(EventObject.create("RADBAG", selectedRedPackIds));
        finish();
    }

    /**
     * Sums the selected packs and enables submit only when at least one id is selected. For
     * example, ids a and c with denominations 5 and 2.5 give 7.5, formatted by MoneyUtils;
     * selected ids missing from redPackList add nothing.
     */
    private void updateMoney() {
        // With no packs at all, the amount text and the button keep their current state.
        if (ListUtils.isEmpty(redPackList)) return;

        if (ListUtils.isNotEmpty(selectedRedPackIds)) {
            float sum = 0.0f;

            for (RedPackWrapper redPack : redPackList) {
                if (selectedRedPackIds.contains(redPack.id)) {
                    // The sum is kept as a float before it becomes a BigDecimal; each selected
                    // wrapper needs a non-null coupon and denomination here.
                    sum += redPack.coupon.denomination.floatValue();
                }
            }
            moneyTV.setText(MoneyUtils.format(BigDecimal.valueOf(sum)));
            submitBtn.setEnabled(true);
        } else {
            moneyTV.setText("");
            submitBtn.setEnabled(false);
        }
    }

    /**
     * Writes the selection into the order parameter and asks OrderService for a new fee page;
     * show() is paired with dismissDialog in onEvent.
     */
    private void submitCouponUse() {
        show();
        orderSubmitParam.selectedRedPackIdList = selectedRedPackIds;
        // An empty selection is sent as isCancelRedPack 1, and any non-empty one as 0.
        if (ListUtils.isEmpty(orderSubmitParam.selectedRedPackIdList)) {
            orderSubmitParam.isCancelRedPack = 1;
        } else {
            orderSubmitParam.isCancelRedPack = 0;
        }
        OrderService.getInstance().requestFeePage(orderSubmitParam, USE_TAG);
    }

    void initView() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        moneyTV = (TextView) findViewById(R.id.moneyTV);
        noDataTV = (TextView) findViewById(R.id.noDataTV);

        dataRecyclerView = (RecyclerView) findViewById(R.id.dataRV);
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        dataRecyclerView.setItemAnimator(new DefaultItemAnimator());
        dataRecyclerView.setHasFixedSize(true);
        // The adapter starts with the list parsed from the intent; later replies replace it via
        // setData.
        redbagAdapter = new RedbagUsableAdapter(this, R.layout.item_redbag_usable, redPackList, couponListener);
        dataRecyclerView.setAdapter(redbagAdapter);
        initPtr();

        findViewById(R.id.backBtn).setOnClickListener(this::onBackClick);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this::onSubmitClick);

        // Shows the starting total for ids already selected in the order parameter.
        updateMoney();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_redbag_usable);
        // Registered before the first request can be sent, so fee-page replies reach onEvent;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // finish() inside initParams does not stop onCreate, so initView still runs when the list
        // is empty.
        initParams();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every BeanFeePage posted on the bus. dismissDialog runs for each of them, but only
     * replies tagged USE_TAG touch the screen.
     */
    public void onEvent(BeanFeePage bean) {
        dismissDialog();
        if (bean != null && USE_TAG.equals(bean.extra)) {
            if (ptrFrameLayout != null)
                ptrFrameLayout.refreshComplete();
            if (bean.isSuccessCode()) {
                if (bean.data != null) {
                    // Null lists from the server become empty lists, so the adapter and
                    // updateMoney never get null. From here on, selectedRedPackIds is the server's
                    // list and no longer the order parameter's.
                    redPackList = bean.data.availableRedPackList == null ? new ArrayList<>() : bean.data.availableRedPackList;
                    selectedRedPackIds = bean.data.selectedRedPackIdList == null ? new ArrayList<>() : bean.data.selectedRedPackIdList;
                    redbagAdapter.setData(redPackList);
                    redbagAdapter.notifyDataSetChanged();
                    updateMoney();
                }

            }
            // This runs even for failed replies and switches between the empty text and the list
            // by the adapter's current item count.
            if (redbagAdapter.getItemCount() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
                ptrFrameLayout.setVisibility(View.GONE);
            } else {
                noDataTV.setVisibility(View.GONE);
                ptrFrameLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Callback from the adapter to the activity, fired once per actual selection change.
     */
    interface OnCouponCheckedListener {

        void onCouponChanged(Coupon coupon);
    }

    class RedbagUsableAdapter extends com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter<RedPackWrapper> {

        private OnCouponCheckedListener listener;

        public RedbagUsableAdapter(Context context, int layoutId, List<RedPackWrapper> data, OnCouponCheckedListener listener) {
            super(context, layoutId, data);
            this.listener = listener;
        }

        @ColorInt
        private int getCouponColor(boolean canSelect) {
            return canSelect ? context.getResources().getColor(R.color.base_color_BC11) : context.getResources().getColor(R.color.base_color_BC5);
        }

        /**
         * Reads the box state after the click and updates the shared selection. The contains
         * checks mean the listener fires only when the set changed; for example, checking an id
         * that is already selected does nothing.
         */
        private void onItemChecked(RedPackWrapper redView, Coupon coupon, View v) {
            boolean checked = ((CheckBox) v).isChecked();
            if (checked) {
                if (!selectedRedPackIds.contains(redView.id)) {
                    selectedRedPackIds.add(redView.id);
                    if (listener != null) listener.onCouponChanged(coupon);
                }
            } else {
                if (selectedRedPackIds.contains(redView.id)) {
                    selectedRedPackIds.remove(redView.id);
                    if (listener != null) listener.onCouponChanged(coupon);
                }
            }

        }

        /**
         * A wrapper with a null coupon is not bound at all. canSelect is true only when
         * item.canSelect equals 1, and it drives the colours, background, tag state and checkbox
         * clickability.
         */
        @Override
        protected void convert(RecyclerViewHolder holder, RedPackWrapper item, int position) {
            Coupon couponInfo = item.coupon;
            if (couponInfo == null) return;

            boolean canSelect = false;
            if (item.canSelect == 1) canSelect = true;

            // 金额的单位
            holder.setTextColor(R.id.unitTV, getCouponColor(canSelect));
            // 金额
            holder.setText(R.id.moneyTV, MoneyUtils.isInteger(couponInfo.denomination) ? "" + (int) couponInfo.denomination.intValue() : couponInfo.denomination.stripTrailingZeros().toString());
            // The amount above shows a whole denomination without decimals, so 5.00 shows as 5;
            // other values have trailing zeros stripped, so 2.50 shows as 2.5.
            holder.setTextColor(R.id.moneyTV, getCouponColor(canSelect));

            TextView tagTV = holder.getView(R.id.tagTV);//标签
            // The tag uses its own colour pair: BC1 when selectable and BC11 when not.
            tagTV.setTextColor(canSelect ? context.getResources().getColor(R.color.base_color_BC1) : context.getResources().getColor(R.color.base_color_BC11));
            tagTV.setEnabled(canSelect);

            // 标题
            holder.setText(R.id.titleTV, couponInfo.couponTitle);
            holder.setTextColor(R.id.titleTV, getCouponColor(canSelect));
            // 描述
            holder.setText(R.id.describeTV, couponInfo.couponDesc);
            holder.setTextColor(R.id.describeTV, getCouponColor(canSelect));
            // 背景
            holder.getView(R.id.couponRL).setBackgroundResource(canSelect ? R.mipmap.bg_coupon_redbag : R.mipmap.bg_coupon_redbag_unable);

            // Checkbox
            CheckBox check = holder.getView(R.id.cb_select_item);
            // The checked state is reset on every bind because views are recycled; it comes from
            // the selection list, not from the box.
            if (selectedRedPackIds.contains(item.id)) {
                check.setChecked(true);
            } else check.setChecked(false);
            // The lambda captures this bind's item and coupon, so a recycled view reports the pack
            // it currently shows.
            check.setOnClickListener(v -> onItemChecked(item, couponInfo, v));
            // After the listener, which would make the box clickable again.
            check.setClickable(canSelect);
        }
    }

}
