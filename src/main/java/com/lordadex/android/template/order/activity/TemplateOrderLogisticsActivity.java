/*
 * Shows delivery tracking for one order. The order number from the intent is sent to OrderService
 * each time the screen resumes, and the OrderLogisticsResponse delivered over EventBus fills the
 * order header, the product rows and the tracking steps. When the response holds more than one
 * package, a horizontal tab strip lets the user switch packages, and selectedPackage decides which
 * package is drawn. An ad for the logistics slot is requested once in onCreate and shown only if
 * AdFrequencyUtil allows it. EventBus registration lasts only from onResume to onPause.
 */
package com.lordadex.android.template.order.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AdFrequencyUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.api.AdService;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.BeanOrderLogisticsInfo.LogisticsInfo;
import com.lordadex.android.template.bean.BeanOrderLogisticsInfo.OrderLogisticsInfo;
import com.lordadex.android.template.bean.BeanOrderLogisticsInfo.ProductInfo;
import com.lordadex.android.template.bean.OrderListPro;
import com.lordadex.android.template.bean.OrderLogisticsResponse;
import com.lordadex.android.template.bean.param.ParamAds;
import com.lordadex.android.template.order.widget.FillRecyclerView;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.template.widget.AdView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import service.AdManager;
import service.OrderService;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:订单物流页
 */
public class TemplateOrderLogisticsActivity extends ApActivity implements View.OnClickListener {

    private FillListView logisticsList;
    private LogisticsAdapter logisticsAdapter;

    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView logisticsTypeText;
    private TextView logisticsNoText;
    private FillRecyclerView productList;
    private ProductAdapter productAdapter;
    /**
     * Read and incremented only in LogisticsAdapter.convert; while it is 0, the next tracking row
     * drawn gets the highlight.
     */
    private int renderedCount = 0;
    private String orderNo;
    private String orderTime;
    private String orderId;
    private ArrayList<OrderListPro> productItems = new ArrayList<OrderListPro>();
    private RelativeLayout backLayout;
    private TextView noDataText;
    private ScrollView scrollView;
    private String orderType;
    private AdView adView;

    /**
     * Intent extra keys read in onCreate. The order number is what initData sends to OrderService,
     * and EXTRA_ORDER_TYPE decides whether product rows show the group tag.
     */
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_ORDER_TIME = "extra_ordertime";
    public static final String EXTRA_ORDER_ID = "extra_orderid";
    public static final String EXTRA_ORDER_TYPE = "extra_order_type";
    public static final String EXTRA_LIST = "extra_list";

    /**
     * Replaces the product rows with the given list. A null or empty list returns early and leaves
     * the rows already on screen untouched.
     */
    private void updateProducts(List<ProductInfo> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        if (productAdapter != null) {
            if (productAdapter.getItemCount() > 0) {
                productAdapter.clear();
            }
            productAdapter.addAll(items);
        }
    }

    /**
     * Draws one package: products, tracking steps and header texts. Missing text fields are shown
     * blank. The tracking number is wrapped in a <u> tag and parsed by Html.fromHtml so it appears
     * underlined. The no-data label is shown only when the package has no tracking steps.
     */
    private void showLogisticsInfo(OrderLogisticsInfo info) {
        if (info == null) {
            return;
        }
        updateProducts(info.productList);
        if (logisticsAdapter != null) {
            if (logisticsAdapter.getCount() > 0) {
                logisticsAdapter.clear();
            }
            logisticsAdapter.addAll(info.logisticsList);
            logisticsAdapter.notifyDataSetChanged();
        }
        orderIdText.setText(info.orderNo);
        orderTimeText.setText(TextUtils.isEmpty(info.createTime) ? "" : info.createTime);
        logisticsTypeText.setText(TextUtils.isEmpty(info.logisticsCom) ? "" : info.logisticsCom);
        logisticsNoText.setText(TextUtils.isEmpty(info.logisticsNo) ? "" : Html.fromHtml("<u>" + info.logisticsNo + "</u>"));

        noDataText.setVisibility(ListUtils.isEmpty(info.logisticsList) ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks selectedPackage against the current package list so an index kept from an earlier
     * response draws nothing instead of throwing; for example, with two packages only indexes 0
     * and 1 are drawn.
     */
    private void showSelectedPackage() {
        if (!ListUtils.isEmpty(logisticsInfos)
                && selectedPackage >= 0 && selectedPackage < logisticsInfos.size()) {
            showLogisticsInfo(logisticsInfos.get(selectedPackage));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read only when present, so the fields otherwise keep their defaults;
        // orderNo stays null if no order number was passed.
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }
        if (getIntent().hasExtra(EXTRA_ORDER_TIME)) {
            orderTime = getIntent().getStringExtra(EXTRA_ORDER_TIME);
        }
        if (getIntent().hasExtra(EXTRA_ORDER_ID)) {
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        }
        if (getIntent().hasExtra(EXTRA_LIST)) {
            productItems.addAll(getIntent().getParcelableArrayListExtra(EXTRA_LIST));
        }
        if (getIntent().hasExtra(EXTRA_ORDER_TYPE)) {
            orderType = getIntent().getStringExtra(EXTRA_ORDER_TYPE);
        }


        setContentView(R.layout.template_logistics_check_activity);

        initView();

        // Requests the ad for the logistics position. The result is handled by onEvent(AdInfo),
        // which runs only while the activity is registered between onResume and onPause.
        ParamAds paramAds = new ParamAds();
        paramAds.adPosition = AdService.AdLocation.LOGISTICS.getValue();
        paramAds.adType = "3";
        AdManager.getInstance().getAds(paramAds);
    }

    /**
     * Shows the ad only for a success response that carries ad data, and only when
     * AdFrequencyUtil.shouldShow allows it for the returned frequency and the LOGISTICS slot name;
     * the same name is passed to the AdView.
     */
    public void onEvent(AdInfo adInfo) {
        if (adInfo.isSuccessCode()) {
            if (adInfo.isAdNotNull()) {
                int frequency = adInfo.getData().getFrequency();
                AdService.AdLocation location = AdService.AdLocation.LOGISTICS;
                if (AdFrequencyUtil.shouldShow(frequency, location.name())) {
                    adView.setVisibility(View.VISIBLE);
                    adView.setAdUrlAndTargetUrl(adInfo.getData().getImageUrl(), adInfo.getData().getHrefUrl(), location.name());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means responses posted while the screen is in the background are not
        // applied; onResume registers again and re-requests the tracking.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Fetches on every resume, not just the first, so returning to the screen refreshes the
        // tracking.
        initData();
    }

    /**
     * Three outcomes. A success with at least one package draws it. An error code shows a network
     * warning and leaves the screen as it was. Anything else clears the order id, shows the
     * no-info text and the no-data label, and shows the server's desc if there is one. The
     * progress dialog opened in initData is dismissed first in every case.
     */
    public void onEvent(OrderLogisticsResponse response) {
        dismissDialog();
        if (response.isSuccessCode() && ListUtils.isNotEmpty(response.data)) {
            logisticsInfos = response.data;
            // With one package, the tab strip and its divider are hidden and that package is drawn
            // directly. With two or more, the tabs get the list and the selected index is redrawn;
            // for example, with 3 packages and selectedPackage 1, the second package is drawn.
            if (logisticsInfos.size() == 1) {
                packageTabList.setVisibility(View.GONE);
                packageDivider.setVisibility(View.GONE);
                showLogisticsInfo(logisticsInfos.get(0));
            } else {
                packageTabList.setVisibility(View.VISIBLE);
                packageDivider.setVisibility(View.VISIBLE);
                if (packageTabAdapter != null) {
                    packageTabAdapter.setData(logisticsInfos);
                }
                showSelectedPackage();
            }
        } else if (response.isErrorCode()) {
            ToastUtils.showWarning(context, getString(R.string.text_network_error));
        } else {
            orderIdText.setText("");
            orderTimeText.setText(context.getString(R.string.user_order_no_info));
            noDataText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(response.desc)) {
                ToastUtils.showWarning(context, response.desc);
            }
        }
    }

    /**
     * Opens the progress dialog and asks OrderService for this order's tracking;
     * onEvent(OrderLogisticsResponse) dismisses the dialog.
     */
    private void initData() {
        showDialogMessage(null);
        OrderService.getInstance().getOrderLogistics(orderNo);
    }

    /**
     * Finds the views and attaches empty adapters, which the response handler fills later. The
     * package tabs scroll horizontally and the products vertically.
     */
    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);

        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        logisticsTypeText = (TextView) findViewById(R.id.logisticsTypeTV);
        logisticsNoText = (TextView) findViewById(R.id.logisticsNoTV);
        packageDivider = findViewById(R.id.pkgSwitchDivide);
        packageTabList = (RecyclerView) findViewById(R.id.pkgSwitchList);
        packageTabList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        packageTabAdapter = new PackageTabAdapter(this, R.layout.item_pkg_tab_layout, new ArrayList<OrderLogisticsInfo>());
        packageTabList.setAdapter(packageTabAdapter);

        productList = (FillRecyclerView) findViewById(R.id.order_product_list);
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(context);
        productLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(productLayoutManager);
        productAdapter = new ProductAdapter(context, R.layout.template_order_child_item_activity, new ArrayList<ProductInfo>());
        productList.setAdapter(productAdapter);

        logisticsList = (FillListView) findViewById(R.id.logisticsContentTV);
        logisticsAdapter = new LogisticsAdapter(context, R.layout.logistics_check_contentitem);
        logisticsList.setAdapter(logisticsAdapter);
        noDataText = (TextView) findViewById(R.id.noDataTV);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);

        adView = (AdView) findViewById(R.id.adView);

    }

    /**
     * The back button closes the screen. A click on the tracking number copies its trimmed text to
     * the clipboard and confirms with a toast; getText().toString() yields plain text, so only the
     * number is copied, not the underline markup.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == logisticsNoText) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(logisticsNoText.getText().toString().trim());
            ToastUtils.show(context, getString(R.string.user_order_logistics_has_copy));
        }
    }


    private RecyclerView packageTabList;
    private PackageTabAdapter packageTabAdapter;
    /**
     * Package list from the last successful response; it stays null until one arrives.
     */
    private List<OrderLogisticsInfo> logisticsInfos;
    /**
     * Index into logisticsInfos of the package being shown. It starts at the first package and
     * changes only when a tab is tapped, so it carries over to later responses.
     */
    private int selectedPackage = 0;
    private View packageDivider;

    /**
     * Tab strip with one entry per package, labelled by a fixed prefix plus its 1-based position,
     * so position 0 shows 1. The tab at selectedPackage gets the highlight colour, and only the
     * first tab shows divider1.
     */
    public class PackageTabAdapter
            extends CommonAdapter<OrderLogisticsInfo> {
        public PackageTabAdapter(Context context, int layoutResId, List<OrderLogisticsInfo> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final OrderLogisticsInfo logisticsInfo, final int position) {
            holder.setText(R.id.tvTitle, "包裹" + (position + 1));
            if (position == 0) {
                holder.getView(R.id.divider1).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.divider1).setVisibility(View.GONE);
            }
            if (position == selectedPackage) {
                holder.setTextColor(R.id.tvTitle, TemplateOrderLogisticsActivity.this.getResources().getColor(R.color.base_color_BC1));
            } else {
                holder.setTextColor(R.id.tvTitle, TemplateOrderLogisticsActivity.this.getResources().getColor(R.color.base_color_BC3));
            }

            holder.getConvertView().setOnClickListener(v -> onPackageSelected(position, v));
        }

        /**
         * Saves the tapped index and redraws that package's details, then notifies the adapter so
         * every tab's colour is recomputed against the new selection.
         */
        private void onPackageSelected(int position, View v) {
            selectedPackage = position;
            showSelectedPackage();
            notifyDataSetChanged();
        }
    }


    /**
     * Product row: hides the status area, loads the image only when a URL is present, shows the
     * tag icon only for orders of type GROUP, and formats the sale price through MoneyUtils.
     * Tapping the row opens ProductDetailActivity with the product code.
     */
    public class ProductAdapter extends CommonAdapter<ProductInfo> {

        ProductAdapter(Context context, int mLayoutId, List<ProductInfo> mData) {
            super(context, mLayoutId, mData);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ProductInfo product, int position) {
            holder.getView(R.id.tagIV).setVisibility(View.GONE);
            holder.getView(R.id.statueRL).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(product.productImg)) {
                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.orderImageIM), product.productImg);
            }
            if (orderType != null && "GROUP".equals(orderType)) {
                holder.getView(R.id.tagIV).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tagIV).setVisibility(View.GONE);
            }
            holder.setText(R.id.itemProductNameTV, product.productName);
            holder.setText(R.id.orderProductNumTV, "" + product.buyCount);
            holder.setText(R.id.orderProductPriceTV, MoneyUtils.format(String.valueOf(product.salePrice)));
            holder.getView(R.id.product_detail_child).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Tracking-step rows from SimpleListAdapter; a null entry returns before any text is set, so
     * its row keeps whatever the holder already showed.
     */
    public class LogisticsAdapter extends SimpleListAdapter<LogisticsInfo> {

        LogisticsAdapter(Context context, int resLayoutId) {
            super(context, resLayoutId);
        }

        @Override
        protected void convert(ViewHolder holder, LogisticsInfo logisticsInfo) {
            if (logisticsInfo == null) {
                return;
            }
            holder.setText(R.id.arriveAreaTV, logisticsInfo.context);
            holder.setText(R.id.logisticsTimeTV, logisticsInfo.time);

            // only the first rendered entry is highlighted
            if (renderedCount == 0) {
                holder.setTextColor(R.id.arriveAreaTV, TemplateOrderLogisticsActivity.this.context.getResources().getColor(R.color.base_color_BC3));
                holder.setTextColor(R.id.logisticsTimeTV, TemplateOrderLogisticsActivity.this.context.getResources().getColor(R.color.base_color_BC3));
                holder.setImageResource(R.id.tempImage, R.mipmap.ic_logistics_stepdone_laster);
                // renderedCount is shared by every row and is never decremented in this class, so
                // this branch runs at most once per activity instance.
                renderedCount++;
            }
        }


    }

}
