/*
 * Loads the scan-login page on the main thread from a message that carries the URL and optional
 * POST body.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

/**
 * 扫码登录页面的加载：消息100带requestUrl和postData，有postData时POST，否则GET
 */
final class QrHandler extends Handler {

    private final QrCodeWebViewActivity activity;

    QrHandler(QrCodeWebViewActivity activity) {
        // Bound to the main looper, so WebView calls run on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes, or a WebView that is already gone, are ignored.
        if (msg.what != 100 || activity.webView == null) {
            return;
        }
        Bundle data = msg.getData();
        String url = data.getString("requestUrl");
        String postData = data.getString("postData");
        if (TextUtils.isEmpty(postData)) {
            activity.webView.loadUrl(url);
        } else {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            activity.webView.postUrl(url, postData.getBytes());
        }
    }
}
