/*
 * Keeps scan-login navigation inside the WebView for web, file and javascript URLs and cancels
 * loads that hit certificate errors.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 扫码登录页面的网页：页面内跳转留在WebView里，其他scheme不打开
 */
final class QrWebViewClient extends WebViewClient {

    QrWebViewClient(QrCodeWebViewActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Uses the same scheme rule as the login page, so both pages block the same links.
        return !AuthWebViewClient.isPageUrl(url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
