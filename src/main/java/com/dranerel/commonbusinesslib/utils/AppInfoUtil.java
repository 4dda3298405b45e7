/*
 * Keeps the app's saved settings in one private SharedPreferences file. Every getter reads the
 * file afresh, and every setter writes through apply(), so writes are asynchronous but visible to
 * later reads in the same process. Many methods are aliases that share one key, so the token, uin,
 * login state and report parameters each have several names backed by the same value. Login is
 * derived only from whether a token is stored, and the per-page ad close times written here are
 * what AdFrequencyUtil reads.
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.constants.HostStatus;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.NetworkUtils;

/**
 * app保存在本地的设置：登录信息、首次访问、服务条款、版本、服务器环境、开屏广告、分销状态等
 */
public class AppInfoUtil {

    /**
     * Name of the preferences file; changing it leaves all previously saved values behind in the
     * old file.
     */
    private static final String PREFS = "app_info";

    private static final String KEY_TOKEN = "xToken";
    private static final String KEY_UIN = "uin";

    /**
     * Looks the preferences up on every call through the application context, so callers need no
     * Context of their own.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Missing string keys read as an empty string, never null, which is what isLogin tests with
     * TextUtils.isEmpty.
     */
    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // ---------------- 登录信息 ----------------

    public static String getXToken() {
        return getString(KEY_TOKEN);
    }

    public static String getToken() {
        return getXToken();
    }

    /**
     * Storing a non-empty token is what makes isLogin return true; an empty string counts as
     * logged out.
     */
    public static void setXToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public static void setUserToken(String token) {
        setXToken(token);
    }

    public static String getUin() {
        return getString(KEY_UIN);
    }

    public static String getUserId() {
        return getUin();
    }

    public static String getUid() {
        return getUin();
    }

    /**
     * The uin saved here is also what getUserId, getUid, getChannel and the uin field of
     * getReportParam return.
     */
    public static void setUin(String uin) {
        putString(KEY_UIN, uin);
    }

    public static void setUserId(String uin) {
        setUin(uin);
    }

    /**
     * 有token即为已登录
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getXToken());
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean getLoginStatus() {
        return isLogin();
    }

    /**
     * 登录状态由token决定，置为未登录时清掉登录信息
     */
    public static void setLoginState(boolean login) {
        // Passing true changes nothing, because login follows the stored token; only false has an
        // effect.
        if (!login) {
            clearLoginInfo();
        }
    }

    public static void clearLoginInfo() {
        // Removes the token and the uin in one edit, so both disappear together; hasLoginRecord,
        // signedIn and the other flags are kept.
        prefs().edit().remove(KEY_TOKEN).remove(KEY_UIN).apply();
    }

    public static boolean hasLoginRecord() {
        return getBoolean("hasLoginRecord", false);
    }

    public static void setHasLoginRecord(boolean has) {
        putBoolean("hasLoginRecord", has);
    }

    public static void setFirstLoginFlag(boolean first) {
        putBoolean("firstLogin", first);
    }

    public static void setSignedIn(boolean signedIn) {
        putBoolean("signedIn", signedIn);
    }

    // ---------------- 启动、条款、版本 ----------------

    public static boolean isFirstAccess() {
        // Defaults to true, so a fresh install reads as first access until setFirstAccess(false)
        // has been saved.
        return getBoolean("firstAccess", true);
    }

    public static void setFirstAccess(boolean first) {
        putBoolean("firstAccess", first);
    }

    public static boolean isTermsAgreed() {
        return getBoolean("termsAgreed", false);
    }

    public static void setTermsAgreed(boolean agreed) {
        putBoolean("termsAgreed", agreed);
    }

    /**
     * 未同意服务条款和隐私政策时提示
     */
    public static boolean shouldShowPrivacyPolicy() {
        return !isTermsAgreed();
    }

    public static boolean isFirstLaunch() {
        return getBoolean("firstLaunch", true);
    }

    public static void setFirstLaunch(boolean first) {
        putBoolean("firstLaunch", first);
    }

    public static int getSavedVersionCode() {
        // Reads 0 until setSavedVersionCode has been called once.
        return prefs().getInt("versionCode", 0);
    }

    public static void setSavedVersionCode(int versionCode) {
        prefs().edit().putInt("versionCode", versionCode).apply();
    }

    public static String getVersionName() {
        return AppInfoUtils.getVersionName(BaseApplication.getAppContext());
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    // ---------------- 服务器环境 ----------------

    public static HostStatus getHostStatus() {
        // The enum name saved by setHostStatus; empty when nothing has been chosen.
        String status = getString("hostStatus");
        if (TextUtils.isEmpty(status)) {
            // With no saved choice, the default comes from AppConstants.HOST_STATUS: true gives
            // RELEASE and false gives DEBUG.
            return AppConstants.HOST_STATUS ? HostStatus.RELEASE : HostStatus.DEBUG;
        }
        // A stored string that is not a HostStatus constant name makes valueOf throw
        // IllegalArgumentException.
        return HostStatus.valueOf(status);
    }

    public static void setHostStatus(HostStatus status) {
        // Saves the constant's name so getHostStatus can restore it with valueOf; a null status
        // throws here.
        putString("hostStatus", status.name());
    }

    // ---------------- 设备、渠道、统计参数 ----------------

    public static String getDeviceId() {
        // ANDROID_ID from secure settings; null becomes an empty string, so the report JSON always
        // carries a string for deviceId.
        String id = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 分销商ID：登录用户的uin（getGChan、getChannelId同此）；应用自己的渠道是AppConstants.CHANNEL
     */
    public static String getChannel() {
        return getUin();
    }

    public static String getGChan() {
        return getChannel();
    }

    public static String getChannelId() {
        return getChannel();
    }

    /**
     * 统计上报的公共参数
     */
    public static String getReportParam() {
        // Built fresh on each call, so it reflects the current uin (empty when logged out), the
        // current version name, the fixed AppConstants.CHANNEL and the device id, under the keys
        // uin, version, channel and deviceId.
        JSONObject param = new JSONObject();
        param.put("uin", getUin());
        param.put("version", getVersionName());
        param.put("channel", AppConstants.CHANNEL);
        param.put("deviceId", getDeviceId());
        return param.toJSONString();
    }

    /**
     * This getter and all the getters after it up to getPageSource return the same string as
     * getReportParam.
     */
    public static String getAppInfo() {
        return getReportParam();
    }

    public static String getDeviceInfo() {
        return getReportParam();
    }

    public static String getInfo() {
        return getReportParam();
    }

    public static String getTrackInfo() {
        return getReportParam();
    }

    public static String getTrackingInfo() {
        return getReportParam();
    }

    public static String getTrackParam() {
        return getReportParam();
    }

    public static String getTrackParams() {
        return getReportParam();
    }

    public static String getTrackingParams() {
        return getReportParam();
    }

    public static String getTrackingId() {
        return getReportParam();
    }

    public static String getPageSource() {
        return getReportParam();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(BaseApplication.getAppContext());
    }

    // ---------------- 搜索历史 ----------------

    public static String getSearchHistory() {
        return getString("searchHistory");
    }

    public static void setSearchHistory(String history) {
        putString("searchHistory", history);
    }

    public static void saveSearchHistory(String history) {
        setSearchHistory(history);
    }

    // ---------------- 广告 ----------------

    public static String getOpenAdData() {
        return getString("openAdData");
    }

    public static void setOpenAdData(String json) {
        putString("openAdData", json);
    }

    public static String getOpenAdShowTime() {
        return getString("openAdShowTime");
    }

    public static void setOpenAdShowTime(String time) {
        putString("openAdShowTime", time);
    }

    public static void setOpenAdImagePath(String path) {
        putString("openAdImagePath", path);
    }

    public static long getAdCloseTime(String pageType) {
        // Each page has its own key; for example, page type "home" is stored under
        // "adCloseTime_home". A page whose ad was never closed reads 0.
        return prefs().getLong("adCloseTime_" + pageType, 0);
    }

    public static void setAdCloseTime(String pageType, long time) {
        prefs().edit().putLong("adCloseTime_" + pageType, time).apply();
    }

    // ---------------- 分销、推荐、主题、消息 ----------------

    public static boolean isDistributor() {
        // Reads the flag written by setDistMode; false until it has been set.
        return getBoolean("distMode", false);
    }

    public static void setDistMode(boolean distMode) {
        putBoolean("distMode", distMode);
    }

    public static String getCashType() {
        return getString("cashType");
    }

    public static void setCashType(String cashType) {
        putString("cashType", cashType);
    }

    public static String getBindState() {
        return getString("bindState");
    }

    public static void setBindState(String bindState) {
        putString("bindState", bindState);
    }

    public static void setRecommendOpen(boolean open) {
        putBoolean("recommendOpen", open);
    }

    public static void setRecommendEnabled(boolean enabled) {
        setRecommendOpen(enabled);
    }

    public static int getThemeType() {
        // 0, the default style, until a type has been saved.
        return prefs().getInt("themeType", 0);
    }

    /**
     * 0 默认样式，1 使用服务器下发的皮肤
     */
    public static void setThemeType(int type) {
        prefs().edit().putInt("themeType", type).apply();
    }

    public static void setSystemMessageReadTime(long time) {
        prefs().edit().putLong("systemMessageReadTime", time).apply();
    }
}
