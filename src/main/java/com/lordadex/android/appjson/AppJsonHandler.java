/*
 * Turns an app action (AppJson) into a screen launch. handle parses a URL, and handleJson switches
 * on the action type to build an Intent for the matching screen, copying the needed extra values
 * under the keys that screen reads. Every built intent then gets the optional ptag and goes
 * through start, which adds a new-task flag when the caller is not an Activity. openLink sends
 * anything that does not parse as an action to the web screen through openWeb and webIntent. The
 * class keeps no state, so every method can be called from any caller without setup.
 */
package com.lordadex.android.appjson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.activity.BaseWebActivity;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.AppJson;
import com.lordadex.android.afudaojia.home.AffoHomeActivity;
import com.lordadex.android.afudaojia.product.activity.AffoSortMainActivity;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.groupon.activity.GrouponProductDetailActivity;
import com.lordadex.android.template.home.activity.CategoryActivity;
import com.lordadex.android.template.order.activity.HasRewardShowOrderActivity;
import com.lordadex.android.template.order.activity.OrderCommentActivity;
import com.lordadex.android.template.order.activity.TemplateOrderListNewActivity;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;
import com.lordadex.android.template.product.activity.SalesPromotionListActivity;
import com.lordadex.android.template.user.activity.LoginActivity;
import com.lordadex.android.template.user.activity.RetailStoreActivity;
import com.lordadex.android.template.user.activity.SignActivity;
import com.lordadex.android.template.user.activity.TemplateFavouriteBrandOrProActivity;
import com.lordadex.android.template.user.activity.UserCouponMainActivity;
import com.lordadex.android.template.user.activity.UserMyPrivilegeActivity;
import com.lordadex.android.template.user.activity.UserRedBagActivity;

import java.util.Collections;
import java.util.Map;

/**
 * 网页或首页模块的app动作（AppJson）：按type打开对应的页面，extra里的参数交给该页面；
 * 每个动作的extra都可带ptag（统计来源）
 */
public class AppJsonHandler {

    private static final String TAG = "AppJsonHandler";

    /**
     * 网页：url、title
     */
    private static final int TYPE_WEB_PAGE = 100;

    /**
     * 商品详情：itemCode、shopId
     */
    private static final int TYPE_PRODUCT_DETAIL = 101;

    /**
     * 分类频道：cid、name
     */
    private static final int TYPE_CATEGORY = 102;

    /**
     * 商品搜索结果：qryText、categId、secondCategId、activityId
     */
    private static final int TYPE_PRODUCT_SEARCH = 103;

    /**
     * 拼团商品：gbpid
     */
    private static final int TYPE_GROUPON_PRODUCT = 104;

    /**
     * 主页面的tab：tab（home、sort、cart、my）
     */
    private static final int TYPE_MAIN_TAB = 105;

    /**
     * 我的优惠券
     */
    private static final int TYPE_COUPON = 106;

    /**
     * 我的订单：tab（列表的第几页，从0起）
     */
    private static final int TYPE_ORDER_LIST = 107;

    /**
     * 登录
     */
    private static final int TYPE_LOGIN = 108;

    /**
     * 到家首页
     */
    private static final int TYPE_AFFO_HOME = 109;

    /**
     * 分销
     */
    private static final int TYPE_DISTRIBUTION = 110;

    /**
     * 签到
     */
    private static final int TYPE_SIGN = 111;

    /**
     * 我的红包
     */
    private static final int TYPE_RED_BAG = 112;

    /**
     * 会员特权
     */
    private static final int TYPE_PRIVILEGE = 113;

    /**
     * 零售门店
     */
    private static final int TYPE_RETAIL_STORE = 114;

    /**
     * 我的收藏（商品、品牌）
     */
    private static final int TYPE_FAVOURITE = 115;

    /**
     * 扫码购：保存的门店，没有时选门店
     */
    private static final int TYPE_SCAN_CODE_BUY = 116;

    /**
     * 到家分类
     */
    private static final int TYPE_AFFO_SORT = 117;

    /**
     * 促销活动的商品：activityId、activityTitle、qryText
     */
    private static final int TYPE_SALES_PROMOTION = 118;

    /**
     * 评价中心
     */
    private static final int TYPE_ORDER_COMMENT = 119;

    /**
     * 有奖晒单
     */
    private static final int TYPE_REWARD_SHOW_ORDER = 120;

    /**
     * 链接是app动作时打开它对应的页面
     *
     * @return 打开了页面返回true；不是app动作或不认识的动作返回false
     */
    public static boolean handle(Context context, String url) {
        // A null or empty link is rejected before the parser is called, so AppJsonParser never
        // sees it here.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // No fallback title is passed, so a web action opened this way gets a title only from its
        // own extra. A null parse result reaches handleJson's null check and gives false.
        return handleJson(context, AppJsonParser.parse(url), null);
    }

    /**
     * 打开app动作对应的页面
     *
     * @param title 网页动作没有title时显示的标题，可为null
     * @return 打开了页面返回true
     */
    public static boolean handleJson(Context context, AppJson json, String title) {
        if (context == null || json == null) {
            return false;
        }
        // A missing extra map becomes an empty one, so every extra.get below returns null instead
        // of throwing. Screens opened without their parameters still start and receive null
        // extras.
        Map<String, String> extra = json.extra != null ? json.extra : Collections.<String, String>emptyMap();
        Intent intent;
        // Each case either leaves a ready intent for the shared ptag and start steps after the
        // switch, or returns early. TYPE_SCAN_CODE_BUY returns early and so never receives a ptag.
        // The default case returns early for an unknown type.
        switch (json.type) {
            case TYPE_WEB_PAGE:
                // A web action without a url opens nothing and reports false, so callers can treat
                // it like an unrecognised action.
                if (TextUtils.isEmpty(extra.get("url"))) {
                    return false;
                }
                String pageTitle = extra.get("title");
                // The page's own title wins, and the caller's title is used only when the extra
                // title is null or empty. For example, title "" in the extra and "Home" from the
                // caller gives "Home". When both are empty, webIntent adds no title extra at all.
                intent = webIntent(context, TextUtils.isEmpty(pageTitle) ? title : pageTitle, extra.get("url"));
                break;
            case TYPE_PRODUCT_DETAIL:
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, extra.get("itemCode"));
                intent.putExtra(ApActivity.SHOP_ID_EXTRA, extra.get("shopId"));
                break;
            case TYPE_CATEGORY:
                intent = new Intent(context, CategoryActivity.class);
                intent.putExtra(CategoryActivity.EXTRA_CHANNEL_ID_KEY, extra.get("cid"));
                intent.putExtra(CategoryActivity.EXTRA_CHANNEL_NAME_KEY, extra.get("name"));
                break;
            case TYPE_PRODUCT_SEARCH:
                intent = new Intent(context, ProductSearchResultActivity.class);
                intent.putExtra(ProductSearchResultActivity.qryTextKey, extra.get("qryText"));
                intent.putExtra(ProductSearchResultActivity.categIdKey, extra.get("categId"));
                intent.putExtra(ProductSearchResultActivity.secondCategIdKey, extra.get("secondCategId"));
                // The search screen receives activityId as an int. Input "12" gives 12, while a
                // missing value or "abc" gives -1. The sales-promotion branch passes the same key
                // name as the raw string.
                intent.putExtra(ProductSearchResultActivity.activityIdKey, toInt(extra.get("activityId"), -1));
                break;
            case TYPE_GROUPON_PRODUCT:
                intent = new Intent(context, GrouponProductDetailActivity.class);
                intent.putExtra(GrouponProductDetailActivity.GBPID_EXTRA, extra.get("gbpid"));
                break;
            case TYPE_MAIN_TAB:
                intent = new Intent(context, TemplateActivity.class);
                // The tab value is turned into a TemplateActivity enter action. Anything except
                // sort, cart or my, including null, opens the home tab.
                intent.putExtra(TemplateActivity.ENTER_ACTION_EXTRA, tabAction(extra.get("tab")));
                // CLEAR_TOP with SINGLE_TOP brings an existing TemplateActivity back to the front,
                // finishes the screens above it, and delivers this intent to that instance instead
                // of creating a second one. setFlags replaces any earlier flags. This is harmless
                // because start adds NEW_TASK afterwards with addFlags.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case TYPE_COUPON:
                intent = new Intent(context, UserCouponMainActivity.class);
                break;
            case TYPE_ORDER_LIST:
                intent = new Intent(context, TemplateOrderListNewActivity.class);
                // The order list tab is zero-based. A missing or non-numeric value opens tab 0,
                // and "2" opens the third tab.
                intent.putExtra(TemplateOrderListNewActivity.EXTRA_TAB_KEY, toInt(extra.get("tab"), 0));
                break;
            case TYPE_LOGIN:
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra(LoginActivity.ENTER_FLAG_KEY, LoginActivity.ENTER_FROM_NORMAL_VALUE);
                break;
            case TYPE_AFFO_HOME:
                intent = new Intent(context, AffoHomeActivity.class);
                break;
            case TYPE_DISTRIBUTION:
                intent = new Intent(context, DistributionActivity.class);
                intent.putExtra(DistributionActivity.EXTRA_ENTER_ACTION, DistributionActivity.EXTRA_FROM_B2C);
                break;
            case TYPE_SIGN:
                intent = new Intent(context, SignActivity.class);
                break;
            case TYPE_RED_BAG:
                intent = new Intent(context, UserRedBagActivity.class);
                break;
            case TYPE_PRIVILEGE:
                intent = new Intent(context, UserMyPrivilegeActivity.class);
                break;
            case TYPE_RETAIL_STORE:
                intent = new Intent(context, RetailStoreActivity.class);
                break;
            case TYPE_FAVOURITE:
                intent = new Intent(context, TemplateFavouriteBrandOrProActivity.class);
                break;
            case TYPE_SCAN_CODE_BUY:
                // The stored store code and name go to LoginNavigator.openStore. That method shows
                // the store selector when no code is saved and the login screen when the user is
                // logged out. It starts the screen itself, so this branch returns true without
                // building an intent.
                LoginNavigator.openStore(context, LocalStoreUtils.getStoreCode(), LocalStoreUtils.getStoreName());
                return true;
            case TYPE_AFFO_SORT:
                intent = new Intent(context, AffoSortMainActivity.class);
                break;
            case TYPE_SALES_PROMOTION:
                intent = new Intent(context, SalesPromotionListActivity.class);
                // These two keys are literal strings rather than constants of
                // SalesPromotionListActivity, so they must match what that screen reads. Both
                // values are passed as strings.
                intent.putExtra("activityId", extra.get("activityId"));
                intent.putExtra("activityTitle", extra.get("activityTitle"));
                intent.putExtra(SalesPromotionListActivity.QRY_TEXT_KEY, extra.get("qryText"));
                break;
            case TYPE_ORDER_COMMENT:
                intent = new Intent(context, OrderCommentActivity.class);
                break;
            case TYPE_REWARD_SHOW_ORDER:
                intent = new Intent(context, HasRewardShowOrderActivity.class);
                break;
            default:
                // Unknown types are only logged at debug level. The caller gets false and decides
                // what to do.
                LogUtil.debug(TAG, "unknown appjson type:" + json.type);
                return false;
        }
        // ptag is attached only when present and non-empty, so screens can tell "no source" apart
        // from an empty one.
        if (!TextUtils.isEmpty(extra.get("ptag"))) {
            intent.putExtra(ApActivity.PTAG_EXTRA, extra.get("ptag"));
        }
        start(context, intent);
        return true;
    }

    /**
     * 打开链接：app动作打开它对应的页面，其他地址按网页打开；空链接什么都不做
     */
    public static void openLink(Context context, String title, String link) {
        // A link that parses as an action goes to handle, and handle parses it a second time.
        // handle's result is ignored, so an action with an unknown type opens nothing and is not
        // tried as a web page.
        if (AppJsonParser.parse(link) == null) {
            openWeb(context, title, link);
        } else {
            handle(context, link);
        }
    }

    /**
     * 用网页打开链接
     */
    public static void openWeb(Context context, String title, String url) {
        // A null context or an empty url does nothing and reports nothing back.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        start(context, webIntent(context, title, url));
    }

    /**
     * Builds the TWebActivity intent shared by web actions and openWeb. The title is added only
     * when non-empty, so an empty title leaves the web screen to choose its own.
     */
    private static Intent webIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, TWebActivity.class);
        intent.putExtra(BaseWebActivity.URL_KEY, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(BaseWebActivity.TITLE_EXTRA, title);
        }
        return intent;
    }

    /**
     * Maps a tab name to a TemplateActivity enter action. Matching is exact and case-sensitive, so
     * "Cart" falls through to home.
     */
    private static String tabAction(String tab) {
        if ("sort".equals(tab)) {
            return TemplateActivity.ACTION_ENTER_SORT;
        } else if ("cart".equals(tab)) {
            return TemplateActivity.ACTION_ENTER_CART;
        } else if ("my".equals(tab)) {
            return TemplateActivity.ACTION_ENTER_MY;
        }
        return TemplateActivity.ACTION_ENTER_HOME;
    }

    private static int toInt(String value, int defaultValue) {
        try {
            // Surrounding spaces are trimmed first, so " 3 " gives 3. Values that overflow an int,
            // such as "99999999999", throw NumberFormatException and return the default.
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void start(Context context, Intent intent) {
        // 不是从页面打开时要新建任务栈
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when a screen is started from a non-Activity context such
            // as the application context. Without it, startActivity throws on most versions.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
