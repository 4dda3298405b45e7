/*
 * Shows the shopping cart for one store and lets the user change quantities, delete items, clear
 * the cart and settle. The store code comes from the launching intent, and every API call passes
 * this class as a tag. Replies arrive on the event bus, and each handler except the update handler
 * ignores replies tagged for another screen. Cart-changing calls set requestPending and show a
 * progress dialog, and their handlers reload the cart, which clears the flag. Settling sends a
 * checkout call. Its BeanScanCodeBuyBag reply either opens a bag picker or goes straight to an
 * order built from the adapter's products plus any chosen bags.
 */
package com.lordadex.android.scancodebuy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.NumberFormatUtils;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.scancodebuy.adapter.ScanCodeBuyCartAdapter;
import com.lordadex.android.scancodebuy.api.bean.BeanCartClearResult;
import com.lordadex.android.scancodebuy.api.bean.BeanCartDeleteResult;
import com.lordadex.android.scancodebuy.api.bean.BeanCartUpdateResult;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyBag;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyCartList;
import com.lordadex.android.scancodebuy.api.bean.data.Bag;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.api.param.ParamOrderConfirm;
import com.lordadex.android.scancodebuy.api.param.ParamOrderConfirm.OrderItem;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyStoreCode;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyStoreProduct;
import com.lordadex.android.scancodebuy.widget.scancode.ScanCodeBuyBagSelectDialog;

import api.ScanCodeBuyApi;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
 * 购物车
 */
public class ScanCodeBuyCartActivity extends ApActivity implements View.OnClickListener {
    /**
     * Holds the rendered product list; its getProducts() decides whether clear and settle can act
     * and is the source submitOrder builds the order from.
     */
    private ScanCodeBuyCartAdapter cartAdapter;
    private RecyclerView cartList;
    private View headerLayout;
    private View headerLayoutSecond;    //第二个头
    private View emptyView;
    private View settleButton;
    private TextView orderFeeText;
    private TextView discountText;
    private String storeCode;
    private String storeName;

    /**
     * Set by loadCart, updateQuantity, removeProduct and clearCart, and cleared only when a cart
     * list reply for this class arrives, so after an update or delete it stays true until the
     * follow-up reload returns; it blocks +/- and clear while true.
     */
    private boolean requestPending = false;
    /**
     * Set by settle() and cleared when the bag reply arrives, so repeated settle taps send only
     * one checkout call.
     */
    private boolean settlePending = false;
    /**
     * Lets onResume reload only after a real pause; the first onResume after onCreate skips it
     * because onCreate already calls loadCart.
     */
    private boolean paused = false;

    private ScanCodeBuyBagSelectDialog bagDialog;

    /**
     * Header views start hidden and settle starts disabled; both change only when a cart list
     * reply reports at least one product.
     */
    private void initView() {
        bindText(R.id.storeNameTV, TextUtils.isEmpty(storeName) ? LocalStoreUtils.getDefaultStoreName() : storeName);
        findViewAndBindClick(R.id.clearTV, this);
        settleButton = findViewAndBindClick(R.id.settleTV, this);
        settleButton.setEnabled(false);
        findViewAndBindClick(R.id.scanIV, this);
        findViewAndBindClick(R.id.backIV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cartList = (RecyclerView) findView(R.id.cartRV);
        emptyView = findView(R.id.emptyLL);
        orderFeeText = (TextView) findView(R.id.orderFeeTV);
        discountText = (TextView) findView(R.id.discountTV);
        // Starts with an empty list that each cart list reply replaces through setProducts.
        cartAdapter = new ScanCodeBuyCartAdapter(this, new LinkedList<>());
        cartList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        cartList.setHasFixedSize(true);
        cartList.setAdapter(cartAdapter);

        headerLayoutSecond = findView(R.id.headerFL2);
        headerLayoutSecond.setVisibility(View.GONE);

        headerLayout = findView(R.id.headerFL);
        headerLayout.setVisibility(View.GONE);

        cartAdapter.setItemListener(new ScanCodeBuyCartAdapter.CartItemListener() {
            @Override
            public void onOperate(int type, ScanCodeBuyProduct product) {
                if (product == null) {
                    return;
                }
                // -1: 减少数量, 1: 增加数量
                switch (type) {
                    case -1:
                        // A tap while a request is pending is dropped, not queued, so buyNum
                        // always comes from the last rendered list.
                        if (requestPending) {
                            return;
                        }
                        // Example: buyNum 3 sends an update to 2; buyNum 1 asks for confirmation
                        // and then deletes instead of setting 0; buyNum 0 or below does nothing.
                        if (product.buyNum > 1) {
                            updateQuantity(product.upcCode, product.buyNum - 1);
                        } else if (product.buyNum == 1) {
                            showConfirmDialog(product.upcCode, getString(R.string.cart_delete_desc));
                        }
                        break;

                    case 1:
                        if (requestPending) {
                            return;
                        }
                        // No upper limit is checked before sending buyNum + 1.
                        updateQuantity(product.upcCode, product.buyNum + 1);
                        break;
                }
            }
        });
    }

    /**
     * A missing store code shows a toast and calls finish(), but onCreate still goes on to
     * initView and loadCart. The store name is optional and initView falls back to the default
     * store name.
     */
    private void readIntent(Intent intent) {
        if (intent.hasExtra(ScanCodeBuyMainActivity.STORE_CODE_EXTRA)) {
            storeCode = intent.getStringExtra(ScanCodeBuyMainActivity.STORE_CODE_EXTRA);
        } else {
            ToastUtils.showToast(this, "亲，请先选择一个扫码购门店");
            finish();
        }

        if (intent.hasExtra(ScanCodeBuyMainActivity.STORE_NAME_EXTRA)) {
            storeName = intent.getStringExtra(ScanCodeBuyMainActivity.STORE_NAME_EXTRA);
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_scancode_buy_cart);
        EventBusUtils.register(this);
        bindText(R.id.pageTitleTV, getString(R.string.barcode_buy_cart_title));
        // Must run before initView, which binds storeName into the title area.
        readIntent(getIntent());
        initView();
        paused = false;
        // First load; with paused false, the resume that follows does not load a second time.
        loadCart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paused = false;
        EventBusUtils.unregister(this);
    }

    public void onEvent(String event) {
        if (event == null) {
            return;
        }

        // A payment-success event closes the cart.
        if (event.equals("EVENT_PAY_SUC")) {
            //支付成功
            finish();
        }
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanScanCodeBuyCartList data) {
        if (!data.isEquals(ScanCodeBuyCartActivity.class)) {
            return;
        }
        dismissDialog();
        // Cleared on both success and failure, so the +/- and clear buttons work again even if the
        // reload failed.
        requestPending = false;
        if (!data.isSuccessCode()) {
            showToast(data.desc, R.string.network_error);
            ToastUtils.showToast(this, TextUtils.isEmpty(data.desc) ? getString(R.string.network_error) : data.desc);
            return;
        }

        // With no data, only the headers are hidden; the list, empty view, totals and settle
        // button keep their previous state.
        if (data.data == null) {
            headerLayout.setVisibility(View.GONE);
            headerLayoutSecond.setVisibility(View.GONE);
            return;
        }
        cartAdapter.setProducts(data.data.list);

        // A null or empty list hides both headers, shows the empty view and disables settle.
        final boolean notEmpty = (data.data.list != null && !data.data.list.isEmpty());
        headerLayout.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
        headerLayoutSecond.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        settleButton.setEnabled(notEmpty);
        // An empty total clears the text; otherwise the formatted amount is put into the currency
        // format string, and the discount below works the same way.
        if (TextUtils.isEmpty(data.data.totalPrice)) {
            orderFeeText.setText(null);
        } else {
            orderFeeText.setText(getString(R.string.barcode_buy_rmb_format, NumberFormatUtils.formatMoney(data.data.totalPrice)));
        }
        if (TextUtils.isEmpty(data.data.totalDiscPrice)) {
            discountText.setText(null);
        } else {
            discountText.setText(getString(R.string.barcode_buy_discount_value_format, NumberFormatUtils.formatMoney(data.data.totalDiscPrice)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!paused) {
            return;
        }
        // Reloads after the user returns from another screen, such as the scanner opened by
        // scanIV, so items added there show up.
        loadCart();
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanCartDeleteResult data) {
        if (!data.isEquals(ScanCodeBuyCartActivity.class)) {
            return;
        }
        dismissDialog();
        // Failure and success both reload the cart, so the list reflects the server state either
        // way; failure also shows a toast.
        if (!data.isSuccessCode()) {
            showToast(data.desc, R.string.network_error);
            loadCart();
            return;
        }
        loadCart();
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanCartUpdateResult data) {
        // Like the delete handler, it reloads on both outcomes; a failed quantity change is undone
        // on screen by the reload.
        dismissDialog();
        if (!data.isSuccessCode()) {
            showToast(data.desc, R.string.network_error);
            loadCart();
            return;
        }
        loadCart();
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanCartClearResult data) {
        if (!data.isEquals(ScanCodeBuyCartActivity.class)) {
            return;
        }
        dismissDialog();
        if (!data.isSuccessCode()) {
            showToast(data.desc, R.string.network_error);
            // On a failed clear, settle is re-enabled from the current adapter contents before the
            // reload refreshes everything.
            settleButton.setEnabled(cartAdapter.getProducts() != null && !cartAdapter.getProducts().isEmpty());
            loadCart();
            return;
        }

        // On success the screen is emptied locally, with no reload; requestPending stays set until
        // some later cart list reply clears it.
        discountText.setText(null);
        cartAdapter.clear();
        headerLayout.setVisibility(View.GONE);
        headerLayoutSecond.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        settleButton.setEnabled(false);
        orderFeeText.setText(null);
    }

    public void onEventMainThread(BeanScanCodeBuyBag data) {
        if (!data.isEquals(ScanCodeBuyCartActivity.class)) {
            return;
        }
        // Any bag reply ends the settle, so the button can be used again even if no order screen
        // opens.
        settlePending = false;
        if (!data.isSuccessCode()) {
            submitOrder(null);
            return;
        }

        // A failed or empty bag list skips the picker and submits the order with products only.
        if (data.data == null || data.data.isEmpty()) {
            submitOrder(null);
            return;
        }

        showBagDialog(storeCode, data.data);
    }

    private void showBagDialog(String storeCode, List<Bag> bag) {
        // The dialog is built once and reused; both submitting and cancelling continue to
        // submitOrder, and cancelling adds no bags.
        if (bagDialog == null) {
            bagDialog = new ScanCodeBuyBagSelectDialog(this);
            bagDialog.setSelectListener(new ScanCodeBuyBagSelectDialog.OnBagSelectListener() {
                @Override
                public void onSubmitted(ArrayMap<String, Integer> bagInfo) {
                    submitOrder(bagInfo);
                }

                @Override
                public void onCancel() {
                    submitOrder(null);
                }
            });
        }
        if (bagDialog != null) {
            bagDialog.showWithBags(storeCode, bag);
        }
    }

    private void clearCart() {
        // The clear is sent as a bindStore call for this store, and uses the same pending flag and
        // progress dialog as the other cart calls.
        ScanCodeBuyApi.getInstance().bindStore(new ParamScanCodeBuyStoreCode(storeCode), ScanCodeBuyCartActivity.class);
        requestPending = true;
        show();
    }

    public void settle() {
        // No progress dialog is shown; settlePending alone blocks repeat taps until the bag reply.
        ScanCodeBuyApi.getInstance().checkout(new ParamScanCodeBuyStoreCode(storeCode), ScanCodeBuyCartActivity.class);
        settlePending = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanIV:
                LoginNavigator.openScanner(this, storeCode);
                break;
            case R.id.clearTV:
                // Clearing is ignored on an empty cart or while another cart request is pending.
                if (cartAdapter.getProducts() == null || cartAdapter.getProducts().isEmpty()) {
                    return;
                }

                if (requestPending) {
                    return;
                }

                showConfirmDialog(null, getString(R.string.cart_clear_desc));
                break;
            case R.id.settleTV:
                if (settlePending) {
                    return;
                }

                settle();
                break;
        }
    }

    private void loadCart() {
        // Tagged with this class so that only this screen's cart list handler acts on the reply.
        ScanCodeBuyApi.getInstance().queryCart(new ParamScanCodeBuyStoreCode(storeCode), ScanCodeBuyCartActivity.class);
        requestPending = true;
        show();
    }

    private void updateQuantity(String upcCode, int quantity) {
        ScanCodeBuyApi.getInstance().updateCart(new ParamScanCodeBuyProduct(storeCode, upcCode, quantity), ScanCodeBuyCartActivity.class);
        requestPending = true;
        show();
    }

    private void removeProduct(String upcCode) {
        ScanCodeBuyApi.getInstance().deleteProduct(new ParamScanCodeBuyStoreProduct(storeCode, upcCode), ScanCodeBuyCartActivity.class);
        requestPending = true;
        show();
    }

    private void showConfirmDialog(String upcCode, String desc) {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .context(context)
                .title(R.string.app_tip)
                .titleGravity(Gravity.CENTER)
                .message(desc)
                .messageGravity(Gravity.CENTER)
                .cancelable(true)
                .negativeText(R.string.affo_order_pre_let_me_see_see)
                .positiveText(R.string.confirm)
                .autoDismiss(true)
                .build();
        // Only a click reported with type -1 acts; any other click just closes the dialog through
        // autoDismiss.
        dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int location, int type, Dialog dialog) {
                // A null or empty upcCode means clear the whole cart; otherwise only that product is
                // removed.
                if (type == -1) {
                    //清空购物车或删除商品
                    if (TextUtils.isEmpty(upcCode)) {
                        clearCart();
                    } else {
                        removeProduct(upcCode);
                    }
                }
            }
        });

        dialog.show();
    }

    private void submitOrder(ArrayMap<String, Integer> bagInfo) {
        // An empty cart or missing store code returns silently, so a settle can end with nothing
        // visible happening.
        List<ScanCodeBuyProduct> productList = this.cartAdapter.getProducts();
        if (productList == null || productList.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(storeCode)) {
            return;
        }

        ParamOrderConfirm param = new ParamOrderConfirm();
        param.storeCode = storeCode;
        // Sized for the products, with bag lines appended after them.
        param.orderItemList = new ArrayList<OrderItem>(productList.size());
        for (ScanCodeBuyProduct product : productList) {
            if (product == null) {
                continue;
            }
            // Null entries are skipped; each product becomes one line with its upcCode and current
            // buyNum.
            param.orderItemList.add(new OrderItem(product.upcCode, product.buyNum));
        }

        if (bagInfo != null) {
            for (String upcCode : bagInfo.keySet()) {
                // Only bag entries with a non-empty code and a positive count are added; for
                // example {A:2, B:0} adds just A with 2.
                if (!TextUtils.isEmpty(upcCode) && bagInfo.get(upcCode) != null && bagInfo.get(upcCode) > 0) {
                    param.orderItemList.add(new OrderItem(upcCode, bagInfo.get(upcCode)));
                }
            }
        }
        LoginNavigator.openOrderConfirm(this, param);
    }
}
