/*
 * Shows a web page in a WebView and passes its outcome to the static CtListener as JSON. The URL
 * comes from the "requestUrl" extra, with a built-in default. Loading goes through postRequest,
 * which posts a message with what=100 to QrHandler. Page scripts call JSKitOnClient, and results
 * 7008, 7009 and -7002 are sent to the listener before the activity finishes. Back always sends a
 * -7002 cancel, and onDestroy clears the listener.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.com.chinatelecom.account.lib.client.ClientParamsProvider;
import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;
import cn.com.chinatelecom.account.lib.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class QrCodeWebViewActivity extends Activity {

	WebView webView = null;

	private LinearLayout rootLayout = null;

	private Intent intent = null;

	/**
	 * Static, so it is set before launch and shared by all instances; onDestroy nulls it, so
	 * results reach it only while the activity is alive.
	 */
	public static CtListener listener;

	/**
	 * Used when the intent is null or its extra is missing or empty.
	 */
	private String requestUrl = "http://auth.example/sdk/wap/about.do";

	// log TAG
	private String tag = QrCodeWebViewActivity.class.getSimpleName();

	private Map userAgentParams = null;

	ProgressBar progressBar;

	/**
	 * Receives the load messages built by postRequest.
	 */
	Handler handler = new QrHandler(this);

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back never walks WebView history; it always cancels and closes.
		finishWithCancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout);

		intent = getIntent();
		if (intent != null) {
			requestUrl = intent.getStringExtra("requestUrl");
		}
		// getStringExtra may return null, so the default is restored here.
		if (TextUtils.isEmpty(requestUrl)) {
			requestUrl = "http://auth.example/sdk/wap/about.do";
		}

		// Read before initWebView, which appends these params to the user agent.
		userAgentParams = ClientParamsProvider.getUserAgentParams(this);

		initWebView(rootLayout);

		loadRequestUrl();
	}

	@Override
	protected void onDestroy() {
		try {
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}

			if (webView != null) {
				webView.setVisibility(View.GONE);
				webView.removeAllViews();
				webView.destroy();
			}

			// Cleared under the activity's monitor.
			synchronized (QrCodeWebViewActivity.this) {
				listener = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * 通知Listener
	 * 
	 * @param result
	 */
	private void notifyListener(JSONObject result) {
		// A null listener or result means no callback.
		if (listener != null && result != null) {
			listener.onCallBack(result);
		}
	}

	static class JSKitOnClient {

		final QrCodeWebViewActivity activity;

		JSKitOnClient(QrCodeWebViewActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public String getClassName() {
			return "JSKitOnClient";
		}

		// js向客户端回调返回值myPageColse
		@JavascriptInterface
		public void myPageColse(String jsonStr) {
			activity.handleResultAndFinish(jsonStr);
		}

		// js向客户端回调返回值methodWithJsonPara，前端传递参数为JSONObject类型
		@JavascriptInterface
		public void methodWithJsonPara(String jsonStr) {
			try {

				JSONObject jsonObject = new JSONObject(jsonStr);
				int result = jsonObject.optInt("result");
				// -5000 shows a toast; 7008, 7009 and -7002 send the whole JSON to the listener
				// and finish; any other code leaves the page open.
				if (-5000 == result) {
					if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
						ToastUtils.show(activity,
								jsonObject.optString("msg"));
					}

				} else if (7008 == result) {
				  activity.handleResultAndFinish(jsonStr);
				} else if (7009 == result) {
				  activity.handleResultAndFinish(jsonStr);
				} else if (-7002 == result) {
		      activity.handleResultAndFinish(jsonStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 前端调用，获取初始化数据
		@JavascriptInterface
		public String getClientInitData() {
			// Tells the page, through the key "closeEorrorPage", to close its error page; the key
			// is spelled as the page reads it.
			JSONObject resultObj = null;
			try {

				resultObj = new JSONObject();

				resultObj.put("closeEorrorPage", "true");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultObj != null ? resultObj.toString() : "";
		}
	}

	/**
	 * 处理从页面获得的返回结果
	 * 
	 * @param jsonResult
	 */
	private void handleResult(String jsonResult) {

		try {
			// Invalid JSON is printed and the listener is not called, but handleResultAndFinish
			// still finishes.
			if (listener != null) {
				notifyListener(new JSONObject(jsonResult));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView(LinearLayout mRootViewer) {

		webView = new WebView(this);

		// Same 7-pixel bar as the login activity, without a custom drawable, added to the root's
		// parent.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

		try {
			progressBar.setIndeterminate(false);
			progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
			((ViewGroup) mRootViewer.getParent()).addView(progressBar);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mRootViewer.addView(webView);

		WebSettings settings = webView.getSettings();

		// 追加自定义UserAgent
		if (userAgentParams != null && userAgentParams.size() > 0) {
			settings.setUserAgentString(
					settings.getUserAgentString() + AuthActivityUtils.getUserAgentStringParams(userAgentParams));
		}

		// From API 21, HTTP resources on HTTPS pages are blocked.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// use control
		settings.setBuiltInZoomControls(true);

		// JavaScriptEnable
		settings.setJavaScriptEnabled(true);

		webView.addJavascriptInterface(new JSKitOnClient(this), "JSKitOnClient");

		webView.setWebViewClient(new QrWebViewClient(this));

		webView.setWebChromeClient(new QrWebChromeClient(this));
	}

	/**
	 * 结束页面，并返回取消标识
	 */
	private void finishWithCancel() {
		// The listener gets {"result": -7002, "msg": description} before the activity finishes.
		JSONObject resultJson = buildResultJson(-7002,
				StateCodeDescription.getCodeDescription(-7002));

		Message msg = Message.obtain();
		msg.obj = resultJson;
		notifyListener(resultJson);

		finish();
	}

	private void loadRequestUrl() {
		postRequest(100, requestUrl, "");
	}

	/**
	 * The URL and post data travel in the message bundle with requestTag as what; loadRequestUrl
	 * uses tag 100 and empty post data.
	 */
	private void postRequest(int requestTag, String url, String postDataString) {
		Bundle bundle = new Bundle();
		bundle.putString("requestUrl", url);
		bundle.putString("postData", postDataString);

		Message msg = new Message();
		msg.setData(bundle);
		msg.what = requestTag;

		handler.sendMessage(msg);
	}

	/**
	 * 处理返回结果然后 finish
	 * @param jsonResult
	 */
	private void handleResultAndFinish(String jsonResult){
  	// The listener is notified before finish, so it still gets the result.
  	handleResult(jsonResult);
    finish();
	}

	/**
	 * 构造返回Json
	 * 
	 * @param code
	 * @param msg
	 * @return
	 */
	public JSONObject buildResultJson(int code, String msg) {
		JSONObject resultJson = new JSONObject();
		// A failed put is printed and the object is returned with whatever fields were set.
		try {
			resultJson.put("result", code);
			resultJson.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultJson;
	}
}
