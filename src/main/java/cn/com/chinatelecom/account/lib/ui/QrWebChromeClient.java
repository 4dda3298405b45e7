/*
 * Mirrors the scan-login page's load progress onto the activity's progress bar.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 扫码登录页面的加载进度
 */
final class QrWebChromeClient extends WebChromeClient {

    private final QrCodeWebViewActivity activity;

    QrWebChromeClient(QrCodeWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The bar hides at 100 and shows again for any lower value; no bar means nothing happens.
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(newProgress);
            activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
