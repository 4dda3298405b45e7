/*
 * Gate for screens that need a logged-in user, decided by AppInfoUtil.isLogin. The toLogin and
 * startLogin methods open LoginActivity only for logged-out users, with an enter flag that
 * controls what the login screen does after success. The scan-code-buy openers all pass through
 * the private start. start swaps the target for the login screen when the user is logged out, and
 * adds NEW_TASK for non-Activity contexts. copyOrderNo is the exception and works without login.
 */
package com.lordadex.android.base.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.google.gson.Gson;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyCaptureActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyCartActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyMainActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyOrderConfirmActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyPayActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyStoreSelectorActivity;
import com.lordadex.android.scancodebuy.api.param.ParamOrderConfirm;
import com.lordadex.android.template.user.activity.LoginActivity;

/**
 * 需要登录的跳转：未登录（没有xToken）的用户去登录页，已登录的用户放行到目标页面。
 * Intent里的键是各页面读取的键。
 */
public class LoginNavigator {

    /**
     * 未登录时打开登录页，登录成功后回到首页
     */
    public static void toLogin(Activity activity) {
        toLogin(activity, false);
    }

    /**
     * 未登录时打开登录页
     *
     * @param finishAfterLogin true：登录成功后关闭登录页，回到当前页
     */
    public static void toLogin(Activity activity, boolean finishAfterLogin) {
        // A logged-in user gets no screen and no callback, so callers must not wait for a result
        // in that case.
        if (AppInfoUtil.isLogin()) {
            return;
        }
        // true selects ENTER_FROM_FINISH_VALUE, which closes the login screen after success. false
        // selects ENTER_FROM_NORMAL_VALUE.
        activity.startActivity(loginIntent(activity, finishAfterLogin ? LoginActivity.ENTER_FROM_FINISH_VALUE : LoginActivity.ENTER_FROM_NORMAL_VALUE));
    }

    /**
     * 未登录时打开登录页，结果回到activity的onActivityResult(requestCode)
     */
    public static void startLogin(Activity activity, String enterFlag, int requestCode) {
        // When already logged in, onActivityResult is never called for this requestCode.
        if (AppInfoUtil.isLogin()) {
            return;
        }
        activity.startActivityForResult(loginIntent(activity, enterFlag), requestCode);
    }

    /**
     * 扫码购门店首页；门店编码为空时打开门店选择
     */
    public static void openStore(Context context, String storeCode, String storeName) {
        // A null or empty store code opens the store selector with no extras. It still needs
        // login, because the request goes through start.
        if (TextUtils.isEmpty(storeCode)) {
            start(context, ScanCodeBuyStoreSelectorActivity.class, new Intent());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(ScanCodeBuyMainActivity.STORE_CODE_EXTRA, storeCode);
        intent.putExtra(ScanCodeBuyMainActivity.STORE_NAME_EXTRA, storeName);
        // 已打开的门店首页关闭后重开，读到新的门店
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, ScanCodeBuyMainActivity.class, intent);
    }

    /**
     * 扫码购购物车
     */
    public static void openCart(Activity activity, String storeCode, String storeName) {
        Intent intent = new Intent();
        intent.putExtra(ScanCodeBuyMainActivity.STORE_CODE_EXTRA, storeCode);
        intent.putExtra(ScanCodeBuyMainActivity.STORE_NAME_EXTRA, storeName);
        start(activity, ScanCodeBuyCartActivity.class, intent);
    }

    /**
     * 扫码购扫码页
     */
    public static void openScanner(Activity activity, String storeCode) {
        Intent intent = new Intent();
        intent.putExtra(ScanCodeBuyMainActivity.STORE_CODE_EXTRA, storeCode);
        start(activity, ScanCodeBuyCaptureActivity.class, intent);
    }

    /**
     * 扫码购确认订单，订单参数以json传过去
     */
    public static void openOrderConfirm(Activity activity, ParamOrderConfirm param) {
        Intent intent = new Intent();
        // The order parameters travel as one JSON string produced by Gson. The confirm screen must
        // rebuild ParamOrderConfirm from that same JSON.
        intent.putExtra(ScanCodeBuyOrderConfirmActivity.EXTRA_ORDER_PARAM, new Gson().toJson(param));
        start(activity, ScanCodeBuyOrderConfirmActivity.class, intent);
    }

    /**
     * 扫码购订单支付
     *
     * @param amount 应付金额（元）
     */
    public static void openPayment(Context context, String orderNo, String amount) {
        Intent intent = new Intent();
        intent.putExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_NO, orderNo);
        intent.putExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_AMOUNT, amount);
        start(context, ScanCodeBuyPayActivity.class, intent);
    }

    /**
     * 复制订单号到剪贴板，不需要登录
     */
    public static void copyOrderNo(Context context, String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            // An empty order number shows an error toast and leaves the clipboard unchanged.
            ToastUtils.showError(context, context.getString(R.string.user_order_copy_order_faliure));
            return;
        }
        // setText replaces whatever was on the clipboard with the plain order number.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(orderNo);
        ToastUtils.showSuccess(context, context.getString(R.string.user_order_copy_orderid_success));
    }

    private static Intent loginIntent(Context context, String enterFlag) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra(LoginActivity.ENTER_FLAG_KEY, enterFlag);
        return intent;
    }

    /**
     * 已登录时打开目标页；未登录时打开登录页，登录成功后回到当前页
     */
    private static void start(Context context, Class<?> screen, Intent intent) {
        if (!AppInfoUtil.isLogin()) {
            // A logged-out user gets a fresh login intent, and the target screen and its extras
            // are dropped. After login the user returns to the current page and must trigger the
            // action again.
            intent = loginIntent(context, LoginActivity.ENTER_FROM_FINISH_VALUE);
        } else {
            intent.setClass(context, screen);
        }
        // The NEW_TASK check runs after the swap, so it covers both the target screen and the
        // login screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
