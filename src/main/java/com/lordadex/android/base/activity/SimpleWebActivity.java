/*
 * Shows a plain web page with JavaScript and DOM storage on, putting the page's title into the
 * title bar as it arrives. The static start launches it with the url extra. onCreate wires the
 * title view before loading the page. Both the back button and system back step through the page's
 * history first and only then close the screen. The WebView is destroyed when the screen is
 * destroyed.
 */
package com.lordadex.android.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dranerel.lib.base.activity.BaseActivity;
import com.lordadex.android.R;

/**
 * 普通网页页面（如银行的支付页）：标题栏显示网页标题，返回键先回退网页
 */
public class SimpleWebActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";

    private WebView webView;
    private TextView titleView;

    /**
     * Adds NEW_TASK when the context is not an Activity, because Android requires it when starting
     * from a non-Activity context.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_web_activity);
        titleView = (TextView) findViewById(R.id.titleTV);
        // The toolbar back button goes through onBackPressed, so it moves back through the web
        // history just like the system back key.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 网页里的跳转留在本页
        webView.setWebViewClient(new WebViewClient());
        // Every title the page reports overwrites the title bar. Until the first title arrives,
        // the bar keeps the text set in the layout.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while the WebView has history. Only when it has none does the screen
        // close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy to release its resources while the screen is
        // being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
