/*
 * Hosts the main screen: four page views in a swipe pager, driven by a bottom tab bar, plus a
 * full-screen splash ad overlay. onCreate builds the pages, then handles any launch intent and
 * fires config, update, terminal and ad requests; results come back through the EventBus onEvent
 * methods registered at startup. The pageViews list is shared by the adapter, the tab handlers and
 * the lifecycle forwarding. currentPosition decides whether a page popup is shown. Open-ad data
 * saved by onEvent(BeanOpenAd) is read on the next onCreate to choose between a splash ad and the
 * home popup.
 */
package com.lordadex.android.template;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.dranerel.commonbusinesslib.utils.ActivityHelper;
import com.dranerel.commonbusinesslib.utils.DateFormatUtils;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.dialog.PrivacyPolicyDialog;
import com.dranerel.commonbusinesslib.widget.dialog.UpdateDialog;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.home.widget.SelectPostDialog;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.PrefsManager;
import com.lordadex.android.Jpush.bean.JPushBean;
import com.lordadex.android.Jpush.manager.PushManager;
import com.lordadex.android.Jpush.receiver.FakeApPushReceiver;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanAppUpdate;
import com.lordadex.android.template.bean.BeanOpenAd;
import com.lordadex.android.template.bean.BeanPopupAd;
import com.lordadex.android.template.bean.BeanThemeBottonSkin;
import com.lordadex.android.template.bean.BeanThemeSkin;
import com.lordadex.android.template.bean.inner.OpenAd;
import com.lordadex.android.template.bean.param.ParamAds;
import com.lordadex.android.template.bean.param.ParamUpdate;
import com.lordadex.android.template.home.activity.OverseasActivity;
import com.lordadex.android.template.home.fragment.FakeCartView;
import com.lordadex.android.template.home.fragment.MyView;
import com.lordadex.android.template.home.fragment.SortMainView;
import com.lordadex.android.template.home.view.OptimizeMainView;
import com.lordadex.android.template.home.widget.HomePopupManager;
import com.lordadex.android.template.home.widget.HomeThemeManager;
import com.lordadex.android.template.user.activity.LoginActivity;
import com.lordadex.android.template.utils.AppInitializer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import analytics.AnalyticsTracker;
import api.MessageApi;
import request.ProductRequestManager;
import hotfix.PatchManager;
import push.JPushEventHandler;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TemplateActivity extends ApActivity implements OnClickListener,
    ViewPager.OnPageChangeListener {
    public static boolean enabled = true;
    public static final String HOME_AD_CACHE_KEY = "TEMP_HOME_AD";
    public static final String ENTER_ACTION_EXTRA = "enterAction";

    public static final String ACTION_ENTER_HOME = "ACTION_ENTER_HOME";
    public static final String ACTION_ENTER_SORT = "ACTION_ENTER_SORT";
    public static final String ACTION_ENTER_CART = "ACTION_ENTER_CARTVIEW";
    public static final String ACTION_ENTER_MY = "ACTION_ENTER_MYVIEW";
    public static final String ACTION_ENTER_LOGIN = "ACTION_ENTER_LOGIN";
    public static final String ENTER_FROM_LOGIN = "enterFromLogin";

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. The product fits in int, so it needs no long arithmetic.
     * initData uses it for the once-per-day splash rule.
     */
    private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    /**
     * Runs for the splash ad's display time. It is built in showSplashAd with millisInFuture taken
     * from the cached "secodes" value and a 1000 ms tick.
     */
    public class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reached only when the timer runs out. The close button cancels the timer, so closing
            // the ad by hand skips this callback and the home popup below.
            LogUtil.logWithTag("LEXIANG", "onFinish");
            cancel();
            adLayout.setVisibility(View.GONE);
            // Passing -1 never matches currentPosition, which only ever holds a pager index of 0
            // or more. The home popup therefore always follows the end of the splash countdown.
            showPagePopup(-1, "home_page");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.logWithTag("LEXIANG", "onTick");
        }

    }

    /**
     * Serves the prebuilt pageViews rather than inflating pages. Page index equals list index: 0
     * optimize/main, 1 sort, 2 cart, 3 my.
     */
    public class MainPagerAdapter extends PagerAdapter {
        private Context context;

        public MainPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Guards against the list not yet existing. onCreate assigns it before initView sets
            // this adapter, so in practice the count is 4.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast requires every page in pageViews to be a LinearLayout. A page of any other
            // type would throw ClassCastException when the pager builds it.
            LinearLayout view = (LinearLayout) pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private ScrollViewPager bodyPager;
    private HomeThemeManager themeManager;

    private View editBtn;
    private View tabTabView;
    private LinearLayout homeBtn;
    private LinearLayout exemptionBtn;
    private LinearLayout cartBtn;
    private LinearLayout overseasBtn;
    private LinearLayout myBtn;

    private TextView countTextView;
    private ImageView tipsImageView;

    private long lastBackPressTime = 0;

    private List<ApView> pageViews;
    private MainPagerAdapter pagerAdapter;
    private SelectPostDialog postDialog;
    /**
     * 上一次主Tab的选择
     */
    private int currentPosition;
    private RelativeLayout webBannerLayout;
    private RelativeLayout adLayout;
    private SimpleDraweeView adImageView;
    private ImageView adCloseView;

    private FakeApPushReceiver pushReceiver;

    @Override
    public boolean isReportEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. pageViews must exist before initView fills it, and EventBus
        // registration precedes the requests so their responses reach the onEvent handlers.
        // initView must run before handleEnterIntent, which moves bodyPager.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.template_activity);

        pageViews = new ArrayList<>();
        EventBusUtils.register(this);

        AppInitializer.init();

        initView();
        initData();
        handleEnterIntent(getIntent());
        requestTerminalInfo();
        loadConfig();
        requestAppUpdate();

        // Page 0 is tracked here explicitly. Later page changes are tracked in onPageSelected.
        pageViews.get(0).trackPageView();
    }

    private void loadConfig() {
        String versionName = AppInfoUtils.getVersionName(this);
        ProductRequestManager.getInstance().requestConfig(versionName);
    }

    private void requestAppUpdate() {
        // The Handler is created on the main thread, so the update check runs there 500 ms after
        // onCreate. The result arrives as a BeanAppUpdate event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ParamUpdate param = new ParamUpdate();
                param.terminal = "android";
                param.version = AppInfoUtils.getVersionName(context);
                ProductRequestManager.getInstance().checkUpdate(param);
            }
        }, 500);
    }

    private void requestTerminalInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("terminal", "android");
        ProductRequestManager.getInstance().reportTerminal(params);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops event delivery to a destroyed activity. It pairs with the
        // register call in onCreate.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handlePushIntent and handleEnterIntent dereference the intent, so a null one must stop
        // here.
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(ENTER_ACTION_EXTRA);
        // The pager is moved to page 2 before handleEnterIntent runs. That method then applies its
        // own mapping for the same extra, and that mapping decides the final page.
        if (!TextUtils.isEmpty(action) && action.equals(ENTER_FROM_LOGIN) && bodyPager.getCurrentItem() != 2) {
            bodyPager.setCurrentItem(2, false);
        }
        handlePushIntent(intent);
        handleEnterIntent(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for taps and swipes alike. It switches the theme's selected tab, reapplies the
        // skin, forwards the page lifecycle and records a page view for the new page.
        themeManager.selectTab(position);
        themeManager.refreshSkin();
        updateTabStates(position);
        pageViews.get(position).trackPageView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles the update-check response. Only updateSystem == 1 offers an update. A version the
     * user chose to ignore, stored under ignore_update_version, or a missing download link ends
     * the flow silently.
     */
    public void onEvent(BeanAppUpdate updateBean) {
        if (updateBean == null || updateBean.data == null || !updateBean.isSuccessCode()) {
            return;
        }

        if (updateBean.data.updateSystem == 1) {
            final String vow = updateBean.data.version;
            if (vow != null && vow.equals(PrefsManager.getInstance().getString("ignore_update_version", ""))) {
                return;
            }

            // 如果获取不到apk路径，还没不走下去了。
            if (TextUtils.isEmpty(updateBean.data.linkUrl)) {
                return;
            }

            // Both storage permissions must be granted before the update dialog appears directly.
            // If either is missing, the explanation dialog comes first, and its positive button
            // leads to the system permission request.
            final RxPermissions rxPermissions = new RxPermissions(this);
            // 若权限已经有了，不进行判断
            if (!rxPermissions.isGranted(WRITE_EXTERNAL_STORAGE)
                || !rxPermissions.isGranted(READ_EXTERNAL_STORAGE)) {
                final CommonDialog storageDialog = new CommonDialog.CommonDialogBuilder().setContext(context)
                    .setTitle("提示").setTitleGravity(Gravity.CENTER)
                    .setMessage("检测到有新版本，乐享商城想获取您的存储权限，以确保升级正常进行")
                    .setMessageGravity(Gravity.CENTER).setPositiveText("确定").setNegativeText("取消").setCancelable(false).build();

                storageDialog.setOnButtonClickListener(
                    (dialog, which, curButton) -> onUpdateDialogConfirm(rxPermissions, updateBean, storageDialog, dialog, which, curButton));

                storageDialog.show();
            } else {
                UpdateDialog updateDialog = new UpdateDialog(this);
                updateDialog.show();
                // show() is called before setUpdateInfo. The same order is kept in
                // onUpdatePermissionResult.
                updateDialog.setUpdateInfo(vow, updateBean.data.log, updateBean.data.linkUrl, updateBean.data.updateSystemForce);
            }
        }
    }

    /**
     * The lambda parameters are passed through in the order CommonDialog gives them, so which
     * carries the button id. Only the positive button requests permissions; any other button just
     * closes the explanation dialog.
     */
    private void onUpdateDialogConfirm(RxPermissions rxPermissions, BeanAppUpdate updateBean, CommonDialog storageDialog, int dialog, int which, Dialog curButton) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The permission description stays on screen while the system prompt is up.
            // onUpdatePermissionResult dismisses it first thing.
            showPermissionDesc(getString(R.string.permission_desc_storage));
            rxPermissions.request(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
                .subscribe(
                    granted -> onUpdatePermissionResult(updateBean, rxPermissions, granted));

        } else {
            storageDialog.dismiss();
        }
    }

    /**
     * A grant opens the update dialog with the response's version, log, link and force flag. A
     * refusal leads to a rationale check whose result goes to showStoragePermissionTip.
     */
    private void onUpdatePermissionResult(BeanAppUpdate updateBean, RxPermissions rxPermissions, Boolean granted) throws Exception {
        dismissPermissionDesc();

        if (granted) {
            UpdateDialog updateDialog = new UpdateDialog(this);
            updateDialog.show();
            final BeanAppUpdate.Update data = updateBean.data;
            updateDialog.setUpdateInfo(data.version, data.log, data.linkUrl, data.updateSystemForce);
        } else {
            rxPermissions.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
                .subscribe(result -> showStoragePermissionTip(updateBean, result));
        }
    }

    private void showStoragePermissionTip(BeanAppUpdate updateBean, Boolean aBoolean) throws Exception {
        // The settings dialog is shown when the rationale check returns false, or whenever the
        // update is forced (updateSystemForce == 1). A refused optional update with a true
        // rationale shows nothing more.
        if (!aBoolean || updateBean.data.updateSystemForce == 1) {
            // 弹窗，跳转设置，开启权限
            String title = "未获取到存储权限，将导致升级包无法正常下载缓存";
            showGoSettingsDialog(title);
        }
    }

    private void initView() {
        themeManager = new HomeThemeManager(this);

        webBannerLayout = (RelativeLayout) findViewById(R.id.actWbRl);
        adLayout = (RelativeLayout) findViewById(R.id.actImgRl);
        adImageView = (SimpleDraweeView) adLayout.findViewById(R.id.actIV);
        adCloseView = (ImageView) findViewById(R.id.closeImageBtn);

        // The add order fixes the page indexes that onClick, handleEnterIntent and onNewIntent use
        // (0 to 3).
        pageViews.add(new OptimizeMainView(context));
        pageViews.add(new SortMainView(context));
        pageViews.add(new FakeCartView(context));
        pageViews.add(new MyView(context));

        pagerAdapter = new MainPagerAdapter(this.context);

        bodyPager = (ScrollViewPager) findViewById(R.id.bodyView);
        // A limit of 4 with four pages keeps every page attached. The pager never calls
        // destroyItem on them during tab switches.
        bodyPager.setOffscreenPageLimit(4);
        bodyPager.addOnPageChangeListener(this);
        bodyPager.setAdapter(pagerAdapter);

        editBtn = findViewById(R.id.editBtn);
        editBtn.setOnClickListener(this);

        tabTabView = findViewById(R.id.tabTabView);
        homeBtn = (LinearLayout) findViewById(R.id.homeBtn);
        exemptionBtn = (LinearLayout) findViewById(R.id.exemptionBtn);
        cartBtn = (LinearLayout) findViewById(R.id.cartBtn);
        overseasBtn = (LinearLayout) findViewById(R.id.overseasBtn);
        myBtn = (LinearLayout) findViewById(R.id.myBtn);

        countTextView = (TextView) findViewById(R.id.countTV);
        tipsImageView = (ImageView) findViewById(R.id.tipsIV);

        // editBtn shares this listener, but onClick has no branch for it. A tap on it only
        // re-reads currentPosition.
        homeBtn.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        exemptionBtn.setOnClickListener(this);
        myBtn.setOnClickListener(this);
        overseasBtn.setOnClickListener(this);
    }

    private void initData() {
        // The push intent is handled at launch here. Later intents go through onNewIntent.
        registerPushAlias();
        handlePushIntent(getIntent());

        // The cached open-ad JSON decides the first screen. An empty cache, a missing advertId or
        // an expired endTime leads straight to the home popup. Otherwise the "opportunity" value
        // picks the rule, and a value other than 1, 2 or 3 shows neither a splash nor a popup.
        if ((AppInfoUtil.getOpenAdData() == null || TextUtils
            .isEmpty(AppInfoUtil.getOpenAdData()))) {
            showPagePopup(-1, "home_page");
        } else {
            String temp = AppInfoUtil.getOpenAdData();

            JSONObject openObject = (JSONObject) JSON.parse(temp);
            String launchTime = AppInfoUtil.getOpenAdShowTime();
            // This path is only a location. showSplashAd checks that the file exists and shows
            // nothing when the image has not been downloaded yet.
            String cachePath = AdCacheManager.cacheDir + "/" + AdCacheManager.cacheFileName;
            boolean hasTimeExpired = isAdExpired(openObject.getString("endTime"));
            boolean isShow = openObject.getBooleanValue("isShow");

            if (openObject.getString("advertId") == null || hasTimeExpired) {
                showPagePopup(-1, "home_page");
            } else {
                if (openObject.getString("opportunity").equalsIgnoreCase("1")) {// 启动执行一次
                    if (!isShow) {
                        // The shown mark is saved back to the ad cache, and onEvent(BeanOpenAd)
                        // carries isShow over for the same advertId.
                        openObject.put("isShow", "1");
                        AdCacheManager.getInstance(this).saveAdData(openObject.toJSONString());
                        showSplashAd(cachePath, openObject.getLongValue("secodes"), openObject.getString("isCLose"), openObject.getString("advertLink"));
                    } else {
                        showPagePopup(-1, "home_page");
                    }
                } else if (openObject.getString("opportunity").equalsIgnoreCase("2")) {// 每天执行一次
                    // An empty show time means no splash has been recorded. onEvent(BeanOpenAd)
                    // also clears it when a different ad arrives, so a new ad shows on its first
                    // launch.
                    if (TextUtils.isEmpty(launchTime)) {
                        AppInfoUtil.setOpenAdShowTime(String.valueOf(System.currentTimeMillis()));
                        showSplashAd(cachePath, openObject.getLongValue("secodes"), openObject.getString("isCLose"), openObject.getString("advertLink"));
                    } else {
                        long timeStamp = DateFormatUtils.parseMillis(launchTime); // 上次保存的时间
                        // A non-positive parse result is treated like no record: the time is reset
                        // and the splash shown.
                        if (timeStamp <= 0) {
                            AppInfoUtil.setOpenAdShowTime(String.valueOf(System.currentTimeMillis()));
                            showSplashAd(cachePath, openObject.getLongValue("secodes"), openObject.getString("isCLose"), openObject.getString("advertLink"));
                        } else {
                            // Example: last show at t, now t + 23 h gives 82,800,000 ms, which is
                            // below 86,400,000, so only the popup shows. At t + 25 h the splash
                            // shows and the stored time moves to now.
                            if (System.currentTimeMillis() - timeStamp >= ONE_DAY_MILLIS) {
                                AppInfoUtil.setOpenAdShowTime(String.valueOf(System.currentTimeMillis()));
                                showSplashAd(cachePath, openObject.getLongValue("secodes"), openObject.getString("isCLose"), openObject.getString("advertLink"));
                            } else {
                                showPagePopup(-1, "home_page");
                            }
                        }
                    }
                } else if (openObject.getString("opportunity").equalsIgnoreCase("3")) {// 执行多次
                    showSplashAd(cachePath, openObject.getLongValue("secodes"), openObject.getString("isCLose"), openObject.getString("advertLink"));
                }
            }

        }
        // Runs on every path after the splash decision has been made. That decision therefore used
        // only the data cached before this launch.
        requestAds();

    }

    private void requestAds() {
        ParamAds bean = new ParamAds();
        bean.adType = "1";
        bean.adPosition = "app";

        MessageApi.getInstance().loadAds(bean);
    }

    private void handleEnterIntent(Intent intent) {
        // A VIEW intent with a data URI is passed whole to AppJsonHandler before the tab extra is
        // looked at. An intent can do both.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String uriString = intent.getDataString();
            if (!TextUtils.isEmpty(uriString)) {
                com.lordadex.android.appjson.AppJsonHandler.handle(context, uriString);
            }
        }
        LogUtil.log("----------------------->>>>>");
        // Without the extra, no tab changes. An unrecognized extra value also changes nothing.
        if (!intent.hasExtra(ENTER_ACTION_EXTRA)) {
            return;
        }

        String action = intent.getStringExtra(ENTER_ACTION_EXTRA);
        LogUtil.log("----------------------->>>>>" + action);
        if (ACTION_ENTER_CART.equals(action)) {
            bodyPager.setCurrentItem(2, false);
        } else if (ACTION_ENTER_MY.equals(action)) {
            bodyPager.setCurrentItem(3, false);
        } else if (ACTION_ENTER_HOME.equals(action)) {
            bodyPager.setCurrentItem(0, false);
        } else if (ACTION_ENTER_SORT.equals(action)) {
            bodyPager.setCurrentItem(1, false);
        } else if (ENTER_FROM_LOGIN.equals(action)) {
            bodyPager.setCurrentItem(0, false);
        } else if (ACTION_ENTER_LOGIN.equals(action)) {
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab moves the pager without animation and then asks for that page's popup.
        // showPagePopup compares against currentPosition, which still holds the previous tab at
        // that point. Re-tapping the current tab therefore shows no popup.
        if (v == homeBtn) {
            AnalyticsTracker.getInstance().trackClick("11013.2.1", AppInfoUtil.getTrackingId());
            bodyPager.setCurrentItem(0, false);
            showPagePopup(0, "home_page");
        } else if (v == exemptionBtn) {
            AnalyticsTracker.getInstance().trackClick("11013.2.2", AppInfoUtil.getTrackingId());
            bodyPager.setCurrentItem(1, false);
            showPagePopup(1, "classify_page");
        } else if (v == cartBtn) {
            AnalyticsTracker.getInstance().trackClick("11013.2.3", AppInfoUtil.getTrackingId());
            // The cart page is only reached when logged in. Otherwise the login screen opens, the
            // pager stays where it was, and currentPosition ends up unchanged.
            if (AppInfoUtil.isLogin()) {
                bodyPager.setCurrentItem(2, false);
                showPagePopup(2, "shop_cart");
            } else {
                LoginNavigator.toLogin(this);
            }
        } else if (v == myBtn) {
            AnalyticsTracker.getInstance().trackClick("11013.2.4", AppInfoUtil.getTrackingId());
            bodyPager.setCurrentItem(3, false);
            showPagePopup(3, "user_center");
        } else if (v == overseasBtn) {
            startActivity(new Intent(this, OverseasActivity.class));
        }
        // This must come after the branches so that showPagePopup above sees the old tab. Overseas
        // and logged-out cart taps leave the value as it was.
        currentPosition = bodyPager.getCurrentItem();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        if (bodyPager != null) {
            // Every page gets onPause, but only the visible page also gets onStop. The other pages
            // were already stopped by updateTabStates.
            for (int i = 0; i < pageViews.size(); i++) {
                pageViews.get(i).onPause();
            }
            pageViews.get(bodyPager.getCurrentItem()).onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // The count check keeps this from running before the adapter has pages.
        if (bodyPager != null
            && pagerAdapter != null
            && pagerAdapter.getCount() > 0) {
            // Every page's onResume is called on each resume, and updateTabStates then calls
            // onCreate on the current page and onStop on the others.
            for (int i = 0; i < pageViews.size(); i++) {
                pageViews.get(i).onResume();
            }
            // Re-applies the tab state after resuming, which gives the current page onCreate again
            // and the rest onStop.
            updateTabStates(bodyPager.getCurrentItem());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. Example: a press at 10,000 ms shows the toast
            // and stores 10,000, and a press at 11,500 ms gives 1500, which is not above 2000, so
            // the app exits. Because lastBackPressTime starts at 0, the first press always shows
            // the toast.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.show(getApplicationContext(), R.string.app_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                ActivityHelper.finishAll();
            }
            // The back key is consumed in both cases, so the default back handling never closes
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEvent(BeanThemeSkin skin) {
        // A failed response or one without data leaves the current theme in place.
        if (!skin.isSuccessCode()) {
            return;
        }

        if (skin.data == null) {
            return;
        }

        themeManager.setThemeSkin(skin);
    }

    /**
     * The onEventMainThread name makes the bus deliver this on the UI thread. topSkin is reposted
     * only when refreshSkin reports true.
     */
    public void onEventMainThread(BeanThemeBottonSkin skin) {
        if (themeManager.refreshSkin()) {
            EventBus.getDefault().post(skin.topSkin);
        }
    }

    public void onEvent(BeanAppPatch patch) {
        if (patch == null || !patch.isSuccessCode()) {
            return;
        }

        // The application context is passed so the patch manager does not hold this activity.
        PatchManager.getInstance(context.getApplicationContext()).applyPatch(patch);
    }

    private void showPrivacyDialog() {
        if (AppInfoUtil.shouldShowPrivacyPolicy()) {
            // Any exception while building or showing the dialog is dropped, so a failure simply
            // leaves no dialog.
            try {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
                dialog.show();
            } catch (Exception e) {

            }
        }
    }

    public void onEvent(BeanPopupAd ad) {
        // this.hashCode() identifies this activity to HomePopupManager. showPagePopup passes the
        // same key when asking for a page's popup.
        HomePopupManager.getInstance().handlePopupAd(ad, this.hashCode(), this);
    }

    private void updateTabStates(int position) {
        // Gives the page at position onCreate and all other pages onStop. onPageSelected and
        // onResume both route through here.
        for (int i = 0; i < pageViews.size(); i++) {
            if (i == position) {
                pageViews.get(i).onCreate();
            } else {
                pageViews.get(i).onStop();
            }
        }
    }

    private void onSettingsDialogConfirm(CommonDialog commonDialog, int dialog, int which, Dialog curButton) {
        // -1 is the value of DialogInterface.BUTTON_POSITIVE, the same button
        // onUpdateDialogConfirm tests by name. Other buttons close the dialog without opening
        // settings.
        if (which == -1) {
            openAppSettings();
        } else {
            commonDialog.dismiss();
        }
    }

    void openAppSettings() {
        Intent intent;
        intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the app's details page through a package: URI. The branch below
        // addresses the older settings component by class name with the package as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                getPackageName());
        }
        startActivity(intent);
    }

    void showGoSettingsDialog(String title) {
        CommonDialog mLogoutDialog = new CommonDialog.CommonDialogBuilder()
            .setContext(context)
            .setTitle("提示")
            .setTitleGravity(Gravity.CENTER)
            .setMessage(title)
            .setMessageGravity(Gravity.CENTER).setPositiveText("去设置").setNegativeText("取消")
            .setCancelable(false).build();

        // The lambda's second argument is the button id, which onSettingsDialogConfirm reads as
        // which.
        mLogoutDialog.setOnButtonClickListener(
            (dialog, param, which) -> onSettingsDialogConfirm(mLogoutDialog, dialog, param, which));

        mLogoutDialog.show();
    }

    private void handlePushIntent(Intent intent) {
        // Only intents carrying the push extra are handled. The parcel is read as a JPushBean and
        // routed to JPushEventHandler with this activity.
        if (intent.hasExtra("cn.jpush.android.EXTRA")) {
            JPushBean bean = intent.getParcelableExtra("cn.jpush.android.EXTRA");
            JPushEventHandler.onJPushEvent(bean, this);
        }

    }

    private void registerPushAlias() {
        // register() is called before the callback is set. When a token arrives, it is sent to the
        // server as the device alias through bindAlias.
        PushManager.getInstance(this).register();
        PushManager.getInstance(this).setTokenCallback(new PushManager.PushTokenCallback() {
            @Override
            public void onSuccess(final String aToken) {
                LogUtil.log("------------------------------aToken:" + aToken);
                Map<String, Object> params = new HashMap<>();
                params.put("alias", aToken);
                MessageApi.getInstance().bindAlias(params);
            }
        });
    }

    private void showPagePopup(int position, String pageName) {
        // Skips the popup when the requested page is the one already shown. Callers pass the
        // target index before currentPosition is updated, and -1 always passes.
        if (currentPosition == position) {
            return;
        }

        HomePopupManager.getInstance().showPopup(pageName, this.hashCode());
    }

    public void onEvent(BeanOpenAd openAd) {
        // Handles a fresh open-ad response. If it is the same ad as the cached one, the cached
        // isShow flag is carried over so a once-only ad is not shown again. A different ad clears
        // the stored daily show time.
        if (openAd != null && openAd.data != null && openAd.isSuccessCode()) {
            if (!TextUtils.isEmpty(AppInfoUtil.getOpenAdData())) {
                JSONObject cachedObject = (JSONObject) JSON.parse(AppInfoUtil.getOpenAdData());
                if (openAd.data.id.equals(cachedObject.getString("advertId"))) {
                    openAd.data.isShow = cachedObject.getBooleanValue("isShow");
                } else {
                    AppInfoUtil.setOpenAdShowTime("");
                }
            }
            showOpenAd(openAd);
        }
    }

    private void showOpenAd(BeanOpenAd openAd) {
        OpenAd data = openAd.data;
        // Only ads with a positive duration and a picture are cached. Others leave the previous
        // cache untouched.
        if (data.adDurationTime > 0 && !TextUtils.isEmpty(data.adPicture)) {
            JSONObject params = new JSONObject();
            params.put("channelTitle", openAd.data.adName);
            params.put("advertId", openAd.data.id);
            params.put("advertImg", openAd.data.adPicture);
            params.put("advertLink", openAd.data.adLink);
            params.put("isCLose", openAd.data.showCloseButton);
            // The duration arrives in seconds and is stored in milliseconds for the countdown, for
            // example 5 becomes 5000.
            params.put("secodes", TimeUnit.SECONDS.toMillis(openAd.data.adDurationTime));
            params.put("opportunity", openAd.data.adFrequency);
            params.put("endTime", openAd.data.endTime);
            params.put("isShow", openAd.data.isShow);
            String json = params.toJSONString();
            LogUtil.logWithTag("LEXIANG", "params");
            JSONObject checkObject = (JSONObject) JSON.parse(json);
            LogUtil.logWithTag("LEXIANG", "" + checkObject.getString("channelTitle"));
            LogUtil.logWithTag("LEXIANG", "" + checkObject.getString("advertId"));
            LogUtil.logWithTag("LEXIANG", "" + checkObject.getString("advertImg"));
            LogUtil.logWithTag("LEXIANG", "" + checkObject.getString("advertLink"));
            LogUtil.logWithTag("LEXIANG", "" + checkObject.getString("isCLose"));
            LogUtil.logWithTag("LEXIANG", "" + checkObject.getString("opportunity"));


            // The JSON is saved now and the picture is downloaded into the cache directory. The ad
            // is shown on a later launch through initData, not here.
            AdCacheManager.getInstance(this).saveAdData(json);
            AdCacheManager.getInstance(this).downloadImage(openAd.data.adPicture, AdCacheManager.cacheDir);
            AdCacheManager.getInstance(this).setCallback(new AdCacheManager.AdCacheCallback() {
                @Override
                public void onImageSaved(String adPic, String adPath) {
                    // Records where the downloaded image was saved.
                    AppInfoUtil.setOpenAdImagePath(adPath);
                }
            });
        }
    }

    private void showSplashAd(String path, long secondes, String close, String adLink) {
        // The timer starts before the file checks. If the image is missing, the overlay stays
        // hidden, but onFinish still shows the home popup once the duration has passed.
        AdCountDownTimer timer = new AdCountDownTimer(secondes,
            1000);
        timer.start();
        LogUtil.logWithTag("LEXIANG", "path = " + path);
        // A visible overlay blocks a second splash, so only one is shown at a time.
        if (adLayout.getVisibility() == View.GONE && path != null && !TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (!file.exists()) {
                return;
            }
            adLayout.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(adImageView, Uri.fromFile(file));
            // "1" shows the close button. Any other value makes it INVISIBLE, which hides it but
            // keeps its space in the layout.
            if (close.equalsIgnoreCase("1")) {
                adCloseView.setVisibility(View.VISIBLE);
            } else {
                adCloseView.setVisibility(View.INVISIBLE);
            }

            adCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling stops onFinish from running, so the overlay is hidden here
                    // directly.
                    timer.cancel();
                    adLayout.setVisibility(View.GONE);
                }
            });

            adImageView.setTag(path);
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link makes the image inert. Otherwise the click is tracked and the
                    // link opens in TWebActivity while the countdown keeps running.
                    if (adLink != null && !TextUtils.isEmpty(adLink)) {
                        AnalyticsTracker.getInstance().trackEvent("13010.1.1", "", getPageName(), "", "", AppInfoUtil.getTrackingId());

                        Intent startIntent = new Intent(context, TWebActivity.class);
                        startIntent.putExtra("url", adLink);
                        startActivity(startIntent);
                    }
                }
            });

        }
    }

    /**
     * 判断时间是否过期
     */
    private boolean isAdExpired(String time) {
        // An empty time means no end, so the ad never expires. The string is parsed as yyyy-MM-dd
        // HH:mm:ss in the default time zone.
        if (TextUtils.isEmpty(time)) {
            return false;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date endTime = simpleDateFormat.parse(time);
                LogUtil.logWithTag("LEXIANG", "current = " + System.currentTimeMillis());
                LogUtil.logWithTag("LEXIANG", "ad time = " + endTime.getTime());

                // Expired only when now is strictly past the end time. Example: an end 1000 ms ago
                // gives 1000 > 0, so true, while an end exactly at now gives 0, so false.
                if ((System.currentTimeMillis() - endTime.getTime() > 0)) {
                    return true;
                }
            } catch (ParseException e) {
                // A string that does not parse falls through to false, so the ad is treated as
                // still valid.
                e.printStackTrace();
            }
        }
        return false;
    }

}
