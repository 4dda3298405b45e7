/*
 * Shows the detail of a single catch order: order number and time, status, store phone, products
 * and a timeline of operations. onCreate reads the order number and time from the intent,
 * registers on EventBus, builds the views and then asks OrderApi for the detail while a progress
 * dialog shows. The reply arrives as an AffoBeanOrderCatchDetail event in onEvent. onEvent stores
 * the detail, refills both adapters and the header texts, and scrolls back to the top. The stored
 * detail and operation count are shared with the click handler and the two inner adapters.
 */
package com.lordadex.android.afudaojia.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderCatchDetail;
import com.lordadex.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.lordadex.android.template.order.widget.FillRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.OrderApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 抓货订单详情页面
 */

public class AffoOrderCatchActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backButton;

    private TextView orderIdView;
    private TextView orderTimeView;
    private TextView noDataView;
    private TextView statusView;
    private RelativeLayout callPhoneLayout;
    private FillRecyclerView productList;
    private FillListView logisticsList;
    private ScrollView scrollView;
    private String orderNo;

    private ProductAdapter productAdapter;
    private LogisticsAdapter logisticsAdapter;
    /**
     * Set in onEvent only when the operation list is non-empty, so an empty reply keeps the
     * previous count; LogisticsAdapter uses it to find the last timeline row.
     */
    private int operationCount;
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_ORDER_TIME = "extra_ordertime";
    /**
     * Null until the first successful reply with data, so the dial button does nothing before
     * then.
     */
    private AffoBeanOrderCatchDetail.AffoOrderCatchDetailInfo orderDetail;
    private String orderTime;

    public AffoOrderCatchActivity() {
    }

    private void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }


    /**
     * The dialog is dismissed in onEvent, which runs whatever the reply code is, so every reply
     * closes it.
     */
    private void initData() {
        showDialogMessage(null);
        OrderApi.getInstance().getOrderCatchDetail(AffoBeanOrderCatchDetail.buildParam(orderNo));
    }


    private void initView() {
        backButton = (RelativeLayout) this.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        orderTimeView = (TextView) this.findViewById(R.id.tv_order_time);
        orderIdView = (TextView) this.findViewById(R.id.tv_order_id);
        noDataView = (TextView) this.findViewById(R.id.noDataTV);
        statusView = (TextView) this.findViewById(R.id.statusStoreTV);
        callPhoneLayout = (RelativeLayout) this.findViewById(R.id.callPhoneIV);
        callPhoneLayout.setOnClickListener(this);
        productList = (FillRecyclerView) findViewById(R.id.order_product_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(layoutManager);
        // Starts with an empty list; onEvent fills it once the detail arrives.
        productAdapter = new ProductAdapter(context, R.layout.template_order_child_item_activity, new ArrayList<>());
        productList.setAdapter(productAdapter);

        logisticsList = (FillListView) findViewById(R.id.logisticsContentTV);

        logisticsAdapter = new LogisticsAdapter(context, R.layout.affo_logistics_catch_item);
        logisticsList.setAdapter(logisticsAdapter);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == callPhoneLayout && orderDetail != null && !TextUtils.isEmpty(orderDetail.storeInfo.telephone)) {
            // The phone number is trimmed before it goes into the tel: URI; ACTION_DIAL opens the
            // dialer with the number filled in and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderDetail.storeInfo.telephone.trim()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are optional; a missing order time shows as an empty string in onEvent.
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }

        if (getIntent().hasExtra(EXTRA_ORDER_TIME)) {
            orderTime = getIntent().getStringExtra(EXTRA_ORDER_TIME);
        }
        this.setContentView(R.layout.affo_order_catch_activity);
        // Registered here and unregistered in onDestroy, so a response arriving while the activity
        // is in the background is still delivered.
        EventBus.getDefault().register(this);
        // The views must exist before initData, since the reply handler writes into them and into
        // both adapters.
        initView();
        initData();
    }

    /**
     * Handles the three reply kinds: success with data fills the page, an error code shows a
     * network-error toast, and any other code shows the empty view plus the server's desc if there
     * is one. A success reply whose data is null changes nothing but still closes the dialog and
     * scrolls.
     */
    public void onEvent(AffoBeanOrderCatchDetail orderCatchDetail) {
        dismissDialog();
        if (orderCatchDetail.isSuccessCode()) {
            if (orderCatchDetail.data != null) {
                orderDetail = orderCatchDetail.data;
                if (orderCatchDetail.data.operationList != null && orderCatchDetail.data.operationList.size() > 0) {
                    operationCount = orderCatchDetail.data.operationList.size();
                }
                // Old rows are cleared before the new ones are added, so a repeated reply replaces
                // the lists instead of appending to them.
                if (logisticsAdapter != null && logisticsAdapter.getCount() > 0) {
                    logisticsAdapter.clear();
                }
                if (logisticsAdapter != null) {
                    logisticsAdapter.addAll(orderCatchDetail.data.operationList);
                    logisticsAdapter.notifyDataSetChanged();
                }

                if (productAdapter != null && productAdapter.getItemCount() > 0) {
                    productAdapter.clear();
                }
                if (productAdapter != null) {
                    productAdapter.addAll(orderCatchDetail.data.productList);
                    productAdapter.notifyDataSetChanged();
                }
                orderIdView.setText(orderNo);
                // The order number and time come from the intent extras, not from the reply.
                orderTimeView.setText(TextUtils.isEmpty(orderTime) ? "" : orderTime);
                // Status and store name are combined into one formatted string only when both are
                // present; otherwise the other string resource is shown.
                if (!TextUtils.isEmpty(orderCatchDetail.data.statusName) && !TextUtils.isEmpty(orderCatchDetail.data.storeInfo.displayName)) {
                    statusView.setText(context.getString(R.string.affo_store_order_create_time, orderCatchDetail.data.statusName, orderCatchDetail.data.storeInfo.displayName));
                } else {
                    statusView.setText(context.getString(R.string.user_my_invite_friend_none));
                }
                // The empty view is only ever made visible here, never hidden, so once shown it
                // stays for the life of the activity.
                if (orderCatchDetail.data.operationList == null || orderCatchDetail.data.operationList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        } else if (orderCatchDetail.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.text_network_error));
        } else {
            noDataView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(orderCatchDetail.desc)) {
                ToastUtils.show(context, orderCatchDetail.desc);
            }
        }

        // Runs on every reply, so the page always returns to its top after an update.
        scrollToTop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds each product row; rows open the product detail page for that product in the order's
     * store.
     */
    public class ProductAdapter extends CommonAdapter<AffoBeanOrderCatchDetail.AffoProductInfo> {


        ProductAdapter(Context context, int layoutResId, List<AffoBeanOrderCatchDetail.AffoProductInfo> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder helper, final AffoBeanOrderCatchDetail.AffoProductInfo product, int position) {
            // The tag and status areas of the shared row layout are not used for catch orders, so
            // they are hidden on every bind.
            helper.getView(R.id.tagIV).setVisibility(View.GONE);
            helper.getView(R.id.statueRL).setVisibility(View.GONE);
            // An image is requested only when a URL exists; otherwise the view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(product.productPictureUrl)) {
                ImageLoadUtils.loadImage((SimpleDraweeView) helper.getView(R.id.orderImageIM), product.productPictureUrl);
            }

            helper.setText(R.id.itemProductNameTV, product.productName);
            helper.setText(R.id.orderProductNumTV, product.currentNumber);
            helper.setText(R.id.orderProductPriceTV, MoneyUtils.format(String.valueOf(product.price)));
            helper.getView(R.id.product_detail_child).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductAdapter.this.context, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
                    // The store id is read from orderDetail when the row is tapped; rows exist
                    // only after a successful reply has set it.
                    intent.putExtra("EXTRA_STORE_ID", orderDetail.storeInfo.storeId);
                    ProductAdapter.this.context.startActivity(intent);
                }
            });
        }
    }


    /**
     * 物流列表适配器
     */
    public class LogisticsAdapter extends SimpleListAdapter<AffoBeanOrderCatchDetail.AffoOperationInfo> {

        LogisticsAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        /**
         * Binds one timeline row: position 0 is the newest status and is drawn in colour BC1;
         * older rows use BC3 for the status and BC5 for the time and remark.
         */
        @Override
        protected void convert(ViewHolder helper, final AffoBeanOrderCatchDetail.AffoOperationInfo item) {
            if (item != null) {
                helper.setText(R.id.LogisticsStatusTV, item.afterStatusName);
                helper.setText(R.id.timeTV, item.operationTime);
                helper.setText(R.id.logisticsInfoTV, item.remark);
                // 最新状态需要字体高亮显示
                if (helper.getPosition() == 0) {
                    helper.setTextColor(R.id.LogisticsStatusTV, AffoOrderCatchActivity.this.context.getResources().getColor(R.color.base_color_BC1));
                    helper.setTextColor(R.id.timeTV, AffoOrderCatchActivity.this.context.getResources().getColor(R.color.base_color_BC1));
                    helper.setTextColor(R.id.logisticsInfoTV, AffoOrderCatchActivity.this.context.getResources().getColor(R.color.base_color_BC1));
                } else {
                    helper.setTextColor(R.id.LogisticsStatusTV, AffoOrderCatchActivity.this.context.getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.timeTV, AffoOrderCatchActivity.this.context.getResources().getColor(R.color.base_color_BC5));
                    helper.setTextColor(R.id.logisticsInfoTV, AffoOrderCatchActivity.this.context.getResources().getColor(R.color.base_color_BC5));
                }

                // 时间轴连线：首项隐藏上线，末项隐藏下线
                helper.getView(R.id.topTag).setVisibility(View.VISIBLE);
                helper.getView(R.id.centerTag).setVisibility(View.VISIBLE);
                helper.getView(R.id.bottomTag).setVisibility(View.VISIBLE);

                // Because this is an else-if, a single-entry timeline (operationCount 1) hides
                // only its top line and keeps the bottom line.
                if (helper.getPosition() == 0) {
                    helper.getView(R.id.topTag).setVisibility(View.INVISIBLE);
                } else if (helper.getPosition() == operationCount - 1) {
                    helper.getView(R.id.bottomTag).setVisibility(View.INVISIBLE);
                }

            }
        }
    }


}
