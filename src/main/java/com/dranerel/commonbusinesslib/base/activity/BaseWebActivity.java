/*
 * Abstract host for a TApWebView page with a title bar that holds back, close, right and share
 * buttons. onCreate and onNewIntent read the URL, the inline HTML, the share flag and the dist
 * flag from the intent and report the ptag. initView then binds the views and installs a listener
 * that drives the progress bar and title and intercepts navigations. The mbspay scheme and several
 * AppJson types are handled here, and every other navigation goes to the subclass's
 * handleCustomUrl. Subclasses also supply login, sharing and file choosing. Page events update
 * shareUrl and pageTitle, which are read when the share or right button is clicked, and onDestroy
 * wipes cookies and web storage before destroying the web view.
 */
package com.dranerel.commonbusinesslib.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import tracking.PprdUtils;
import com.dranerel.commonbusinesslib.R;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.PtagReporter;
import com.dranerel.commonbusinesslib.widget.view.EmptyView;
import com.dranerel.commonbusinesslib.widget.view.TApWebView;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.NetworkUtils;
import com.dranerel.lib.bean.AppJson;

public abstract class BaseWebActivity extends ApActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate and onNewIntent; TITLE_EXTRA is read in initView.
     */
    public static final String TITLE_EXTRA = "EXTRA_TITLE";
    public static final String URL_KEY = "url";
    public static final String DATA_EXTRA = "data";
    public static final String ACTION_EXTRA = "EXTRA_ACTION";
    public static final String DIST_EXTRA = "EXTRA_DIST";
    public static final String EVENT_TAG_CLOSE = "event_tag_close";
    /**
     * Passed to requestLogin for AppJson type 440; a RESULT_OK result with this code reloads url
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 100;
    private static final int REQUEST_CODE_GALLERY = 1;
    private static final int REQUEST_CODE_ALBUM = 122;
    private static final int REQUEST_CODE_CAMERA = 123;

    /**
     * Set in initView and set to null in onDestroy; onResume and the listeners assume it is
     * non-null.
     */
    protected TApWebView webView;

    public TextView titleView;

    public View titleBar;
    private View closeBtn;
    private View backBtn;
    private View rightBtn;
    private View shareBtn;
    private ProgressBar progressBar;
    private EmptyView emptyView;
    private String shareUrl;
    private String defaultShareUrl;
    private String pageTitle;
    private String shareTitle;

    /**
     * Private and not assigned in this class, so pages are scrolled back to offset 0 when they
     * finish loading.
     */
    private int scrollY;
    /**
     * Comes from ACTION_EXTRA; when true, the share button is shown for pages whose AppJson type
     * is not 600 or 602.
     */
    private boolean shareAction = false;
    /**
     * Cleared by AppJson type 605 and never set again, not even by onNewIntent, so from then on
     * updateShareState leaves the buttons alone.
     */
    private boolean rightButtonEnabled = true;

    protected String url;
    protected String data;

    /**
     * 清除缓存cookie
     */
    @SuppressWarnings("deprecation")
    private void clearCookies() {
        // CookieSyncManager.getInstance in the pre-21 branch fails unless createInstance has been
        // called first.
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // On API 21 and above, removal runs asynchronously with null callbacks, and flush then
        // persists it; older devices use the deprecated synchronous calls.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public boolean isReportEnabled() {
        // Turns off the base class's create and resume analytics; web pages report through
        // PtagReporter in onCreate instead.
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView() {

        titleBar = findViewById(R.id.TitleRL);
        titleView = (TextView) findViewById(R.id.titleTV);
        String title = getIntent().getStringExtra(TITLE_EXTRA);
        backBtn = findViewById(R.id.backBtn);
        closeBtn = findViewById(R.id.closeBtn);
        progressBar = (ProgressBar) findViewById(R.id.webPB);
        rightBtn = findViewById(R.id.rightBtn);
        shareBtn = findViewById(R.id.shareBtn);

        webView = (TApWebView) findViewById(R.id.webWV);

        closeBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // The URL is loaded first and the inline data after it when both are given. The title
        // extra is attached to the URL only when it is non-empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        if (!TextUtils.isEmpty(title)) {
            webView.setTitles(url, title);
        }
        if (!TextUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
        }

        webView.setOnWebViewClientListener(new TApWebView.EmptyWebViewListener() {
            @Override
            public void onPageFinished2(WebView view, String url, String title, AppJson json) {
                updateShareState(json, url);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                // The progress bar is hidden 800 ms after each page finishes, and onPageStarted2
                // shows it again for the next load.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 800);
                webView.scrollTo(0, scrollY);
            }

            @Override
            public void onReceivedTitle2(WebView view, String url, String title, AppJson json) {
                titleView.setText(title);
            }

            @Override
            public void onLoadImage(WebView view, String url) {
                super.onLoadImage(view, url);

            }

            @Override
            public void onShareImage(WebView view, String url) {
                super.onShareImage(view, url);
                // Stores the image URL as pageTitle, which onClick then uses as the share title
                // when it is non-empty.
                pageTitle = url;
            }

            @Override
            public void onProgressChanged2(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onPageStarted2(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onShouldOverrideUrl(WebView view, String urlStr, AppJson json) {
                super.onShouldOverrideUrl(view, urlStr, json);
                LogUtil.info("mess", "shouldOverrideUrlLoading............");
                // The URL is launched as an ACTION_VIEW intent outside the web view. A launch
                // failure, for example when no app handles the scheme, is only printed, and the
                // URL is still consumed by returning true.
                if (urlStr.startsWith("mbspay:")) {
                    String packageName = "com.chinamworld.main";
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    try {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse(urlStr));
                        context.startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return true;
                }
                // Every AppJson type matched here is consumed and never reaches handleCustomUrl.
                // Type 603 stores urlStr as shareUrl, 440 requests login, 605 hides the right
                // button and freezes the share state, 904 hides the title bar, and 909 closes the
                // activity.
                if (json != null) {
                    //603 普通参数分享URL类型
                    if (json.type == 603 || json.type == 440) {
                        if (json.type == 603) {
                            shareUrl = urlStr;
                            LogUtil.info("mess", "-------------url:" + urlStr);
                        } else if (json.type == 440) {
                            requestLogin(REQUEST_CODE_FILE_CHOOSER);
                        }
                        return true;
                    } else if (json.type == 605) {
                        rightButtonEnabled = false;
                        rightBtn.setVisibility(View.INVISIBLE);
                        return true;
                    } else if (json.type == 904) {
                        titleBar.setVisibility(View.GONE);
                        return true;
                    } else if (json.type == 909) {
                        finish();
                        return true;
                    }
                }
                // Handles every other URL, including those with a null json.
                return handleCustomUrl(view, urlStr, json);
            }

            @Override
            public void openFileChooserLegacy(ValueCallback uploadMsg, String acceptType) {
                openFileChooserWithAccept(uploadMsg, acceptType);
            }

            @Override
            public void openFileChooser2(ValueCallback<Uri> uploadMsg) {
                BaseWebActivity.this.openFileChooser(uploadMsg);
            }

            @Override
            public void openFileChooserWithType(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserWithCapture(uploadMsg, acceptType, capture);
            }

            // Returning true tells WebView that the subclass will deliver the selection through
            // filePathCallback.
            @Override
            public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                handleFileChooser(webView, filePathCallback, fileChooserParams);
                return true;
            }
        });
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.setOnReloadListener(new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload happens only when the network is connected and url is non-empty, so a
                // page shown only from inline data is not reloaded here. When offline, the error
                // state is shown again after 200 ms.
                if (!NetworkUtils.isConnected(context)) {
                    emptyView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.showErrorCode("", 0);
                        }
                    }, 200);
                } else if (!TextUtils.isEmpty(url)) {
                    webView.reload();
                    emptyView.hideAndMarkLoaded(true);
                }
            }

        });
        // The offline error is shown right after setup even though a load has already been issued.
        if (!NetworkUtils.isConnected(context)) {
            emptyView.showErrorCode("", 0);
        }
    }

    /**
     * 处理URL
     */

    protected abstract boolean handleCustomUrl(WebView view, String urlStr, AppJson json);


    protected abstract void openFileChooser(ValueCallback<Uri> uploadMsg);

    protected abstract void openFileChooserWithAccept(ValueCallback<Uri> uploadMsg, String acceptType);

    protected abstract void openFileChooserWithCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    @Override
    public String getPtag() {
        // The intent extra wins; otherwise the "ptag" query parameter of url is used. For example,
        // a url ending in "?ptag=7" gives "7" before conversion. A non-empty value goes through
        // PprdUtils.convert, and the method may return null or "".
        String ptag = getIntent().getStringExtra(PTAG_EXTRA);
        if (TextUtils.isEmpty(ptag) && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            ptag = uri.getQueryParameter("ptag");
        }
        if (!TextUtils.isEmpty(ptag)) {
            ptag = PprdUtils.convert(ptag);
        }
        LogUtil.debug("-------------->>>report ptag:" + ptag);
        return ptag;
    }

    /**
     * Shared by the back button and the hardware back key: the web view steps back in its history
     * when it can, and the activity finishes otherwise.
     */
    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    protected abstract void handleFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams webChromeClient);

    public void updateShareState(final AppJson json, String url) {
        if (!rightButtonEnabled) return;
        // Types 600 and 602 hide the right button; the share button is then hidden for 602 always
        // and for 600 only when shareAction is set. Other types show the right button, and also
        // the share button when shareAction is set.
        if (json != null && (json.type == 600 || json.type == 602)) {
            LogUtil.debug("----------------------->>>" + json.type);
            rightBtn.setVisibility(View.INVISIBLE);
            if (shareAction || json.type == 602) {
                shareBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            if (shareAction) {
                this.shareUrl = url;
                shareBtn.setVisibility(View.VISIBLE);
            }
        }
        // Runs on every path, so a shareUrl stored for type 603 lasts only until the next page
        // finishes.
        this.shareUrl = url;
        LogUtil.info("mess", "share:" + this.shareUrl);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for the login request code reloads url; every other result is
        // ignored here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILE_CHOOSER:
                    webView.loadUrl(url);
                    break;
            }
        }
    }

    protected abstract void requestLogin(int requestCode);

    protected abstract void share(AppJson json, String title, String shareUrl);

    @Override
    public void onClick(View v) {
        if (closeBtn == v) {
            finish();
        } else if (backBtn == v) {
            goBackOrFinish();
        } else if (shareBtn == v || rightBtn == v) {
            // The share form is chosen from shareUrl. A URL containing "rebateuser.html" is shared
            // with no json or title, type 603 is shared with its json, and anything else gets
            // pageTitle as its title, falling back to defaultShareUrl.
            AppJson json = AppJsonParser.parse(shareUrl);
            LogUtil.debug("-------------------->>>>>>shareUrl:" + shareUrl);
            if (shareUrl != null && shareUrl.contains("rebateuser.html")) {
                share(null, null, shareUrl);
            } else if (json != null && json.type == 603) {
                share(json, null, shareUrl);
            } else {
                shareTitle = TextUtils.isEmpty(pageTitle) ? defaultShareUrl : pageTitle;
                share(null, shareTitle, shareUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for onEvent; the registration is undone in onDestroy.
        EventBusUtils.register(this);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.t_web_activity);
        Intent intent = getIntent();
        // url must be read before PtagReporter.report, because getPtag falls back to parsing it.
        url = intent.getStringExtra(URL_KEY);
        data = intent.getStringExtra(DATA_EXTRA);
        LogUtil.info("mess", "web url:" + url);
        LogUtil.info("mess", "EXTRA_DIST:" + getIntent().getBooleanExtra(DIST_EXTRA, false));
        shareAction = intent.getBooleanExtra(ACTION_EXTRA, false);
        PtagReporter.report(context, getPtag(), url);
        initView();
        int version = Build.VERSION.SDK_INT;
        LogUtil.info("mess", "Build.VERSION.SDK_INT:" + version);
        // setAcceptThirdPartyCookies exists only from API 21, so older devices skip this step.
        if (version >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setDist(getIntent().getBooleanExtra(DIST_EXTRA, false));
    }

    @Override
    protected void onDestroy() {
        LogUtil.info("webview", "####onDestroy####");
        EventBusUtils.unregister(this);

        // CookieManager and WebStorage are shared across the app, so this wipes cookies and
        // storage for every web view. The clients are detached before the blank load so its
        // callbacks no longer reach this activity, and destroy runs last.
        if (webView != null) {
            clearCookies();
            WebStorage.getInstance().deleteAllData();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public void onEvent(String message) {
        // The activity closes only when both the posted message and this page's url equal
        // URL_UPGRADE_TO_DIST, and dist mode is turned on before it closes.
        if (AppConstants.URL_UPGRADE_TO_DIST.equals(message) && AppConstants.URL_UPGRADE_TO_DIST.equals(url)) {
            AppInfoUtil.setDistMode(true);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is fully consumed here and never reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reruns setup on the same views with the new intent, which getIntent() then returns, so the
     * title, ptag and dist flag come from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before the reads below, because getPtag and the later getIntent calls use the
        // new intent.
        setIntent(intent);
        this.url = intent.getStringExtra(URL_KEY);
        data = intent.getStringExtra(DATA_EXTRA);
        LogUtil.info("mess", "web url:" + url);
        LogUtil.info("mess", "EXTRA_DIST:" + getIntent().getBooleanExtra(DIST_EXTRA, false));
        shareAction = intent.getBooleanExtra(ACTION_EXTRA, false);
        PtagReporter.report(context, getPtag(), url);
        // initView runs again on the same views, loading the new URL and attaching the listeners
        // again.
        initView();
        int version = Build.VERSION.SDK_INT;
        LogUtil.info("mess", "Build.VERSION.SDK_INT:" + version);
        if (version >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setDist(getIntent().getBooleanExtra(DIST_EXTRA, false));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any loading dialog when the activity leaves the foreground.
        dismissDialog();
    }

    @Override
    protected void onResume() {
        // Pages whose current URL contains "brand.html" are reloaded through reloadApp on every
        // resume, before super.onResume runs.
        if (webView.getUrl() != null && webView.getUrl().contains("brand.html")) {
            webView.reloadApp();
        }
        super.onResume();
    }
}
