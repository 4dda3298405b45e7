/*
 * Single shared entry point for this module's navigation. It starts login with a result code, logs
 * out to a fresh login screen, opens the shop's user-info screen by class name, and opens
 * activities or app actions in DistWebActivity or DistProductDetailActivity. logout and
 * toEditUserInfo always start from the application context, and open may too, which is why they
 * add FLAG_ACTIVITY_NEW_TASK; handleUrl always starts from the given activity. handleUrl lets a
 * web page ask for a native screen and reports whether it took the URL.
 */
package com.dranerel.distribution.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.base.activity.BaseWebActivity;
import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.lib.bean.AppJson;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.user.activity.LoginActivity;

/**
 * 分销模块的跳转：登录、退出登录、编辑个人信息、活动链接，以及分销网页里带给app的动作（AppJson）
 */
public class DistNavigator {

    /**
     * 个人信息页（商城的）
     */
    private static final String USER_INFO_ACTIVITY = "com.lordadex.android.template.user.activity.UserInfoActivity";

    /**
     * 网页动作：extra.url、extra.title
     */
    private static final int TYPE_WEB_PAGE = 100;
    /**
     * 商品详情：extra.itemCode
     */
    private static final int TYPE_PRODUCT_DETAIL = 101;

    /**
     * Holds no state, so the one instance can be shared freely.
     */
    private static final DistNavigator INSTANCE = new DistNavigator();

    public static DistNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * 未登录时打开登录页，登录结果回到activity的onActivityResult(requestCode)
     */
    public void login(Activity activity, int requestCode) {
        LoginNavigator.startLogin(activity, LoginActivity.ENTER_FROM_FINISH_VALUE, requestCode);
    }

    /**
     * 退出登录：清掉登录信息，打开登录页（登录后回到首页）
     */
    public void logout() {
        // Login info is cleared before the login screen starts, so that screen never sees the old
        // session.
        AppInfoUtil.clearLoginInfo();
        Context context = BaseApplication.getAppContext();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra(LoginActivity.ENTER_FLAG_KEY, LoginActivity.ENTER_FROM_NORMAL_VALUE);
        // The app context is not an activity, so NEW_TASK is required. CLEAR_TOP reuses a
        // LoginActivity already in the task by closing the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 编辑个人信息（头像、昵称）
     */
    public void toEditUserInfo() {
        Context context = BaseApplication.getAppContext();
        Intent intent = new Intent();
        // Targeted by a class name string, so this module needs no compile-time reference to that
        // class. If the class is not in the app, startActivity throws ActivityNotFoundException.
        intent.setClassName(context, USER_INFO_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用分销网页打开活动
     *
     * @param shareAction 网页右上角显示分享
     * @param dist        分销网页（网页里的分享、跳转按分销处理）
     */
    public void open(Context context, DistBeanHomeQueryAct.HomeQueryActInfo item, boolean shareAction, boolean dist) {
        // A missing item or empty link does nothing and gives the caller no feedback.
        if (item == null || TextUtils.isEmpty(item.actLink)) {
            return;
        }
        Intent intent = new Intent(context, DistWebActivity.class);
        intent.putExtra(BaseWebActivity.URL_KEY, item.actLink);
        intent.putExtra(BaseWebActivity.TITLE_EXTRA, item.activityName);
        intent.putExtra(BaseWebActivity.ACTION_EXTRA, shareAction);
        intent.putExtra(BaseWebActivity.DIST_EXTRA, dist);
        start(context, intent);
    }

    /**
     * 分销网页里的app动作：网页、商品详情
     *
     * @return 打开了页面返回true；不是app动作或不认识的动作返回false
     */
    public boolean handleUrl(Activity activity, String url) {
        AppJson json = AppJsonParser.parse(url);
        if (json == null) {
            return false;
        }
        // A null extra map leaves all three values null, which the per-type checks below then
        // reject.
        String title = json.extra == null ? null : json.extra.get("title");
        String link = json.extra == null ? null : json.extra.get("url");
        String itemCode = json.extra == null ? null : json.extra.get("itemCode");
        Intent intent;
        switch (json.type) {
            case TYPE_WEB_PAGE:
                // A web action without a url is refused and returns false, leaving the URL to the
                // caller.
                if (TextUtils.isEmpty(link)) {
                    return false;
                }
                intent = new Intent(activity, DistWebActivity.class);
                intent.putExtra(BaseWebActivity.URL_KEY, link);
                intent.putExtra(BaseWebActivity.TITLE_EXTRA, title);
                // Pages opened from a page stay in distribution mode, but without the share action
                // that open() can set.
                intent.putExtra(BaseWebActivity.DIST_EXTRA, true);
                break;
            case TYPE_PRODUCT_DETAIL:
                if (TextUtils.isEmpty(itemCode)) {
                    return false;
                }
                intent = new Intent(activity, DistProductDetailActivity.class);
                intent.putExtra(DistProductDetailActivity.EXTRA_ITEM_CODE, itemCode);
                break;
            default:
                // Unknown types return false.
                return false;
        }
        activity.startActivity(intent);
        return true;
    }

    private void start(Context context, Intent intent) {
        // 不是从页面打开时要新建任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
