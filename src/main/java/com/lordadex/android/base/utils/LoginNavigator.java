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
import com.lordadex.android.scancodebuy.api.param.ParamOrderConfirm;

/**
 * 需要登录的跳转：未登录（没有xToken）的用户去登录页，已登录的用户放行到目标页面。
 * 目标页面按组件名打开，Intent里的键是各页面读取的键。
 */
public class LoginNavigator {

    /**
     * 登录页
     */
    public static final String LOGIN_ACTIVITY = "com.lordadex.android.template.user.activity.LoginActivity";

    /**
     * 登录页读取的进入方式；FINISH、RESULT登录成功后回到调用页，NORMAL回到首页
     */
    public static final String EXTRA_ENTER_FLAG = "ENTER_FLAG";
    public static final String ENTER_FROM_NORMAL = "ENTER_FROM_NORMAL";
    public static final String ENTER_FROM_FINISH = "ENTER_FROM_FINISH";

    private static final String SCAN_CODE_BUY = "com.lordadex.android.scancodebuy.activity.";
    static final String STORE_MAIN_ACTIVITY = SCAN_CODE_BUY + "ScanCodeBuyMainActivity";
    static final String STORE_SELECTOR_ACTIVITY = SCAN_CODE_BUY + "ScanCodeBuyStoreSelectorActivity";
    static final String CART_ACTIVITY = SCAN_CODE_BUY + "ScanCodeBuyCartActivity";
    static final String CAPTURE_ACTIVITY = SCAN_CODE_BUY + "ScanCodeBuyCaptureActivity";
    static final String ORDER_CONFIRM_ACTIVITY = SCAN_CODE_BUY + "ScanCodeBuyOrderConfirmActivity";
    static final String PAY_ACTIVITY = SCAN_CODE_BUY + "ScanCodeBuyPayActivity";

    private static final String EXTRA_STORE_CODE = "EXTRA_STORE_CODE";
    private static final String EXTRA_STORE_NAME = "EXTRA_STORE_NAME";
    private static final String EXTRA_ORDER_PARAM = "EXTRA_ORDER_PARAM";
    private static final String EXTRA_ORDER_NO = "extra_orderno";
    private static final String EXTRA_ORDER_AMOUNT = "extra_orderAmount";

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
        if (AppInfoUtil.isLogin()) {
            return;
        }
        activity.startActivity(loginIntent(activity, finishAfterLogin ? ENTER_FROM_FINISH : ENTER_FROM_NORMAL));
    }

    /**
     * 未登录时打开登录页，结果回到activity的onActivityResult(requestCode)
     */
    public static void startLogin(Activity activity, String enterFlag, int requestCode) {
        if (AppInfoUtil.isLogin()) {
            return;
        }
        activity.startActivityForResult(loginIntent(activity, enterFlag), requestCode);
    }

    /**
     * 扫码购门店首页；门店编码为空时打开门店选择
     */
    public static void openStore(Context context, String storeCode, String storeName) {
        if (TextUtils.isEmpty(storeCode)) {
            start(context, STORE_SELECTOR_ACTIVITY, new Intent());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STORE_CODE, storeCode);
        intent.putExtra(EXTRA_STORE_NAME, storeName);
        // 已打开的门店首页关闭后重开，读到新的门店
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, STORE_MAIN_ACTIVITY, intent);
    }

    /**
     * 扫码购购物车
     */
    public static void openCart(Activity activity, String storeCode, String storeName) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STORE_CODE, storeCode);
        intent.putExtra(EXTRA_STORE_NAME, storeName);
        start(activity, CART_ACTIVITY, intent);
    }

    /**
     * 扫码购扫码页
     */
    public static void openScanner(Activity activity, String storeCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STORE_CODE, storeCode);
        start(activity, CAPTURE_ACTIVITY, intent);
    }

    /**
     * 扫码购确认订单，订单参数以json传过去
     */
    public static void openOrderConfirm(Activity activity, ParamOrderConfirm param) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ORDER_PARAM, new Gson().toJson(param));
        start(activity, ORDER_CONFIRM_ACTIVITY, intent);
    }

    /**
     * 扫码购订单支付
     *
     * @param amount 应付金额（元）
     */
    public static void openPayment(Context context, String orderNo, String amount) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_ORDER_AMOUNT, amount);
        start(context, PAY_ACTIVITY, intent);
    }

    /**
     * 复制订单号到剪贴板，不需要登录
     */
    public static void copyOrderNo(Context context, String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.showError(context, context.getString(R.string.user_order_copy_order_faliure));
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(orderNo);
        ToastUtils.showSuccess(context, context.getString(R.string.user_order_copy_orderid_success));
    }

    private static Intent loginIntent(Context context, String enterFlag) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        intent.putExtra(EXTRA_ENTER_FLAG, enterFlag);
        return intent;
    }

    /**
     * 已登录时打开目标页；未登录时打开登录页，登录成功后回到当前页
     */
    private static void start(Context context, String className, Intent intent) {
        if (!AppInfoUtil.isLogin()) {
            intent = loginIntent(context, ENTER_FROM_FINISH);
        } else {
            intent.setClassName(context, className);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
