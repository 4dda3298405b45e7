/*
 * A WebView subclass that sets itself up on construction and forwards most page, chrome, scroll
 * and download events to one optional WebViewListener, dropping each event when no listener is
 * set. URLs are parsed into AppJson by AppJsonParser at page start, link navigation, page finish
 * and title receipt. Results of type 820 are reported from onPageStarted and swallowed in
 * shouldOverrideUrlLoading. A type 905 result is kept in backJson so the Back key can call a named
 * page function instead of going back. Titles are cached per URL for the page-finished callback,
 * and setNeedClear arms a one-shot history clear.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.utils.PtagReporter;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.AppJson;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("JavascriptInterface")
public class TApWebView extends WebView {

    private Context context;
    /**
     * Keyed by the URL the view reported when a title arrived, or seeded by setTitles;
     * onPageFinished looks up its own url, so the lookup gives null when the two strings differ.
     */
    private Map<String, String> titles = new HashMap<>();
    /**
     * Set by setNeedClear and consumed by the next doUpdateVisitedHistory, which resets it.
     */
    private boolean needClear;
    public WebViewListener webViewListener;
    /**
     * Once the first .jpg or .png resource sets this, onLoadImage is not called again; nothing in
     * this class sets it back to false.
     */
    public boolean imageReported = false;
    public boolean dist = false;
    /**
     * When true, every touch asks the parent views not to steal the gesture.
     */
    private boolean disallowIntercept = false;
    private OnWebTouchEventListener touchListener;

    public void setTitles(String url, String title) {
        titles.put(url, title);
    }

    /**
     * Builds a javascript: URL from the name and parameters. Parameters starting with { or " are
     * inserted raw and all others are wrapped in single quotes. For example, ("f", "a", "{x:1}")
     * gives javascript:f('a',{x:1}), and no parameters give javascript:f(). A null parameter
     * throws NullPointerException at startsWith.
     */
    public void callJavascript(String funName, String... param) {
        StringBuffer builder = new StringBuffer();
        builder.append("javascript:").append(funName).append("(");
        // Counts parameters already written, so a comma goes before each one but the first.
        int i = 0;
        for (String p : param) {
            if (i != 0) {
                builder.append(",");
            }
            if (p.startsWith("{") || p.startsWith("\""))
                builder.append(p);
            else builder.append("'").append(p).append("'");
            i++;
        }
        builder.append(")");
        String fun = builder.toString();
        // Goes through the overridden loadUrl, so the call is logged and reported like a page
        // load.
        loadUrl(fun);
    }

    public boolean isNeedClear() {
        return needClear;
    }

    public void reloadApp() {
        // Calls super directly, so this call skips the logging and PtagReporter in the overridden
        // loadUrl.
        super.loadUrl("javascript:onAppReload()");
    }

    public TApWebView(Context context) {
        this(context, null);
    }

    public TApWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TApWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            //noinspection deprecation
            this.setBackground(null);
        } else {
            this.setBackgroundDrawable(null);
        }
        init();
    }

    /**
     * Called once from the constructor. Calling it again replaces both clients and the download
     * listener and registers the bridge again.
     */
    @JavascriptInterface
    public void init() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // The view needs focus for key events, including the Back handling in onKeyDown, to reach
        // it.
        this.requestFocus();
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing here, once the new entry is recorded, keeps Back on the new page from
                // returning to earlier pages; resetting the flag first makes it one-shot.
                if (isNeedClear()) {
                    needClear = false;
                    view.clearHistory();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Lowercasing lets .JPG and .PNG match. A URL with a query after the extension,
                // such as a.png?x=1, does not match.
                String tmp = url.toLowerCase();
                if (tmp.endsWith(".jpg") || tmp.endsWith(".png")) {
                    if (webViewListener != null && !imageReported) {
                        imageReported = true;
                        webViewListener.onLoadImage(view, url);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("------>>>onPageFinished:" + url);
                if (webViewListener != null) {
                    LogUtil.d("------>>>onPageFinished:" + titles.get(url));
                    String title = titles.get(url);
                    // The title is null when none was cached for this exact url.
                    webViewListener.onPageFinished2(view, url, title,AppJsonParser.parse(url));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Dropping the stored Back callback at each page start keeps it active only until
                // the next page begins.
                backJson = null;
                AppJson appJson = AppJsonParser.parse(url);
                // A type 820 result is sent to onShouldOverrideUrl from here, and onPageStarted2
                // follows for every URL.
                if (null != webViewListener && appJson != null && appJson.type == 820) {
                    LogUtil.d("onPageStarted:" + url);

                    webViewListener.onShouldOverrideUrl(view, url, appJson);

                }
                if (webViewListener != null) {
                    LogUtil.d("onPageStarted appJson==null:" + url);
                    webViewListener.onPageStarted2(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading:" + url);
                AppJson appJson = AppJsonParser.parse(url);


                // Type 820 is cancelled here without telling the listener; it reaches the listener
                // only through onPageStarted.
                if (appJson != null && appJson.type == 820) {
                    return true;
                }

                if (webViewListener != null) {
                    LogUtil.d("mOnWebViewClientListener.shouldOverrideUrlLoading:" + url);
                    // The listener's boolean result is not read.
                    webViewListener.onShouldOverrideUrl(view, url,appJson);
                }

                if (appJson != null && appJson.type == 905) {
                    backJson = appJson;
                }
                // Returning true for every URL means the WebView never follows a link itself; the
                // listener must load any URL it wants shown, and with no listener the link goes
                // nowhere.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.d("------------onReceivedError-------------");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any SSL error before the superclass sees it.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
                LogUtil.d("------------onReceivedSslError-------------");
            }
        });

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != webViewListener) {
                    webViewListener.onProgressChanged2(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.d(view.getUrl());
                // Empty titles are not cached, but the listener still receives them below.
                if (!TextUtils.isEmpty(title)) {
                    LogUtil.d("------>>>onReceivedTitle:" + view.getUrl());
                    TApWebView.this.titles.put(view.getUrl(), title);
                }
                if (null != webViewListener) {
                    AppJson appJson = AppJsonParser.parse(view.getUrl());
                    webViewListener.onReceivedTitle2(view, view.getUrl(), title,appJson);
                }
            }

            // True tells the WebView the listener will call filePathCallback; with no listener,
            // false hands the request back to the WebView.
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                if (null == webViewListener) {
                    return false;
                }
                webViewListener.onShowFileChooser2(webView, filePathCallback, fileChooserParams);
                return true;
            }

            // These three overloads carry no @Override and forward to a separate listener method
            // each, passing the callback through unchanged.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (null != webViewListener)
                    webViewListener.openFileChooser2(uploadMsg);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (null != webViewListener)
                    webViewListener.openFileChooserLegacy(uploadMsg, acceptType);
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (null != webViewListener)
                    webViewListener.openFileChooserWithType(uploadMsg, acceptType, capture);
            }
        });

        // set settings.
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content is never allowed, so http subresources on an https page are blocked
            // from API 21 on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        // A cached copy is used even when expired, and the network is used only when no cached
        // copy exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }
        // Page scripts reach JsImageBridge as the global object getImage, for example
        // getImage.onGetImage(url).
        this.addJavascriptInterface(new JsImageBridge(), "getImage");

        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                LogUtil.d("---------------------------->>>>down:" + s + "," + s2 + "," + s3);
                if (null != webViewListener) {
                    webViewListener.onDownloadStart(s, s1, s2, s3, l);
                }
                // After the listener is told, every download URL is also opened with ACTION_VIEW;
                // if no app handles it, startActivity throws ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                context.startActivity(i);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        LogUtil.d("-------->>>>>>loadUrl:" + url);
        // Every load is reported first, including the javascript: URLs built by callJavascript.
        PtagReporter.report(context, url);
        super.loadUrl(url);
    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread, so onShareImage
     * reaches the listener on that thread.
     */
    class JsImageBridge {
        @JavascriptInterface
        public void onGetImage(String str) {
            LogUtil.i("shareImage:" + str);
            if (null != webViewListener) {
                webViewListener.onShareImage(TApWebView.this, str);
            }
        }

        @JavascriptInterface
        public String toString(String str) {
            LogUtil.i("shareImage:toString:" + new String(str));
            return new String(str);
        }
    }

    /**
     * Set by shouldOverrideUrlLoading for a type 905 link and cleared by onPageStarted; onKeyDown
     * reads its extra cbFunName.
     */
    private AppJson backJson;

    /**
     * Matches a dotted identifier such as app.onBack but not text like f(1), so only a bare name
     * is placed in the javascript: URL.
     */
    private static final Pattern FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private static boolean isFunctionName(String name) {
        return name != null && FUNCTION_NAME.matcher(name).matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when history exists; otherwise the superclass gets it. With
        // cbFunName "page.back", the page's javascript:page.back() runs instead of goBack; a
        // missing or non-matching name falls back to goBack.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            String cbFunName = backJson == null || backJson.extra == null
                    ? null : backJson.extra.get("cbFunName");
            if (!isFunctionName(cbFunName)) {
                goBack();
            } else {
                callJavascript(cbFunName);
            }
            // True consumes the key whether a callback ran or history moved.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != webViewListener) {
            webViewListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public void setNeedClear() {
        needClear = true;
    }

    /**
     * A no-op adapter, so callers can override only the callbacks they need. Its return values are
     * not read by TApWebView.
     */
    public static class EmptyWebViewListener implements WebViewListener {

        @Override
        public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

        }

        @Override
        public boolean onShouldOverrideUrl(WebView view, String urlStr,AppJson appJson) {
            return false;
        }

        @Override
        public void onReceivedTitle2(WebView view, String url, String title,AppJson appJson) {

        }

        @Override
        public boolean onShowFileChooser2(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void onPageStarted2(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onScrollChanged2(int l, int t, int oldl, int oldt) {

        }

        @Override
        public void openFileChooser2(ValueCallback<Uri> receiveFile) {

        }

        @Override
        public void openFileChooserWithType(ValueCallback<Uri> receiveFile, String acceptType, String fileChooserParams) {

        }

        @Override
        public void openFileChooserLegacy(ValueCallback receiveFile, String acceptType) {

        }

        @Override
        public void onProgressChanged2(WebView view, int newProgress) {

        }

        @Override
        public void onPageFinished2(WebView view, String url, String title,AppJson appJson) {

        }

        @Override
        public void onShareImage(WebView view, String imgUrl) {

        }

        @Override
        public void onLoadImage(WebView webView, String url) {

        }

    }

    /**
     * Callbacks forwarded by TApWebView; the 2 suffix and the AppJson argument mark forwarded
     * copies of WebView events. TApWebView ignores the booleans returned by onShouldOverrideUrl
     * and onShowFileChooser2.
     */
    public interface WebViewListener {
        void onDownloadStart(String s, String s1, String s2, String s3, long l);

        boolean onShouldOverrideUrl(WebView view, String urlStr,AppJson appJson);

        void onReceivedTitle2(WebView view, String url, String title,AppJson appJson);

        boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onScrollChanged2(int l, int t, int oldl, int oldt);

        void openFileChooser2(ValueCallback<Uri> receiveFile);

        void openFileChooserWithType(ValueCallback<Uri> receiveFile, String acceptType, String fileChooserParams);

        void openFileChooserLegacy(ValueCallback receiveFile, String acceptType);

        void onProgressChanged2(WebView view, int newProgress);

        void onPageFinished2(WebView view, String url, String title,AppJson appJson);

        void onShareImage(WebView view, String imgUrl);

        void onLoadImage(WebView webView, String url);
    }

    /**
     * Replaces any earlier listener; null stops all forwarding.
     */
    public void setOnWebViewClientListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    public void setDist(boolean dist) {
        this.dist = dist;
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    public interface OnWebTouchEventListener {
        void onWebTouchEvent(MotionEvent event);
    }

    public void setOnWebTouchEventListener(OnWebTouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disallowIntercept) {
            // Asked on every event, because a parent clears this request at the start of each new
            // gesture.
            this.requestDisallowInterceptTouchEvent(true);
        }
        if (touchListener != null) {
            // The listener sees each raw event before the WebView handles it, and cannot consume
            // it.
            touchListener.onWebTouchEvent(event);
        }
        LogUtil.d("--------------------->>>>>" + event.getY() + "," + event.getRawY());
        return super.onTouchEvent(event);
    }
}
