/*
 * Shows an order confirmation screen for the cart passed in the intent. On start it asks the order
 * API for pre-order info and the address API for the default address. Both replies come back as
 * EventBus events, handled by the onEvent overloads. Pre-info fills the product list, freight,
 * discounts and totals, and writes store, delivery method and comma-joined product codes and
 * counts into an OrderForm; the address reply, or a result from the address picker, writes the
 * consignee fields into the same form. Pressing pay sends that form as an OrderCommitParam, and a
 * successful create event opens the pay screen.
 */
package com.lordadex.android.afudaojia.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.CustomRadioGroup;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.network.config.NetworkConfig;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.addr.activity.AffoAddressActivity;
import com.lordadex.android.afudaojia.bean.AffoBeanDefaultAddress;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderCreate;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderPreInfo;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderPreInfo.AffoOrderActiveInfo;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderPreInfo.AffoOrderPreInfo;
import com.lordadex.android.afudaojia.bean.AffoBeanOrderPreInfo.AffoOrderProductInfo;
import com.lordadex.android.afudaojia.bean.AffoClassOrderPreCart;
import com.lordadex.android.afudaojia.bean.AffoInnerPayException;
import com.lordadex.android.afudaojia.bean.AffoInnerPayResult;
import com.lordadex.android.afudaojia.bean.OrderCommitParam;
import com.lordadex.android.afudaojia.bean.inner.AddressInfo;
import com.lordadex.android.afudaojia.bean.request.GetAddressRequest;
import com.lordadex.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.lordadex.android.template.bean.BeanUserGrouponsCnt;
import com.lordadex.android.wxapi.manager.PayManager;
import com.facebook.drawee.view.SimpleDraweeView;

import api.AddressApi;
import api.OrderApi;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity must stay registered on the default EventBus between onCreate and onDestroy,
 * because every network reply reaches it only through the public onEvent methods below.
 */
public class AffoOrderConfirmActivity extends ApActivity implements View.OnClickListener {
    private static final String TAG = "OrderConfirmActivity";

    public static final String EXTRA_PRODUCT_LIST = "EXTRA_PRODUCT_LIST";
    private static final String EXTRA_NAME = "EXTRA_NAME";
    private static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    public static final String EXTRA_DETAIL = "EXTRA_DETAIL";
    private static final String FROM_PAY = "FROM_PAY";
    private static final String FROM_ADDRESS_SELECT = "FROM_ADDRESS_SELECT";
    private static final String EXTRA_ADDRID = "EXTRA_ADDRID";

    private static final int REQUEST_CODE = 300;

    public static final String CART_EXTRA = "cart_extra";
    public static final String INFO_ADDRESS = "info_address";
    public static final String EXTRA_CART_INFO = "extra_cart_info";
    //当前订单确认界面的进入路线标记
    public static final String ENTER_TAG = "1";

    // 判断是否进入支付成功的界面的标识
    public static String IS_FROM_PAY_SUCCESS = "ISFROMPAYSUCCESS";

    private RelativeLayout backView;
    private TextView titleText;
    private TextView productNumText;
    private RelativeLayout callServiceView;

    private TextView userNameText;
    private TextView mobileText;
    private TextView addressText;
    private LinearLayout addressLayout;
    private TextView countFeeText;
    private TextView productPriceText;
    private TextView freightText;
    private TextView activeNameText;
    private TextView deliveryMethodText;
    private TextView payTotalText;
    private TextView payButton;
    private RelativeLayout emptyLayout;

    private ListView cartListView;// 购物车商品列表视图
    private EditText messageEdit;

    private String storePhone;// 送货电话
    private String userRemark;// 用户留言
    private String payAmount;// 订单需要支付的金额

    private RelativeLayout activeLayout;
    private RecyclerView activeRecycler;
    private ActiveAdapter activeAdapter;
    private CustomRadioGroup checkChooseGroup;

    public JSONObject extraJson = null;

    public ArrayList<AffoOrderProductInfo> productList;// 显示在界面上面的商品列表
    public String orderRef;
    public OrderForm orderForm;// 特殊的表单结构，用于提交订单
    private ProductAdapter productAdapter;
    private RelativeLayout offersMoneyView;
    private TextView offersMoneyText;
    private boolean preInfoLoaded = false;// 订单预信息是否已加载
    private boolean defaultAddressLoaded = false;// 是否获取到了默认的地址
    /**
     * Written only as a copy of preInfoLoaded, in tryHideLoading, setLoadingState and the
     * default-address handler, and never read elsewhere here.
     */
    private boolean loadingDismissed = false;

    /**
     * Cart passed in under EXTRA_CART_INFO; requestOrderPreInfo reads its product codes and
     * counts, so initData only runs when it is present.
     */
    private AffoClassOrderPreCart cartInfo;

    /**
     * Registers for events before anything can send a request, so no reply is missed.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Without this extra, cartInfo stays null and initData is skipped, which leaves
        // productList and orderForm null.
        if (getIntent().hasExtra(EXTRA_CART_INFO)) {
            cartInfo = getIntent().getParcelableExtra(EXTRA_CART_INFO);
        }
        setContentView(R.layout.affo_order_confirm_activity);
        initView();
        // initView runs first because initData calls showLoading, which looks up the loading view
        // in the layout set just above.
        if (cartInfo != null) {
            initData();
        }
    }

    /**
     * Looks up the screen's views and keeps userRemark in step with the out-of-stock radio group,
     * both when the choice changes and once at bind time.
     */
    private void bindViews(){
        backView = (RelativeLayout) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleTV);
        productNumText = (TextView) findViewById(R.id.productNumTV);
        callServiceView = (RelativeLayout) findViewById(R.id.callServiceIV);

        userNameText = (TextView) findViewById(R.id.tv_pay_activity_user_name);
        mobileText = (TextView) findViewById(R.id.tv_pay_activity_mobile_phone);
        addressText = (TextView) findViewById(R.id.tv_pay_activity_address);
        addressLayout = (LinearLayout) findViewById(R.id.itemContentView);
        countFeeText = (TextView) findViewById(R.id.tv_pay_activity_count_fee);
        payButton = (TextView) findViewById(R.id.tv_pay_activity_to_pay);

        cartListView = (ListView) findViewById(R.id.cartLV);
        messageEdit = (EditText) findViewById(R.id.et_message);
        checkChooseGroup = (CustomRadioGroup) findViewById(R.id.checkChooseView);

        productPriceText = (TextView) findViewById(R.id.payProductPriceTV);
        freightText = (TextView) findViewById(R.id.freightTV);
        payTotalText = (TextView) findViewById(R.id.payPriceAllTV);

        activeLayout = (RelativeLayout) findViewById(R.id.activeLL);
        activeRecycler = (RecyclerView) findViewById(R.id.activeRV);
        activeNameText = (TextView) findViewById(R.id.activeNameTV);
        deliveryMethodText = (TextView) findViewById(R.id.deliveryMethodTypeTV);

        // Each change of choice maps the checked button to its string resource; an unknown id
        // falls back to the first option, so userRemark is never left unset after a change.
        checkChooseGroup.setOnCheckedChangeListener(new CustomRadioGroup.RadioGroupCheckListener() {

            @Override
            public void onCheckedChanged2(CustomRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.checkRB1:
                        userRemark = context.getString(R.string.affo_order_pre_user_remark1);
                        break;
                    case R.id.checkRB2:
                        userRemark = context.getString(R.string.affo_order_pre_user_remark2);
                        break;
                    case R.id.checkRB3:
                        userRemark = context.getString(R.string.affo_order_pre_user_remark3);
                        break;
                    default:
                        userRemark = context.getString(R.string.affo_order_pre_user_remark1);
                        break;
                }
            }
        });

        // Seeds userRemark from whatever button the layout starts checked, using the same mapping,
        // so a user who never touches the group still sends a value.
        switch (checkChooseGroup.getCheckedRadioButtonId()) {
            case R.id.checkRB1:
                userRemark = context.getString(R.string.affo_order_pre_user_remark1);
                break;
            case R.id.checkRB2:
                userRemark = context.getString(R.string.affo_order_pre_user_remark2);
                break;
            case R.id.checkRB3:
                userRemark = context.getString(R.string.affo_order_pre_user_remark3);
                break;
            default:
                userRemark = context.getString(R.string.affo_order_pre_user_remark1);
                break;
        }
    }

    /**
     * Builds the screen: binds views, makes the base dialog non-cancelable when ensureDialog
     * reports it is available, wires click handling and sets up the product list and discount list
     * adapters.
     */
    private void initView() {
        bindViews();
        if(ensureDialog()){
            setDialogCancelable(false);
        }
        titleText.setText(getString(R.string.order_pay_count_title));
        // These route to onClick below, which handles the back button, the call-service icon and
        // the address block by view id.
        backView.setOnClickListener(this);
        callServiceView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // The product adapter starts empty and gets its rows from showOrderPreInfo.
        productAdapter = new ProductAdapter(context, R.layout.confirm_order_product_buy_item);
        cartListView.setAdapter(productAdapter);

        offersMoneyView = (RelativeLayout)findViewById(R.id.offersMoneyView);
        offersMoneyText = (TextView)findViewById(R.id.offersMoneyTV);

        // Starts with an empty list; showOrderPreInfo passes the server's discount list to it when
        // that list has entries.
        activeAdapter = new ActiveAdapter(context, R.layout.order_active_layout, new ArrayList<AffoOrderActiveInfo>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        activeRecycler.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        activeRecycler.setItemAnimator(animator);// 指示器动画
        activeRecycler.setAdapter(activeAdapter);

        // A view holds one click listener, so this one replaces the activity listener set for the
        // pay button above, and onClick never sees the pay button.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fullAddress is filled only from a chosen or default address, so an empty value
                // means no address and the order is not sent.
                if (TextUtils.isEmpty(orderForm.fullAddress)) {
                    ToastUtils.showToast(context, getString(R.string.affo_order_pre_no_select_address));
                } else {
                    orderForm.remark = messageEdit.getText().toString().trim();
                    orderForm.outOfStockInfo = userRemark;
                    // Disabled to stop a second commit while the request is in flight; the
                    // order-create handler turns it back on only when creation fails.
                    payButton.setEnabled(false);
                    commitOrder();
                }
            }
        });
    }

    /**
     * Creates the containers that the event handlers fill, shows the loading view, and fires both
     * requests at once; their replies may arrive in either order.
     */
    private void initData() {
        productList = new ArrayList<AffoOrderProductInfo>();
        extraJson = new JSONObject();
        orderForm = new OrderForm();
        showLoading();
        requestOrderPreInfo();
        requestDefaultAddress();
    }

    /**
     * 提交订单
     */
    public void commitOrder() {
        // Copies the form field by field into the request object; orderForm must already hold
        // store, products and address, which the pre-info and address handlers supply.
        try {
            OrderCommitParam param = new OrderCommitParam();
            param.deliveryMethod = orderForm.deliveryMethod;
            param.storeId = orderForm.storeId;
            param.consignee = orderForm.consignee;
            param.consigneePhone = orderForm.consigneePhone;
            param.consigneeCity = orderForm.consigneeCity;
            param.consigneeRegion = orderForm.consigneeRegion;
            param.consigneeBuildingNO = orderForm.consigneeBuildingNo;
            // Latitude and longitude are joined with a comma, so 31.2 and 121.5 become
            // "31.2,121.5".
            param.mapPoint = orderForm.latitude + "," + orderForm.longitude;
            param.productCodeInfo = orderForm.productCodes;
            param.productNumberInfo = orderForm.productNumbers;
            param.remark = orderForm.remark;
            param.outOfStockInfo = orderForm.outOfStockInfo;
            showLoading();
            // The reply arrives as an AffoBeanOrderCreate event; the loading view shown just above
            // is hidden there.
            OrderApi.getInstance().commitOrder(param.toJson());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns any null address field into an empty string, then shows either the no-address prompts
     * or the consignee name, phone and an address built from city, region and building number.
     */
    protected void refreshAddressView() {
        if (orderForm.consignee == null) {
            orderForm.consignee = "";
        }
        if (orderForm.consigneePhone == null) {
            orderForm.consigneePhone = "";
        }
        if (orderForm.consigneeCity == null) {
            orderForm.consigneeCity = "";
        }
        if (orderForm.consigneeRegion == null) {
            orderForm.consigneeRegion = "";
        }
        if (orderForm.consigneeBuildingNo == null) {
            orderForm.consigneeBuildingNo = "";
        }
        if (orderForm.fullAddress == null) {
            orderForm.fullAddress = "";
        }
        if (orderForm.addressId == null) {
            orderForm.addressId = "";
        }

        // Either a missing name or a missing full address counts as no address, and the phone line
        // is blanked so no stale number remains.
        if ("".equals(orderForm.consignee) || "".equals(orderForm.fullAddress)) {
            userNameText.setText(getString(R.string.affo_order_pre_user_no_address_tips));
            addressText.setText(getString(R.string.affo_order_pre_no_fix_address));
            mobileText.setText("");
        } else {
            LogUtil.debug("调用前的地址信息：" + orderForm.fullAddress);
            userNameText.setText(orderForm.consignee);
            mobileText.setText(orderForm.consigneePhone);
            // 详细地址
            StringBuilder adrSB = new StringBuilder();
            // Empty parts are skipped with no separator, so city "A", empty region and building
            // "12" show as "A12"; fullAddress itself is not what is displayed.
            if (!TextUtils.isEmpty(orderForm.consigneeCity)) {
                adrSB.append(orderForm.consigneeCity);
            }
            if (!TextUtils.isEmpty(orderForm.consigneeRegion)) {
                adrSB.append(orderForm.consigneeRegion);
            }
            if (!TextUtils.isEmpty(orderForm.consigneeBuildingNo)) {
                adrSB.append(orderForm.consigneeBuildingNo);
            }
            addressText.setText(adrSB.toString());
        }
    }

    /**
     * Hides the loading overlay and stops the frame animation drawn as the loading image's
     * background.
     */
    public void hideLoading() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        AnimationDrawable loadingAnimation = (AnimationDrawable) findViewById(R.id.loading_image).getBackground();
        loadingAnimation.stop();
    }

    /**
     * Asks for the default address of the locally stored store; the reply is handled by
     * onEvent(AffoBeanDefaultAddress).
     */
    public void requestDefaultAddress() {
        GetAddressRequest param = new GetAddressRequest();
        param.storeId = LocalStoreUtils.getStoreId();
        AddressApi.getInstance().getDefaultAddress(param.toJson());
    }

    /**
     * Sends store id plus the cart's product codes and counts; the reply is handled by
     * onEvent(AffoBeanOrderPreInfo).
     */
    public void requestOrderPreInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", LocalStoreUtils.getStoreId());
            // cartInfo must be non-null here; onCreate only reaches this path through initData
            // when the extra was present.
            jsonObject.put("productCodeInfo", cartInfo.productCodeInfo);
            jsonObject.put("NumberInfo", cartInfo.NumberInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if a put failed, with whatever keys were added before the
        // failure.
        OrderApi.getInstance().getOrderPreInfo(jsonObject.toString());
    }

    /**
     * Hides the loading view only once pre-info has arrived and returns whether it did, so a
     * caller can tell the screen is ready.
     */
    public boolean tryHideLoading() {
        loadingDismissed =preInfoLoaded;
        if (loadingDismissed) {
            hideLoading();
        }
        return loadingDismissed;
    }

    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        AnimationDrawable loadingAnimation = (AnimationDrawable) findViewById(R.id.loading_image).getBackground();
        loadingAnimation.start();
    }

    /**
     * Nulls every address field; callers follow with refreshAddressView, which turns them into
     * empty strings and shows the no-address prompt.
     */
    public void clearAddress() {
        orderForm.consignee = null;
        orderForm.consigneePhone = null;
        orderForm.consigneeCity = null;
        orderForm.consigneeRegion = null;
        orderForm.consigneeBuildingNo = null;
        orderForm.fullAddress = null;
        orderForm.addressId = null;
    }

    /**
     * Sets preInfoLoaded and loadingDismissed to the same flag in one step.
     */
    public void setLoadingState(boolean flag) {
        boolean loadingFlag =preInfoLoaded = flag;
        loadingDismissed = loadingFlag;
    }

    /**
     * Handles returns from the address screen; requestCode is not checked, and any result other
     * than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("SHOPAPP", "resultCode =" + resultCode + "##data =" + data);
        if (data != null && data.hasExtra(PayManager.EXTRA_PAY_RESULT)) {
        }

        // Three OK cases: a returned address is used as is, an OK with no address re-fetches the
        // default, and an OK with no data at all closes this screen.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                LogUtil.info("SHOPAPP", "####1");
                if (data.hasExtra("RESULT_ADDRESS")) {
                    AddressInfo item = data.getParcelableExtra("RESULT_ADDRESS");
                    this.orderForm.consignee = item.receiver;
                    this.orderForm.consigneePhone = item.receiverPhone;
                    this.orderForm.consigneeCity = item.receiverCity;
                    this.orderForm.consigneeRegion = item.residenceCommunity;
                    this.orderForm.consigneeBuildingNo = item.houseNumber;
                    this.orderForm.latitude = item.latitude;
                    this.orderForm.longitude = item.longitude;
                    // fullAddress comes from the picked item's own formatting, unlike the
                    // default-address path, which joins city, region and building number.
                    this.orderForm.fullAddress = item.formatAddress();
                    // The numeric id becomes a string, so aid 42 is stored as "42" and can later
                    // be parsed back with Long.parseLong.
                    this.orderForm.addressId = item.aid + "";
                    // 地址处理好
                    refreshAddressView();
                } else {
                    // The address list may have been edited without a pick, so the default is
                    // asked for again instead of keeping the old form values.
                    LogUtil.info("SHOPAPP", "####end");
                    // 地址列表已编辑
                    // 重新获取默认地址
                    requestDefaultAddress();
                }
            } else {
                // 返回时没有地址，退出支付界面
                finish();
            }
        }
    }

    /**
     * Back asks for confirmation; call-service dials the store phone from pre-info; the address
     * block opens the address picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn: {
                // The positive button keeps the user here; only the negative button, return to
                // cart, finishes the activity.
                CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(R.string.app_tip).setTitleGravity(Gravity.CENTER)
                        .setContent(R.string.affo_order_pre_quit_current_edit).setContentGravity(Gravity.CENTER).setCancelable(true).setPositiveText(R.string.affo_order_pre_let_me_see_see)
                        .setNegativeText(R.string.return_to_cart).setCanceledOnTouchOutside(true).build();
                commonDialog.setDialogButtonListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int dialogId, int which, Dialog dialog) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            finish();
                        }
                    }
                });
                commonDialog.show();
                break;
            }
            case R.id.callServiceIV: {
                // storePhone is only set once pre-info has loaded, so before that, or when the
                // store has none, a toast is shown instead of the dialer.
                if (!TextUtils.isEmpty(storePhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + storePhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(context, getString(R.string.affo_order_pre_no_store_phone));
                }
                break;
            }
            case R.id.itemContentView: {
                Intent intent = new Intent(this, AffoAddressActivity.class);
                // Passes the current address id so the picker can mark it; addressId is only ever
                // set from a numeric aid, so parsing it as a long succeeds.
                if (!TextUtils.isEmpty(orderForm.addressId)) {
                    intent.putExtra("EXTRA_ADDRESS", Long.parseLong(orderForm.addressId.trim()));
                }
                // The result comes back through onActivityResult, which treats every request code
                // the same way.
                startActivityForResult(intent, 0);
                break;
            }
        }
    }

    /**
     * Unregisters so the EventBus holds no reference to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BeanUserGrouponsCnt info) {
    }

    /**
     * Reply to commitOrder: on success it opens the pay screen, and on failure it re-enables the
     * pay button and shows a network or server message.
     */
    public void onEvent(AffoBeanOrderCreate event) {
        hideLoading();
        if (event.isSuccessCode()) {
            Intent intent = new Intent(context, AffoPayActivity.class);
            intent.putExtra("extra_orderno", event.data.mainId);
            intent.putExtra("extra_payno", event.data.payNo);
            // payAmount is the pre-info total saved in fillOrderForm, not an amount sent back by
            // the create call.
            intent.putExtra("extra_need_pay", payAmount);
            intent.putExtra("enter_tag", ENTER_TAG);
            context.startActivity(intent);
        } else {
            // Re-enabled only here, so the user can retry after a failed create; a successful
            // create leaves it disabled while the pay screen is open.
            payButton.setEnabled(true);
            if (event.isErrorCode()) {
                ToastUtils.showToast(context, getString(R.string.text_network_error));
            } else if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showToast(context, event.desc);
            }
        }
    }

    public void onCountChanged(int cartNum) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reply to requestOrderPreInfo; the flag is set before the UI is filled so that
     * showOrderPreInfo can hide the loading view if the address has already arrived.
     */
    public void onEvent(AffoBeanOrderPreInfo event) {
        if (event.isSuccessCode()) {
            if (event.data != null) {
                preInfoLoaded =true;// 订单预信息初始化完成
                showOrderPreInfo(event);
                fillOrderForm(event);
            }
        } else {
            // Failures only show a toast; preInfoLoaded stays false, and the form keeps no store
            // or product data.
            if (event.isErrorCode()) {
                ToastUtils.showToast(context, getString(R.string.text_network_error));
            } else {
                ToastUtils.showMessage(context, NetworkConfig.getErrorMessage(event));
            }
        }
    }

    /**
     * Reply to requestDefaultAddress. The loading view is hidden at once, whatever pre-info has
     * done; the rest fills the form from the first address, or clears it when none is usable.
     */
    public void onEvent(AffoBeanDefaultAddress event) {
        hideLoading();
        if (event.isSuccessCode()) {
            if (event.data != null) {
                // Closes the base dialog left open from an earlier step before the address is
                // shown.
                if (isDialogShowing()) {
                    dismissDialog();
                }
                // Only the first entry is used; an empty list or a null first entry is treated as
                // no address.
                if(event.data.size() > 0 && event.data.get(0) != null ){
                    // An aid of zero or below means no stored address, and the form is cleared
                    // instead.
                    if(event.data.get(0).aid >0){
                        defaultAddressLoaded = true;// 获取到了默认地址
                        // Mirrors the pre-info flag so tryHideLoading below hides the loader only
                        // when both replies are in.
                        loadingDismissed =preInfoLoaded;// 初始化预信息是否完成;
                        tryHideLoading();

                        orderForm.addressId = event.data.get(0).aid + "";
                        orderForm.consignee = event.data.get(0).receiver;
                        orderForm.consigneePhone = event.data.get(0).receiverPhone;
                        orderForm.consigneeCity = event.data.get(0).receiverCity;
                        orderForm.consigneeRegion = event.data.get(0).residenceCommunity;
                        orderForm.consigneeBuildingNo = event.data.get(0).houseNumber;
                        orderForm.addressId = event.data.get(0).aid + "";
                        // Built by plain string joining, so city "A", region "B" and building "12"
                        // give "AB12"; its emptiness decides whether pay is allowed.
                        orderForm.fullAddress = orderForm.consigneeCity + orderForm.consigneeRegion + orderForm.consigneeBuildingNo;
                        if (event.data.get(0) != null && !TextUtils.isEmpty(event.data.get(0).latitude + "")) {
                            orderForm.latitude = event.data.get(0).latitude;
                        }
                        if (event.data.get(0) != null && !TextUtils.isEmpty(event.data.get(0).longitude + "")) {
                            orderForm.longitude = event.data.get(0).longitude;
                        }
                        refreshAddressView();
                    }else{
                        LogUtil.debug("select address once");
                        clearAddress();
                        refreshAddressView();
                    }
                }else {
                    LogUtil.debug("select address twice");
                    clearAddress();
                    refreshAddressView();
                }
            } else {
                // A success reply with null data redraws the address from the current form and
                // shows either a generic failure text or the server's description.
                if(event.isErrorCode()){
                    refreshAddressView();
                    ToastUtils.showToast(context, getString(R.string.user_address_addr_fail));
                }else{
                    refreshAddressView();
                    if (!TextUtils.isEmpty(event.desc)) {
                        ToastUtils.showToast(context, event.desc);
                    }
                }
            }
        }
    }

    /**
     * Any pay result, success or not, closes this confirmation screen.
     */
    public void onEvent(AffoInnerPayResult result) {
        if (result != null) {
            finish();
        }
    }

    /**
     * A pay exception also closes this screen, the same way as a result.
     */
    public void onEvent(AffoInnerPayException exception) {
        if (exception != null) {
            finish();
        }
    }

    /**
     * Copies store, delivery method and product data from pre-info into the form used by
     * commitOrder, and saves the total for the pay screen.
     */
    private void fillOrderForm(AffoBeanOrderPreInfo event) {
        AffoOrderPreInfo affoOrderPreInfo = event.data;
        if (affoOrderPreInfo != null) {
            orderForm.deliveryMethod = affoOrderPreInfo.storeInfo.deliveryMethod;
            orderForm.storeId = affoOrderPreInfo.storeInfo.storeId;

            // Codes and counts are joined with commas and no trailing comma, so products A×2 and
            // B×1 give "A,B" and "2,1"; an empty list gives empty strings.
            StringBuilder codeSB = new StringBuilder();
            StringBuilder numSB = new StringBuilder();
            for (int i = 0; i < event.data.productList.size(); i++) {
                if (i != event.data.productList.size() - 1) {
                    codeSB.append(event.data.productList.get(i).productCode).append(",");
                    numSB.append(event.data.productList.get(i).currentNumber).append(",");
                } else {
                    codeSB.append(event.data.productList.get(i).productCode);
                    numSB.append(event.data.productList.get(i).currentNumber);
                }
            }
            orderForm.productCodes = codeSB.toString();
            orderForm.productNumbers = numSB.toString();

            // Kept as the server's string and passed unchanged to the pay screen after the order
            // is created.
            payAmount = event.data.totelPrice;
        }
    }

    /**
     * Fills the screen from pre-info: products, freight or free-delivery note, delivery method,
     * discounts, item count, prices and store phone.
     */
    private void showOrderPreInfo(AffoBeanOrderPreInfo event) {
        if (event != null && event.data != null) {
            AffoOrderPreInfo affoOrderPreInfo = event.data;
            // Reuses the same list object, cleared and refilled, then hands it to the adapter
            // again so the rows are redrawn.
            if (productList != null && productList.size() > 0) {
                productList.clear();
            }
            if (productList != null) {
                productList.addAll(affoOrderPreInfo.productList);
                productAdapter.setData(productList);
            }

            // An empty fee counts as free delivery: the note is shown in place of the freight when
            // there is one, otherwise the freight line shows the format of an empty amount.
            if (TextUtils.isEmpty(event.data.deliverFee)) {
                // 为空的情况归结到免运费费的情况下去
                if (!TextUtils.isEmpty(event.data.note)) {
                    activeNameText.setVisibility(View.VISIBLE);
                    freightText.setVisibility(View.GONE);
                    activeNameText.setText(event.data.note);
                } else {
                    activeNameText.setVisibility(View.GONE);
                    freightText.setVisibility(View.VISIBLE);
                    freightText.setText(MoneyUtils.format(""));
                }
            } else {
                // Only the exact strings "0" and "0.00" count as zero; "0.0" falls through and is
                // shown as a fee.
                if ("0".equals(event.data.deliverFee) || "0.00".equals(event.data.deliverFee)) {
                    if (TextUtils.isEmpty(event.data.note)) {
                        activeNameText.setVisibility(View.GONE);
                        freightText.setVisibility(View.VISIBLE);
                        freightText.setText(MoneyUtils.format(""));
                    } else {
                        activeNameText.setVisibility(View.VISIBLE);
                        freightText.setVisibility(View.GONE);
                        activeNameText.setText(event.data.note);
                    }
                } else {
                    // A non-zero fee always shows the freight amount and hides the note, even if a
                    // note exists.
                    activeNameText.setVisibility(View.GONE);
                    freightText.setVisibility(View.VISIBLE);
                    freightText.setText(MoneyUtils.format(event.data.deliverFee));
                }
            }

            // Left unchanged when the server gives no name, so the layout's default text stays.
            if (!TextUtils.isEmpty(event.data.storeInfo.deliveryMethodName)) {
                deliveryMethodText.setText(event.data.storeInfo.deliveryMethodName);
            }

            // The discount block is hidden when the list is null or empty.
            if (affoOrderPreInfo.activeList != null && event.data.activeList.size() > 0) {
                activeLayout.setVisibility(View.VISIBLE);
                activeAdapter.setData(event.data.activeList);
            } else {
                activeLayout.setVisibility(View.GONE);
            }

            // Sums per-product counts for the store line, e.g. "2" and "3" give 5; a count that is
            // not an integer throws NumberFormatException.
            int productNum = 0;
            if (event.data.productList != null && event.data.productList.size() > 0) {
                for (int i = 0; i < event.data.productList.size(); i++) {
                    productNum += Integer.parseInt(event.data.productList.get(i).currentNumber);
                }
            }
            productNumText.setText(getString(R.string.affo_order_pre_store_info, affoOrderPreInfo.storeInfo.displayName, String.valueOf(productNum)));
            productPriceText.setText(MoneyUtils.format(affoOrderPreInfo.commodityPrice));

            // 订单总金额
            payTotalText.setText(MoneyUtils.format(affoOrderPreInfo.totelPrice));
            // The bottom pay bar shows the same total as the summary.
            countFeeText.setText(MoneyUtils.format(affoOrderPreInfo.totelPrice));

            // Needed by the call-service button in onClick.
            storePhone = event.data.storeInfo.telephone;// 保存当前的店的电话

            // When the address arrived first, this is the last reply, so the loading view can now
            // go.
            if (defaultAddressLoaded) {
                tryHideLoading();
            }
        }
    }

    /**
     * Rows of the confirmed products; tapping the row, the image or the name opens product detail
     * for that product code.
     */
    public class ProductAdapter extends SimpleListAdapter<AffoOrderProductInfo> {
        public ProductAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final AffoOrderProductInfo product) {
            // The row, image and name listeners all start the same detail screen with the same
            // extra.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AffoOrderConfirmActivity.this.context, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
                    AffoOrderConfirmActivity.this.startActivity(intent);
                }
            });

            holder.setText(R.id.tv_cart_product_name, product.productName);
            holder.setText(R.id.car_product_price, MoneyUtils.format(product.price));
            // The count is shown with an "X" prefix, so a count of "3" reads "X3".
            holder.setText(R.id.et_cart_product_num, "X" + product.currentNumber);
            final SimpleDraweeView drawableView = (SimpleDraweeView) holder.getView(R.id.iv_car_buy_image);
            ImageLoadUtils.loadImage(drawableView, product.productPictureUrl);
            // The image gets its own listener, so a tap on it opens detail directly.
            drawableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AffoOrderConfirmActivity.this.context, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
                    AffoOrderConfirmActivity.this.startActivity(intent);
                }
            });

            // The name view gets its own listener too, the same as the row and the image.
            TextView productText = (TextView) holder.getView(R.id.tv_cart_product_name);
            productText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AffoOrderConfirmActivity.this.context, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
                    AffoOrderConfirmActivity.this.startActivity(intent);
                }
            });
        }

    }

    /**
     * Rows of the discounts from pre-info, each showing the sale type name and the formatted
     * discount amount.
     */
    public class ActiveAdapter extends CommonAdapter<AffoOrderActiveInfo> {
        public ActiveAdapter(Context context, int layoutId, List<AffoOrderActiveInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, AffoOrderActiveInfo item, int position) {
            TextView activeNameTV = (TextView) holder.getView(R.id.actTitleTV);
            activeNameTV.setText(item.saleTypeName);
            TextView cutDetailTV = (TextView) holder.getView(R.id.cutDetailTV);
            // The formatted discount is placed into a string resource, so its wording comes from
            // resources rather than from code.
            cutDetailTV.setText(AffoOrderConfirmActivity.this.getString(R.string.affo_order_pre_active_cut_money, MoneyUtils.format(item.salesDiscount)));
        }
    }

    /**
     * Shared state between the address handlers, the pre-info handler and commitOrder; address
     * fields may be null until refreshAddressView turns them into empty strings.
     */
    public class OrderForm {
        public String addressId;// 使用的地址id
        public String deliveryMethod;// 送货方式
        public String storeId;// 门店id
        public String consignee;// 收件人名字
        public String consigneePhone;// 收件人电话
        public String consigneeCity;// 收件人城市
        public String consigneeRegion;// 收件小区
        public String consigneeBuildingNo;// 门牌号
        public String fullAddress;// 全部地址
        /**
         * Latitude and longitude default to 0 until an address sets them, and are sent as a
         * "lat,lng" map point.
         */
        public double latitude;// 纬度
        public double longitude;// 经度
        /**
         * Filled by fillOrderForm in the same product order as productNumbers, so position i in
         * each refers to the same product.
         */
        public String productCodes;// 多个商品用逗号隔开
        public String productNumbers;// 多个商品数量用逗号隔开
        public String remark;// 备注
        public String outOfStockInfo;// 用户选择的预留关键字
        public String extraField;// 预留字段
    }

}
