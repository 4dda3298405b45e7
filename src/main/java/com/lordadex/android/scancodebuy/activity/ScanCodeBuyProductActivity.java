/*
 * Shows one scanned product of a store, lets the user change its quantity and adds it to that
 * store's cart. The store code and barcode come from the Intent; without either, the screen shows
 * a toast and finishes. Each quantity change asks ScanCodeBuyApi for the product at the new count
 * and redraws it from the BeanScanCodeBuyProduct event. Adding to the cart sends a request whose
 * BeanResult reply opens ScanCodeBuyCartActivity. The requesting flag blocks new taps until the
 * reply tagged with this class comes back.
 */
package com.lordadex.android.scancodebuy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.StringUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.api.bean.BeanResult;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyProduct;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyProduct;

import api.ScanCodeBuyApi;

public class ScanCodeBuyProductActivity extends ApActivity implements View.OnClickListener {
    private View increaseBtn, decreaseBtn, productLayout;
    private TextView productNameText, numberText, unitText, specText, totalFeeText;
    /**
     * Starts at 1 and is replaced by the server's buyNum in showProduct, so the shown count
     * follows the server rather than the tap.
     */
    private int buyNum = 1;
    /**
     * True from each request until its reply arrives; clicks that would send another request are
     * dropped meanwhile.
     */
    private boolean requesting = false;
    private String upc;

    public String storeCode;

    public static final String EXTRA_UPC = "EXTRA_UPC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bar_code_buy_product);
        initView();
        // The extras are read after initView and before the first query, which updateBuyNum skips
        // when either value is missing.
        readIntentExtras(getIntent());

        EventBusUtils.register(this);
        // First load, at quantity 1.
        updateBuyNum(buyNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void readIntentExtras(Intent intent) {
        if (intent.hasExtra("EXTRA_STORE_CODE")) {
            storeCode = intent.getStringExtra("EXTRA_STORE_CODE");
        } else {
            ToastUtils.showToast(this, "亲，请先选择一个扫码购门店");
            // finish() does not stop this method, so the barcode check below still runs.
            // updateBuyNum's empty check then keeps any request from being sent.
            finish();
        }
        if (intent.hasExtra(EXTRA_UPC)) {
            upc = intent.getStringExtra(EXTRA_UPC);
        } else {
            ToastUtils.showToast(this, "亲，请先扫码/手动录入一个商品i条码");
            finish();
        }
    }

    private void showProduct(ScanCodeBuyProduct product) {
        productNameText.setText(product.productName);
        unitText.setText(getString(R.string.barcode_buy_unit_format, StringUtil.format(product.units)));
        specText.setText(getString(R.string.barcode_buy_spec_format, StringUtil.format(product.specs)));
        totalFeeText.setText(getString(R.string.barcode_buy_rmb_format, product.totalPrice));
        numberText.setText(String.valueOf(product.buyNum));
        // Decrease is enabled only above 1, so the button cannot take the count below 1.
        decreaseBtn.setEnabled(product.buyNum > 1);
        buyNum = product.buyNum;
    }

    private void initView() {
        findViewAndBindClick(R.id.backIV, this);
        bindText(R.id.pageTitleTV, getString(R.string.barcode_product_title));
        findViewAndBindClick(R.id.addCartFL, this);
        productLayout = findView(R.id.productRL);

        productNameText = (TextView) findView(R.id.productTV);
        numberText = (TextView) findView(R.id.numberTV);
        unitText = (TextView) findView(R.id.unitTV);
        specText = (TextView) findView(R.id.specTV);
        totalFeeText = (TextView) findView(R.id.feeTV);
        increaseBtn = findViewAndBindClick(R.id.increaseTV, this);
        decreaseBtn = findViewAndBindClick(R.id.decreaseTV, this);
    }

    public void addToCart() {
        // Passing this class tags the reply, and the isEquals check in onEventMainThread ignores
        // replies meant for other screens.
        ScanCodeBuyApi.getInstance()
                .addCart(new ParamScanCodeBuyProduct(storeCode, upc, buyNum), ScanCodeBuyProductActivity.class);
        show();
        requesting = true;
    }

    /**
     * The argument is only sent to the server; the field changes when the reply arrives. For
     * example, with the field at 2, increase sends 3, and 3 appears only after showProduct runs.
     */
    public void updateBuyNum(int buyNum) {
        if (TextUtils.isEmpty(storeCode) || TextUtils.isEmpty(upc)) {
            return;
        }
        ScanCodeBuyApi.getInstance().queryProduct(new ParamScanCodeBuyProduct(storeCode, upc, buyNum), ScanCodeBuyProductActivity.class);
        show();
        requesting = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                finish();
                break;
            case R.id.addCartFL:
                if (requesting) return;
                addToCart();
                break;
            case R.id.increaseTV:
                if (requesting) return;
                updateBuyNum(buyNum + 1);
                break;
            case R.id.decreaseTV:
                if (buyNum < 1) return;
                if (requesting) return;
                updateBuyNum(buyNum - 1);
                break;
        }
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanScanCodeBuyProduct bean) {
        // Replies tagged for another class are skipped without touching the dialog or the flag.
        if (!bean.isEquals(ScanCodeBuyProductActivity.class)) return;
        dismissDialog();
        requesting = false;
        if (!bean.isSuccessCode()) {
            // The server's desc is shown when present; a generic network message is used when it
            // is empty.
            ToastUtils.showErrorToast(context, TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
            return;
        }
        if (bean.data == null) {
            return;
        }
        // The product area becomes visible only after the first successful reply with data.
        productLayout.setVisibility(View.VISIBLE);
        showProduct(bean.data);
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanResult bean) {
        if (!bean.isEquals(ScanCodeBuyProductActivity.class)) return;
        dismissDialog();
        requesting = false;
        if (!bean.isSuccessCode()) {
            ToastUtils.showErrorToast(context, TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
            return;
        }
        //success
        Intent intent = new Intent(this, ScanCodeBuyCartActivity.class);
        // With CLEAR_TOP and the store code, an existing cart screen in the task is brought back
        // with the screens above it removed, and this screen finishes as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_STORE_CODE", storeCode);
        startActivity(intent);
        finish();
    }
}
