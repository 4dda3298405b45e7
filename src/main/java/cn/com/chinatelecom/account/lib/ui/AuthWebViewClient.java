/*
 * Keeps login-page navigation inside the WebView for http, https, file and javascript URLs and
 * blocks every other scheme. It cancels loads that hit a certificate error and shows a network
 * toast when a page fails to load.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;
import cn.com.chinatelecom.account.lib.utils.ToastUtils;

/**
 * 登录页面的网页：页面内跳转留在WebView里，其他scheme不打开，页面加载失败时提示网络
 */
final class AuthWebViewClient extends WebViewClient {

    private final AuthActivity activity;

    AuthWebViewClient(AuthActivity activity, LinearLayout rootLayout) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView loading the URL, and nothing else opens it, so a tel:
        // or app-scheme link does nothing.
        return !isPageUrl(url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToastUtils.show(activity, StateCodeDescription.getCodeDescription(-7001));
    }

    static boolean isPageUrl(String url) {
        // A null URL is not treated as a page URL, so shouldOverrideUrlLoading blocks it.
        return url != null && (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")
                || url.startsWith("javascript:"));
    }
}
