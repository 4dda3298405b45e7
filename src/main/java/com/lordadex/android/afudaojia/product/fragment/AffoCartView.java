/*
 * Shows the shopping cart of the current store and drives its checkout. onCreate loads the cart
 * only when the user is logged in, and the AffoBeanCartList response fills the list, the
 * select-all box, the total price and the store name and keeps the items in cartItems. Every
 * change event, whether a check-state update, cart update, add or delete, triggers a full reload
 * on success, so the screen is always redrawn from the server's latest cart. Select-all sends one
 * check state for every item, and the pay button joins the checked items' codes and quantities
 * into parallel comma-separated strings for the order confirmation screen.
 */
package com.lordadex.android.afudaojia.product.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanAddToCartNotAnimation;
import com.lordadex.android.afudaojia.bean.AffoBeanCartList;
import com.lordadex.android.afudaojia.bean.AffoBeanDeleteCart;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCart;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCheckState;
import com.lordadex.android.afudaojia.bean.AffoClassOrderPreCart;
import com.lordadex.android.afudaojia.bean.AffoProductSelectItem;
import com.lordadex.android.afudaojia.home.AffoHomeActivity;
import com.lordadex.android.afudaojia.order.activity.AffoOrderConfirmActivity;
import com.lordadex.android.afudaojia.product.adapter.AffoCartListAdapter;

import api.PayUrls;

import java.util.ArrayList;
import java.util.List;

public class AffoCartView extends ApView implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView cartListView;
    private AffoCartListAdapter cartAdapter;
    private RelativeLayout cartLayout;
    private LinearLayout noDataLayout;
    private TextView noProductText;
    private TextView totalPriceText;
    private Button payButton;
    private RelativeLayout selectAllLayout;
    private CheckBox selectAllCheckBox;//全选按钮
    private RelativeLayout storeLayout;
    private TextView storeNameText;//店铺名称

    public AffoCartView(Context ctx) {
        super(ctx);
        setContentView(R.layout.affo_cart_fragment);
        initView();
    }

    private void initView() {
        // The adapter is created before the list is looked up so it can be attached straight away.
        cartAdapter = new AffoCartListAdapter(context);
        cartListView = (ListView) findViewById(R.id.cartLV);
        cartListView.setAdapter(cartAdapter);
        noProductText = (TextView) findViewById(R.id.noProductTV);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLL);
        cartLayout = (RelativeLayout) findViewById(R.id.cartRL);
        totalPriceText = (TextView) findViewById(R.id.tv_all_price);
        payButton = (Button) findViewById(R.id.payBtn);
        selectAllLayout = (RelativeLayout) findViewById(R.id.selectAllRl);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectAllCB);
        storeLayout = (RelativeLayout) findViewById(R.id.storeRl);
        storeNameText = (TextView) findViewById(R.id.storeTV);

        payButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        noProductText.setOnClickListener(this);

        // Consume long clicks so they do nothing
        cartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume means cart events are only handled while
        // the view is resumed; onCreate registers as well so its first request's reply is caught.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy unregisters again in case onPause was not reached after the last registration.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusUtils.register(this);
        if (AppInfoUtil.isLogin()) {//登录了
            loadCartList();
        } else {
            // Logged-out users get the empty layout with no cart request.
            cartLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public so other code can trigger a refresh; the result comes back as an AffoBeanCartList
     * event.
     */
    public void loadCartList() {
        PayUrls.getInstance().getCartList(AffoBeanCartList.buildParam(LocalStoreUtils.getStoreId()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Items from the last successful non-empty cart response; null until one arrives, and read by
     * both the pay and select-all actions.
     */
    private List<com.lordadex.android.afudaojia.bean.AffoBeanCartList.AffoBeanCartItem> cartItems;

    /**
     * 修改全选/全不选
     *
     * @param checkedState
     */
    private void updateCheckedState(int checkedState) {
        // With no items there is nothing to send, so the tap is ignored.
        if (cartItems == null || cartItems.size() == 0) {
            return;
        }

        // One entry per cart item, all carrying the same state; a three-item cart with
        // checkedState 1 sends three entries set to 1.
        List<AffoProductSelectItem> items = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            AffoProductSelectItem affoProductSelectItem = new AffoProductSelectItem();
            affoProductSelectItem.checkedState = checkedState;
            affoProductSelectItem.itemCode = cartItems.get(i).itemCode;
            items.add(affoProductSelectItem);
        }

        // The reply arrives in onEvent(AffoBeanUpdateCheckState), which reloads the cart so the
        // box and total reflect the change.
        PayUrls.getInstance().updateCheckState(com.lordadex.android.afudaojia.bean.AffoBeanUpdateCheckState.buildParam(LocalStoreUtils.getStoreId(), items));
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            if (cartItems == null || cartItems.size() == 0) {
                return;
            }

            AffoClassOrderPreCart classOrderPreCart = new AffoClassOrderPreCart();

            StringBuffer productCode = new StringBuffer();
            StringBuffer number = new StringBuffer();

            for (int i = 0; i < cartItems.size(); i++) {
                // A checkedState of 1 marks a selected item, the same value updateCheckedState(1)
                // sends for select-all.
                if (cartItems.get(i).checkedState == 1) {
                    productCode.append(cartItems.get(i).itemCode);
                    productCode.append(",");
                    number.append(cartItems.get(i).number);
                    number.append(",");
                }
            }
            // The code and quantity are appended in the same step, so trimming the last comma from
            // both keeps them aligned. For example, A checked with 2, B unchecked and C checked
            // with 1 give "A,C" and "2,1".
            if (productCode.length() > 0) {
                productCode.setLength(productCode.length() - 1);
                number.setLength(number.length() - 1);
                classOrderPreCart.NumberInfo = number.toString();
                classOrderPreCart.productCodeInfo = productCode.toString();

                Intent intent = new Intent(context, AffoOrderConfirmActivity.class);
                intent.putExtra("extra_cart_info", classOrderPreCart);
                context.startActivity(intent);
            } else {
                // If items exist but none is checked, only a toast is shown.
                ToastUtils.show(context, context.getString(R.string.affo_cart_no_product));
            }

        } else if (v == selectAllLayout) {
            // The box is not toggled here. Its state came from the server's isCheckedAll and is
            // refreshed by the reload that follows the update.
            if (selectAllCheckBox.isChecked()) {//已经选中 修改为不选中
                updateCheckedState(0);
            } else {//修改为选中
                updateCheckedState(1);
            }
        } else if (v == noProductText) {
            Intent intent = new Intent(context, AffoHomeActivity.class);
            context.startActivity(intent);
        }
    }

    public void onEvent(com.lordadex.android.afudaojia.bean.AffoBeanCartList cartList) {
        if (cartList == null) {
            return;
        }
        LogUtil.info("AffoBeanCartList:" + cartList);
        if (cartList.isSuccessCode()) {
            // An empty cart hides the list and shows the empty layout, but cartItems keeps its
            // previous value.
            if (cartList.data == null || cartList.data.items.isEmpty()) {//购物车是空 显示没有数据
                cartLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

            } else {//展示购物车列表
                cartLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                cartItems = cartList.data.items;
                cartAdapter.setData(cartList.data.items);

                // Select-all follows the server's flag, not a count of checked rows.
                selectAllCheckBox.setChecked(cartList.data.isCheckedAll);

                // The price is the unit string followed by totolPrice as sent.
                totalPriceText.setText(context.getString(R.string.dist_my_generalize_price_unit) + cartList.data.totolPrice);

                storeNameText.setText(LocalStoreUtils.getStoreName());


            }
        } else if (cartList.isErrorCode()) {
            // Error codes show a generic network message; other failures show the server's desc
            // only when it is non-empty, and otherwise stay silent.
            ToastUtils.showError(context, context.getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(cartList.desc)) {
            ToastUtils.show(context, cartList.desc);
        }
    }

    public void onEvent(AffoBeanUpdateCheckState bean) {
        if (bean == null) {
            return;
        }

        if (bean.isSuccessCode()) {
            LogUtil.debug("AffoCartView:" + bean.toString());
            // A successful check-state change reloads the cart instead of editing rows locally.
            loadCartList();

        } else if (bean.isErrorCode()) {
            ToastUtils.show(context, context.getString(R.string.network_error));

        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastUtils.show(context, bean.desc);
        }
    }

    /**
     * Same reload-or-toast pattern as the check-state handler, used after a quantity update.
     */
    public void onEvent(AffoBeanUpdateCart bean) {
        if (bean == null) {
            return;
        }
        if (bean.isSuccessCode()) {
            LogUtil.debug("AffoBeanProductDetail:" + bean.toString());
            loadCartList();

        } else if (bean.isErrorCode()) {
            ToastUtils.show(context, context.getString(R.string.network_error));

        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastUtils.show(context, bean.desc);
        }
    }

    /**
     * Same pattern after a product is added to the cart.
     */
    public void onEvent(AffoBeanAddToCartNotAnimation bean) {
        if (bean == null) {
            return;
        }
        if (bean.isSuccessCode()) {
            LogUtil.debug("AffoCartView:" + bean.toString());
            loadCartList();

        } else if (bean.isErrorCode()) {
            ToastUtils.show(context, context.getString(R.string.network_error));

        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastUtils.show(context, bean.desc);
        }
    }

    /**
     * Same pattern after items are deleted, so the empty state appears once the reload returns no
     * items.
     */
    public void onEvent(AffoBeanDeleteCart bean) {
        if (bean == null) {
            return;
        }
        if (bean.isSuccessCode()) {
            LogUtil.debug("AffoCartView:" + bean.toString());
            loadCartList();

        } else if (bean.isErrorCode()) {
            ToastUtils.show(context, context.getString(R.string.network_error));

        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastUtils.show(context, bean.desc);
        }
    }
}
