/*
 * Shows the details of one VIP card point record, passed in as a Parcelable intent extra. initData
 * sends a point-detail request built from the record's fields, and the BeanPointDetail reply comes
 * back through EventBus to onEvent. onEvent shows either an exchange summary or a trade detail
 * with a product list, depending on the record's isExchangePoint flag.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanPointDetail;
import com.lordadex.android.template.bean.BeanPointRecord;

import api.ApiClient;

/**
 * VIP卡积分详情
 */
public class VIPCardIntegralDetailActivity extends ApActivity {

    /**
     * Fixed type sent with every point-detail request.
     */
    public static final String OFFLINE_TYPE = "OFFLINE";
    public static final String EXTRA_DATA_KEY = "EXTRA_DATA";
    private TextView titleTV;
    private ScrollView detailScrollView;
    private TextView tradeStoreTV;
    private TextView tradeNoTV;
    private TextView tradeTimeTV;
    private FillListView productListView;
    private TextView totalPayTV;
    private TextView productCountTV;
    private TextView realPayTV;
    private TextView obtainIntegralTV;
    private LinearLayout exchangeDetailLayout;
    private TextView exchangeNameTV;
    private TextView exchangeTimeTV;
    private TextView exchangeAmountTV;
    private TextView deductIntegralTV;
    private ProductAdapter productAdapter;
    private BeanPointRecord.ListBean pointRecord;

    /**
     * With no record, nothing is requested, no dialog appears and the views keep their layout
     * defaults.
     */
    private void initData() {
        if (pointRecord != null) {
            show();
            ApiClient apiClient = ApiClient.getInstance();
            String type = OFFLINE_TYPE;
            BeanPointRecord.ListBean record = pointRecord;
            apiClient.getPointDetail(type, record.isExchangePoint, record.createTime, record.shopId, record.sktNo, record.id, record.hyId);
        }
    }

    private void initView() {
        titleTV = (TextView) this.findViewById(R.id.titleTV);
        detailScrollView = (ScrollView) this.findViewById(R.id.orderDetailSV);
        tradeStoreTV = (TextView) this.findViewById(R.id.tradeStoreTV);
        tradeNoTV = (TextView) this.findViewById(R.id.tradeNoTV);
        tradeTimeTV = (TextView) this.findViewById(R.id.tradeTimeTV);
        productListView = (FillListView) this.findViewById(R.id.productLV);
        totalPayTV = (TextView) this.findViewById(R.id.totalPayTV);
        productCountTV = (TextView) this.findViewById(R.id.productCountTV);
        realPayTV = (TextView) this.findViewById(R.id.realPayTV);
        obtainIntegralTV = (TextView) this.findViewById(R.id.obtainIntegralTV);
        exchangeDetailLayout = (LinearLayout) this.findViewById(R.id.exchangeDetailLL);
        exchangeNameTV = (TextView) this.findViewById(R.id.exchangeNameTV);
        exchangeTimeTV = (TextView) this.findViewById(R.id.exchangeTimeTV);
        exchangeAmountTV = (TextView) this.findViewById(R.id.exchangeAmountTV);
        deductIntegralTV = (TextView) this.findViewById(R.id.deductIntegralTV);

        productAdapter = new ProductAdapter(this);
        productListView.setAdapter(productAdapter);

        this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData sends the request, so the reply has a subscriber.
        EventBusUtils.register(this);
        this.setContentView(R.layout.vip_card_integral_detail_activity);

        // onEvent reads this record later; it is non-null whenever a request was sent.
        pointRecord = (BeanPointRecord.ListBean) getIntent().getParcelableExtra(EXTRA_DATA_KEY);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * dismissDialog runs for every reply; a failed reply leaves the views unchanged.
     */
    public void onEvent(BeanPointDetail detail) {
        dismissDialog();

        if (detail.isSuccessCode()) {
            // Only the exact value Y selects the exchange layout; any other value, including null,
            // shows the trade detail.
            if ("Y".equals(pointRecord.isExchangePoint)) {// 兑换积分详情
                detailScrollView.setVisibility(View.GONE);
                exchangeDetailLayout.setVisibility(View.VISIBLE);

                titleTV.setText(getString(R.string.vipcard_integral_detail_exchange_detail));

                exchangeNameTV.setText(detail.data.shopName);
                exchangeTimeTV.setText(detail.data.createTime);
                exchangeAmountTV.setText(MoneyUtils.format(detail.data.xsje));
                deductIntegralTV.setText(detail.data.score);
            } else {// 积分明细
                detailScrollView.setVisibility(View.VISIBLE);
                exchangeDetailLayout.setVisibility(View.GONE);

                titleTV.setText(getString(R.string.user_order_view_detail));

                tradeStoreTV.setText(getString(R.string.vipcard_integral_detail_trade_store, detail.data.shopName));
                tradeNoTV.setText(detail.data.id);
                tradeTimeTV.setText(detail.data.createTime);

                // The total and the paid amount are both filled from xsje.
                totalPayTV.setText(MoneyUtils.format(detail.data.xsje));
                // The count gets an x prefix, so spsl 3 shows as x3.
                productCountTV.setText("x" + detail.data.spsl);
                realPayTV.setText(MoneyUtils.format(detail.data.xsje));
                obtainIntegralTV.setText(detail.data.score);

                // Replaces the FillListView rows with this reply's product list.
                productAdapter.setData(detail.data.splb);
            }
        }
    }

    public class ProductAdapter extends SimpleListAdapter<BeanPointDetail.ProductItem> {

        public ProductAdapter(Context context) {
            super(context, R.layout.vip_card_integral_detail_product_item);
        }

        /**
         * Binds spmc to the name view, xssl to the count view, and spdj, formatted by MoneyUtils,
         * to the price view.
         */
        @Override
        protected void convert(ViewHolder holder, BeanPointDetail.ProductItem product) {
            holder.setText(R.id.nameTV, product.spmc);
            holder.setText(R.id.countTV, product.xssl);
            holder.setText(R.id.priceTV, MoneyUtils.format(product.spdj));
        }
    }
}
