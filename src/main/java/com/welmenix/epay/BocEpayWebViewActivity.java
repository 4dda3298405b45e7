/*
 * Hosts the pay web page: it posts the form string from the launch intent to PayUrls.url, lets the
 * web view client route pay links, and turns each outcome into one call on PayState.callback. Back
 * press, the back icon and Alipay results all end in notifyResult, which reports, clears the
 * shared state and finishes. A com.bocpay.close broadcast also closes it.
 */
package com.welmenix.epay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordadex.android.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public class BocEpayWebViewActivity extends Activity {
	private WebView webView;
	private ImageView backIcon;
	/**
	 * Package-visible so TitleChromeClient can show the page title.
	 */
	TextView titleView;

	/**
	 * Exposed to page script as CallWebview.jsCallWebview; the call is accepted and ignored.
	 */
	@JavascriptInterface
	public void jsCallWebview(final String json) {
		// JS调用
	}

	@Override
	public void onBackPressed() {
		cancelPay();
	}

	private BocEpayWebViewActivity selfActivity;
	private BroadcastReceiver closeReceiver;// 退出广播接收
	IWXAPI wxApi=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bocepay_web_main);

		// 增加广播接收
		selfActivity = this;// 赋值
		webView = (WebView) findViewById(R.id.wv_bocepay_pay);
		backIcon = (ImageView) findViewById(R.id.leftIconIv);
		titleView = (TextView) findViewById(R.id.titleValueTv);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.addJavascriptInterface(this, "CallWebview");

		webView.setWebChromeClient(new TitleChromeClient(this));
		webView.setWebViewClient(new BocEpayWebViewClient(this));

		// 增加返回按钮
		backIcon.setOnClickListener(new BackClickListener(this));

		Intent intent = getIntent();
		String poststring= intent.getStringExtra("poststring");
		// The extra is sent as the POST body, encoded with the platform default charset by
		// getBytes.
		webView.postUrl(PayUrls.url, poststring.getBytes());

		// Registered here and unregistered in onDestroy, so the receiver lives only as long as the
		// activity.
		closeReceiver = new MyBroadcastReceiver();
		// 注册receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bocpay.close");
		registerReceiver(closeReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(closeReceiver);
	}

	/**
	 * Set by the web view client once an external pay activity is launched; while true,
	 * shouldInterceptRequest may replace responses with a blank page.
	 */
	boolean payStarted = false;

	/**
	 * Reports a bocpay result with an empty state.
	 */
	final void cancelPay() {
		notifyResult("bocpay", "");
	}

	@SuppressLint("HandlerLeak")
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Example: resultStatus 9000 gives success, 6001 gives cancel, anything else
				// including null gives fail, all under payer bocalipay.
				AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.resultStatus;
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					notifyResult("bocalipay", "success");
				} else {
					if (TextUtils.equals(resultStatus, "6001")) {
						notifyResult("bocalipay", "cancel");
					} else {
						notifyResult("bocalipay", "fail");
					}
				}
			}
		};
	};

	/**
	 * The callback and scheme handler are cleared whether or not a callback existed, so later
	 * calls in this session find no callback.
	 */
	public final void notifyResult(String payer, String state) {
		PayCallback listenerBusiness = PayState.callback;
		if (listenerBusiness != null) {
			listenerBusiness.onPayResult(payer, state);
		}
		PayState.callback=null;
		PayState.schemeHandler=null;
		finish();
	}

	// 内部广播接收者
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 直接通过自己activity进行finish
			if (selfActivity != null) {
				selfActivity.finish();
			}
		}
	}
}
