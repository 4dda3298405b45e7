/*
 * Hosts a page in a full-screen WebView and POSTs the accessToken as signed parameters built from
 * the caller's app id and secret. The result goes to the static listener at most once. Either the
 * page script calls myPageColse with JSON, or the back key, once page history is used up, sends a
 * -7002 cancel. Both paths go through finishWithResult, which clears the listener and finishes the
 * activity.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.com.chinatelecom.account.lib.client.ClientParamsProvider;
import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”页面（CtAuth.openMyPageActivity）：把帐号和accessToken签名后POST给requestUrl，
 * 页面关闭时的结果交给listener，返回键关闭时为-7002
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {

    /**
     * Set before launch and cleared after the first result, so it must be set again each time the
     * page is opened.
     */
    public static CtListener listener;

    /**
     * Weak, so this static field does not keep a destroyed activity alive.
     */
    private static WeakReference<WebViewActivity> current;

    WebView webView;

    /**
     * 正在显示的页面，没有时为null
     */
    public static WebViewActivity getCurrent() {
        return current == null ? null : current.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the page loads, so getCurrent returns this instance while it is showing.
        current = new WeakReference<>(this);

        LinearLayout rootLayout = new LinearLayout(this);
        setContentView(rootLayout);
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        Map<String, String> userAgentParams = ClientParamsProvider.getUserAgentParams(this);
        settings.setUserAgentString(settings.getUserAgentString()
                + AuthActivityUtils.getUserAgentStringParams(userAgentParams));
        // The bridge name matches what getClassName returns.
        webView.addJavascriptInterface(new JSKitOnClient(this), "JSKitOnClient");
        // A plain WebViewClient keeps all link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        String requestUrl = intent.getStringExtra("requestUrl");
        // The accessToken is the only parameter; the app id and secret are passed in to build the
        // signed body.
        String postData = ClientParamsProvider.buildSignedParams(intent.getStringExtra("thirdAppId"),
                intent.getStringExtra("thirdAppSecret"),
                Collections.singletonMap("accessToken", intent.getStringExtra("accessToken")));
        webView.postUrl(requestUrl, postData.getBytes());
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes with a cancel result only when no history
        // is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        JSONObject cancel = new JSONObject();
        try {
            cancel.put("result", -7002);
            cancel.put("msg", StateCodeDescription.getCodeDescription(-7002));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finishWithResult(cancel);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer instance created before this one is
        // destroyed stays current.
        if (getCurrent() == this) {
            current = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    void finishWithResult(JSONObject result) {
        // A null result still finishes the page but does not call the listener.
        if (listener != null && result != null) {
            listener.onCallBack(result);
        }
        // Cleared in every case, so a later call cannot deliver a second result.
        listener = null;
        finish();
    }

    static class JSKitOnClient {

        final WebViewActivity activity;

        JSKitOnClient(WebViewActivity activity) {
            this.activity = activity;
        }

        // 页面关闭，交回页面的结果
        @JavascriptInterface
        public void myPageColse(String jsonStr) {
            try {
                activity.finishWithResult(new JSONObject(jsonStr));
            } catch (JSONException e) {
                // Malformed JSON from the page finishes the activity without calling the listener.
                activity.finishWithResult(null);
            }
        }

        @JavascriptInterface
        public String getClassName() {
            // Returns the same name the bridge is registered under in onCreate.
            return "JSKitOnClient";
        }
    }
}
