/*
 * Hosts a login web page in a WebView and connects its JavaScript to native login handling.
 * onCreate reads appId, appSecret, hasat and loginList from the launching intent. It then builds
 * the WebView with a custom user agent, the JSKitOnClient bridge and the chrome and view clients,
 * and loads the start URL. Page scripts call JSKitOnClient, which parses results, reports them
 * through LoginReporter and ends the activity with finishWithCode or finishWithResult; both pass
 * the result to CtAuth.setLoginResult. startUrl and loginWay are static, so they outlive one
 * activity and are shared by every instance and bridge.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.R;
import cn.com.chinatelecom.account.lib.api.AuthUrlProvider;
import cn.com.chinatelecom.account.lib.api.LoginReporter;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.client.ClientParamsProvider;
import cn.com.chinatelecom.account.lib.client.DataSigner;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.DeviceUtils;
import cn.com.chinatelecom.account.lib.utils.NetworkUtils;
import cn.com.chinatelecom.account.lib.utils.ScreenUtils;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;
import cn.com.chinatelecom.account.lib.utils.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * auth模块web页调用 native的类
 */
public class AuthActivity extends Activity {

	private static final String TAG = "AuthActivity";

	private LinearLayout rootLayout = null;
	/**
	 * Package-private so JSKitOnClient can reach it; stays null if WebView construction throws
	 * inside initWebView, which is why the lifecycle methods check it.
	 */
	WebView webView = null;

	/**
	 * Kept in a field so onActivityResult can forward chooser results to the same client the
	 * WebView uses.
	 */
	private AuthWebChromeClient chromeClient;
	Context context;

	String appId = null;
	/**
	 * Used to parse login data in loginSuccess and to compute the signature returned by
	 * getClientInitData.
	 */
	String appSecret = null;
	String hasAt;

	private Map userAgentParams = null;

	/**
	 * OpenIds already logged in; loginSuccess checks each new openId against it to detect a
	 * repeated login.
	 */
	ArrayList loginList = null;

	// 上报用本类
	UploadMessage uploadMessage = new UploadMessage();

	/**
	 * Static and set in onCreate; back navigation returns to it and redirectJs resolves relative
	 * URLs against its directory.
	 */
	static String startUrl;

	/**
	 * Read once by autoLoginSuccess and reset to null afterwards, so a second call sees no result.
	 */
	AuthResultModel authResult = null;

	ProgressBar progressBar;
	/**
	 * Set from the page through loginWay(); loginSuccess maps "sms" to "4" and "account" to "3"
	 * for reporting.
	 */
	static String loginWay = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		Uri result = null;

		// Request 0x2710 goes to receiveData and 0x2711 to receiveDataFor5; a cancelled or
		// data-less result passes null, so the client is always answered.
		if (requestCode == 0x2710) {
			if (chromeClient != null)
				chromeClient.receiveData(intent != null && resultCode == RESULT_OK ? intent.getData() : result);
		} else if (requestCode == 0x2711) {
			if (chromeClient != null)
				chromeClient.receiveDataFor5(intent != null && resultCode == RESULT_OK ? intent.getData() : result);
		}
	}

	@Override
	public void onBackPressed() {
		// With history, the error, login and sms login pages jump back to startUrl instead of one
		// step back, the auto login page ends with -7002, and others go back; a null URL does
		// nothing.
		if (webView != null && webView.canGoBack()) {
			if (webView.getUrl() != null) {
				if (webView.getUrl().contains("/error.html") || webView.getUrl().contains("/login.html")
						|| webView.getUrl().contains("/sms_login.html")) {
					webView.loadUrl(startUrl);
				} else if (webView.getUrl().contains("/auto_login.html")) {
					finishWithCode(-7002);
				} else {
					webView.goBack();
				}
			}
		} else {
			// No history left means the user leaves the flow, reported as code -7002.
			finishWithCode(-7002);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new LinearLayout(this);
		setContentView(rootLayout);
		context = this;

		Intent intent = getIntent();
		if (intent != null) {
			appId = intent.getStringExtra("appId");
			appSecret = intent.getStringExtra("appSecret");
			hasAt = intent.getStringExtra("hasat");
			loginList = intent.getStringArrayListExtra("loginList");
		}

		// Must run before initWebView, which appends these params to the user agent.
		userAgentParams = ClientParamsProvider.getUserAgentParams(context);

		try {
			// A failure here is only printed; loadStartPage then finds webView null and loads
			// nothing.
			initWebView(rootLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Assigned after the WebView exists but before loadStartPage, which depends on it.
		startUrl = AuthUrlProvider.getStartUrl();

		loadStartPage();
	}

	@Override
	protected void onDestroy() {
		// Views are detached from the root before the WebView is hidden, cleared and destroyed;
		// errors are printed so super.onDestroy still runs.
		try {
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}

			if (webView != null) {
				webView.setVisibility(View.GONE);
				webView.removeAllViews();
				webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * start load url
	 * 
	 */
	private void loadStartPage() {
		if (webView != null && !TextUtils.isEmpty(startUrl)) {
			webView.loadUrl(startUrl);
		} else if (webView != null) {
			webView.loadUrl("file:///android_asset/ctares/auto_login.html");
		}
	}

	/**
	 * notify web console the code in fetch token
	 * 
	 * @param code
	 */
	final void notifyAutoLoginResult(int code) {

		// Builds the result JSON for the code, wraps it as
		// javascript:autoLogin.gatewayLoginCallBack('<json>') and hands it to jsCallBack with 300
		// as its last argument; a null JSON becomes an empty string argument.
		JSONObject resultJson = AuthActivityUtils.getJsCallbackObject(code, "", "",
				StateCodeDescription.getCodeDescription(code), NetworkUtils.getNetworkType(context), false,
				DeviceUtils.getDeviceInfo(context));

		String url = new StringBuilder().append("javascript:autoLogin.gatewayLoginCallBack('")
				.append(resultJson != null ? resultJson.toString() : "").append("'")
				.append(")").toString();

		AuthActivityUtils.jsCallBack(context, url, webView, 300);
	}

	/**
	 * init web view.
	 * 
	 * @param mRootViewer
	 */
	private void initWebView(LinearLayout mRootViewer) {

		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		webView.setBackgroundColor(0x00000000);
		webView.setVerticalScrollBarEnabled(false);

		// The 7-pixel bar is added to the root layout's parent rather than inside the
		// LinearLayout; any failure is printed and the WebView is still added.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

		try {
			progressBar.setIndeterminate(false);
			progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ctasdk_progress_bar_gradient));
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
			((ViewGroup) mRootViewer.getParent()).addView(progressBar);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		mRootViewer.addView(webView);

		WebSettings settings = webView.getSettings();

		// Fixing text zoom at 100 keeps page text size independent of the system font scale.
		if (android.os.Build.VERSION.SDK_INT >= 14) { // 14
			/* Background Content Size Adjust */
			settings.setTextZoom(100);
		}

		// 追加自定义UserAgent
		if (userAgentParams != null && userAgentParams.size() > 0) {
			// Custom params are appended to the default user agent string, not replacing it.
			settings.setUserAgentString(
					settings.getUserAgentString() + AuthActivityUtils.getUserAgentStringParams(userAgentParams));
		}

		// From API 21, HTTP resources on HTTPS pages are blocked.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// From API 16 the setting is applied directly; below that it is tried by reflection and
		// any failure, including a missing method, is only printed.
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowUniversalAccessFromFileURLs(true);
		} else {
			try {
				Method mAccessFromFile = settings.getClass().getMethod("setAllowUniversalAccessFromFileURLs",
						boolean.class);
				if (mAccessFromFile != null) {
					mAccessFromFile.invoke(settings, true);
				}
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			} catch (Error e1) {
				e1.printStackTrace();
			}
		}

		// use control
		settings.setBuiltInZoomControls(true);

		// JavaScriptEnable
		settings.setJavaScriptEnabled(true);

		// Exposed to page scripts as the global JSKitOnClient.
		webView.addJavascriptInterface(new JSKitOnClient(this), "JSKitOnClient");

		chromeClient = new AuthWebChromeClient(this, progressBar);

		// webChromeClients
		webView.setWebChromeClient(chromeClient);

		// webViewClients
		webView.setWebViewClient(new AuthWebViewClient(this, mRootViewer));
	}

	/**
	 * 结束页面并返回结果
	 */
	private void finishWithResult(AuthResultModel resultModel) {
		// Finishes first, then hands the model to CtAuth with false; basicLoginCallBack instead
		// passes null with true.
		this.finish();
		CtAuth.setLoginResult(resultModel, false);

	}

	private void finishWithCode(int code) {
		this.finish();
		// The message is the description for the code, from StateCodeDescription.
		AuthResultModel resultModel = new AuthResultModel();
		resultModel.result = code;
		resultModel.msg = StateCodeDescription.getCodeDescription(code);
		CtAuth.setLoginResult(resultModel, false);
	}

	// 参数上报的接口方法
	public void reportLogin(Context pContext, String pAppID, String pAppSecret, String action, String loginWay,
			String result, String msg, String desenPhone, String accessToken, String resultResolve,
			UploadMessage pUploadMessage) {

		// Upload fields default to empty strings when pUploadMessage is null; all values go to
		// LoginReporter.report unchanged.
		String isSwitch = "";
		String time = "";
		String codeResult = "";
		String codeMsg = "";
		String code = "";

		if (pUploadMessage != null) {
			isSwitch = pUploadMessage.isSwitch;
			time = pUploadMessage.time;
			codeMsg = pUploadMessage.codeMsg;
			codeResult = pUploadMessage.codeResult;
			code = pUploadMessage.code;
		}

		LoginReporter.report(pContext, pAppID, pAppSecret, action, loginWay, result, msg, desenPhone, isSwitch,
				time, accessToken, codeResult, codeMsg, code, resultResolve);
	}

	static class JSKitOnClient {

		final AuthActivity activity;

		JSKitOnClient(AuthActivity activity) {
			this.activity = activity;
		}

		// js向客户端回调返回值methodWithJsonPara，前端传递参数为JSONObject类型
		@JavascriptInterface
		public void methodWithJsonPara(String jsonStr) {
			try {

				JSONObject jsonObject = new JSONObject(jsonStr);
				// -5000 only shows msg as a toast and keeps the page; any other value, including 0
				// when the key is missing, finishes with that code. Invalid JSON is printed and
				// ignored.
				int result = jsonObject.optInt("result");
				if (-5000 == result) {
					if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
						ToastUtils.show(activity.context, jsonObject.optString("msg"));
					}
				} else {
					activity.finishWithCode(jsonObject.optInt("result"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// js获取loginWay
		@JavascriptInterface
		public void loginWay(String jsonStr) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// A missing key stores "".
				loginWay = jsonObject.optString("loginWay");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 对外接口 android获取安全校验信息
		@JavascriptInterface
		public void loginSuccess(String jsonResult) {

			String loginWay0 = "";

			JSONObject jsonObj = null;
			AuthResultBean authResultNew = null;
			boolean isJump = true;

			// Any other loginWay leaves loginWay0 empty in the reports.
			if (TextUtils.equals(loginWay, "sms")) {
				loginWay0 = "4";
			}
			if (TextUtils.equals(loginWay, "account")) {
				loginWay0 = "3";
			}

			// 解析数据
			if (!TextUtils.isEmpty(jsonResult)) {
				jsonObj = AuthActivityUtils.parseDataString(jsonResult, activity.appSecret);
			}
			// 判断jsonObj
			if (jsonObj != null) {
				authResultNew = AuthActivityUtils.parse(jsonObj);
				// 判断是否重复登录
				if (authResultNew != null && authResultNew.result == 0) {
					// A known openId keeps the activity open and tells the page
					// checkUserLogin('true'); nothing is reported or returned.
					isJump = !AuthActivityUtils.existToken(activity.loginList, authResultNew.openId);
					if (isJump == false) {
						// 重复登录，javascript:checkUserLogin回调
						AuthActivityUtils.jsCallBack(activity.context, "javascript:checkUserLogin('true')",
								activity.webView, 300);
					}
				}
			} else {
				// 解析数据失败
				activity.reportLogin(activity.context, activity.appId, activity.appSecret, "loginSuccess", loginWay0,
						Integer.toString(-7005), "", "", "", "1", null);
				activity.finishWithCode(-7005);
				isJump = false;
			}

			// Example: loginWay "sms", result 0, new openId, non-empty accessToken reports "4" and
			// "0", then reportResult, then returns the converted model.
			if (isJump) {

				// 成功上报
				activity.reportLogin(activity.context, activity.appId, activity.appSecret, "loginSuccess", loginWay0,
						"0", "", ((authResultNew == null) ? "" : authResultNew.desenPhone), "", "1", null);

				// Only a successful result with a secret requires an accessToken; a non-zero
				// result or empty secret is returned as it is.
				if (authResultNew != null && !TextUtils.isEmpty(activity.appSecret) && authResultNew.result == 0) {
					if (TextUtils.isEmpty(authResultNew.accessToken)) {
						// 终端获取数据失败
						activity.finishWithCode(-7005);
					} else {
						LoginReporter.reportResult(activity.context, authResultNew, activity.appSecret);
						AuthResultModel resultModel = AuthResultBean.toAuthResultModel(authResultNew);
						activity.finishWithResult(resultModel);
					}
				} else {
					LoginReporter.reportResult(activity.context, authResultNew, activity.appSecret);
					activity.finishWithResult(AuthResultBean.toAuthResultModel(authResultNew));
				}
			}
		}

		// auto login page login success
		@JavascriptInterface
		public void autoLoginSuccess() {
			// Without a stored result, the page gets -71001 through the same gatewayLoginCallBack
			// wrapper as notifyAutoLoginResult.
			if (activity.authResult != null) {
				activity.finishWithResult(activity.authResult);
			} else {
				JSONObject resultJson = AuthActivityUtils.getJsCallbackObject(-71001,
						"", "", StateCodeDescription.getCodeDescription(-71001),
						NetworkUtils.getNetworkType(activity.context), false,
						DeviceUtils.getDeviceInfo(activity.context));

				String url = new StringBuilder().append("javascript:autoLogin.gatewayLoginCallBack('")
						.append(resultJson != null ? resultJson.toString() : "").append("'")
						.append(")").toString();

				AuthActivityUtils.jsCallBack(activity.context, url, activity.webView, 300);
			}

			activity.authResult = null;
		}

		// 前端调用，获取初始化数据
		@JavascriptInterface
		public String getClientInitData() {

			// The signature is built from appSecret and returned inside the init JSON string.
			String sign = DataSigner.sign(activity.context, activity.appSecret);
			return AuthActivityUtils.initDataJsonObject(activity.context, activity.appId, activity.hasAt, sign);
		}

		// js登录成功，回调本类方法，autoLogin.basicLoginCallBack();
		@JavascriptInterface
		public void basicLoginCallBack() {
			activity.finish();
			CtAuth.setLoginResult(null, true);
		}

		/**
		 * js调用自动联网
		 */
		@JavascriptInterface
		public void gatewayLogin() {
			// Each call starts a new thread; repeated calls run in parallel.
			new Thread(new GatewayLoginRunnable(this)).start();
		}

		// 对外接口 js获取手机剩余的手机可视高度
		@JavascriptInterface
		public int getScreenHeight() {

			// Visible height is screen height minus status bar height in pixels, converted to dp
			// by ScreenUtils.pxToDp.
			int leftHeight = (int) ScreenUtils.pxToDp(activity.context,
					ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusBarHeight(activity));
			return leftHeight;
		}

		// 显示手机自带键盘
		@JavascriptInterface
		public void callClientKeyBoard(String content) {

			// Focus moves to the WebView before toggling the soft input, so typing reaches the
			// page; the content argument is not read.
			activity.webView.requestFocus(View.FOCUS_DOWN);

			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				boolean active = imm.isActive();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 隐藏键盘
		@JavascriptInterface
		public void hideClientKeyBoard() {
			ScreenUtils.hideKeyboard(activity.context);
		}

		// 判断手机网络是否正常
		@JavascriptInterface
		public String isNetworkAvailable(String content) {

			// Returned as the strings "true" or "false" for the page.
			boolean status = NetworkUtils.isNetworkAvailable(activity.context);

			if (status)
				return "true";
			else
				return "false";
		}

		// 跳转到指定页面
		@JavascriptInterface
		public void redirectJs(String jsonResult) {

			try {
				JSONObject matchResult = new JSONObject(jsonResult);
				String toUrl = matchResult.getString("toUrl");
				if (toUrl != null && !toUrl.startsWith("http") && !TextUtils.isEmpty(startUrl)) {
					// A relative toUrl is joined to startUrl's directory, e.g. "a/b/start.html"
					// and "x.html" give "a/b/x.html"; a missing toUrl key throws and is printed.
					toUrl = startUrl.substring(0, (startUrl.lastIndexOf('/') + 1)) + toUrl;
				}

				AuthActivityUtils.jsCallBack(activity.context, toUrl, activity.webView, 200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public String getClassName() {
			// Lets page scripts confirm which bridge object is injected.
			return "JSKitOnClient";
		}
	}

}
