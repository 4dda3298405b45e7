/*
 * Web page fragment that builds its title bar and TApWebView from a WebBean passed in the
 * arguments under KEY_DATA, then reacts to the page events the view's listener reports. onCreate
 * must run before onCreateView, because initView reads webBean and url. Page callbacks update the
 * progress bar, the title and the right-hand button, and record currentUrl and lastPageUrl.
 * onClick later reads those two to choose what to hand to share. Subclasses supply login, URL
 * override handling and sharing.
 */
package com.dranerel.commonbusinesslib.base.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.utils.PtagReporter;
import com.dranerel.commonbusinesslib.widget.view.TApWebView;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.AppJson;

import tracking.PprdUtils;
import com.dranerel.commonbusinesslib.R;

public abstract class BaseWebFragment extends ApFragment implements View.OnClickListener {

	public static final String KEY_URL = "url";

	public static final String KEY_TITLE = "EXTRA_TITLE";

	public static final String KEY_DATA = "DATA";

	public static final String KEY_ACTION = "EXTRA_ACTION";

	public static final String KEY_DIST = "EXTRA_DIST";

	/**
	 * Passed to requestLogin when a page link carries type 440.
	 */
	private static final int REQUEST_CODE = 100;

	private boolean shareable = false;

	/**
	 * Cleared for good by a type 605 link; after that, updateRightButton returns at once.
	 */
	private boolean updatesEnabled = true;

	public TextView titleView;

	/** 分享的控件 */
	private View shareBtn;

	/** 右上角的控件 */
	private View rightBtn;

	/** 返回上一页的控件 */
	private View backBtn;

	/** 直接退出界面的控件 */
	private View closeBtn;

	/** 标题栏 */
	private View titleBar;

	private ProgressBar progressBar;

	protected TApWebView webView;

	/**
	 * Vertical offset the web view is scrolled to after every page finishes.
	 */
	private int scrollY;

	private String url;

	/**
	 * URL that sharing acts on; set by type 603 links and by every updateRightButton call that
	 * gets past the updatesEnabled check.
	 */
	private String currentUrl;

	/**
	 * Last URL reported by onShareImage; preferred over fallbackUrl when sharing.
	 */
	private String lastPageUrl;

	private String lastRequestUrl;

	private String fallbackUrl;

	private WebBean webBean;

	private void initView(View rootView) {
		titleBar = rootView.findViewById(R.id.TitleRL);
		// Hidden unless the WebBean asks for it, and WebBean defaults to hidden.
		titleBar.setVisibility(webBean.isShowTitleBar() ? View.VISIBLE : View.GONE);

		titleView = (TextView) rootView.findViewById(R.id.titleTV);
		final String title = webBean.getTitle();

		backBtn = rootView.findViewById(R.id.backBtn);
		closeBtn = rootView.findViewById(R.id.closeBtn);
		progressBar = (ProgressBar) rootView.findViewById(R.id.webPB);
		rightBtn = rootView.findViewById(R.id.rightBtn);
		shareBtn = rootView.findViewById(R.id.shareBtn);
		webView = (TApWebView) rootView.findViewById(R.id.webWV);
		webView.setDist(webBean.getDist());
		closeBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		// An empty url loads nothing, but a non-empty title is still paired with it below.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		if (!TextUtils.isEmpty(title)) {
			webView.setTitles(url, title);
		}

		webView.setOnWebViewClientListener(new TApWebView.EmptyWebViewListener() {

			@Override
			public void onPageStarted2(WebView webView, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean onShouldOverrideUrl(WebView view, String url, AppJson json) {
				super.onShouldOverrideUrl(view, url, json);
				if (json != null) {
					// Types 603 and 440 are consumed here and never reach handleUrlOverride: 603
					// marks the link as the URL to share, and 440 starts login.
					if (json.type == 603 || json.type == 440) {
						if (json.type == 603) {
							currentUrl = url;
						} else if (json.type == 440) {
							requestLogin(REQUEST_CODE);
						}
						return true;
					} else if (json.type == 605) {
						updatesEnabled = false;
						rightBtn.setVisibility(View.INVISIBLE);
						return true;
					}
				}
				// All other links, including those with no AppJson, go to the subclass.
				return handleUrlOverride(view, url, json);
			}

			@Override
			public void onPageFinished2(WebView view, String url, String message, AppJson json) {
				// Also moves currentUrl to the finished page, unless a 605 link has disabled
				// updates.
				updateRightButton(json, url);
				if (!TextUtils.isEmpty(message)) {
					titleView.setText(message);
				}
				// The bar stays visible for 800 ms after the page finishes, then hides.
				view.postDelayed(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 800);
				webView.scrollTo(0, scrollY);
			}

			@Override
			public void onProgressChanged2(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onLoadImage(WebView view, String url) {
				super.onLoadImage(view, url);
			}

			@Override
			public void onReceivedTitle2(WebView view, String url, String title, AppJson json) {
				titleView.setText(title);
			}

			@Override
			public void onShareImage(WebView view, String url) {
				super.onShareImage(view, url);
				// Remembered so that a later tap on share can pass it on.
				lastPageUrl = url;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Close finishes the host activity; back only steps through web history and does nothing
		// on the first page.
		if (closeBtn == v) {
			activity.finish();
		} else if (backBtn == v) {
			goBack();
		} else if (shareBtn == v || rightBtn == v) {
			final AppJson json = AppJsonParser.parse(currentUrl);
			// There are three share cases: a rebateuser.html page passes neither an AppJson nor a
			// last URL, a type 603 link passes its AppJson, and any other page passes lastPageUrl,
			// or fallbackUrl when that is empty.
			if (currentUrl.contains("rebateuser.html")) {
				share(null, null, currentUrl);
			} else if (json != null && json.type == 603) {
				share(json, null, currentUrl);
			} else {
				lastRequestUrl = TextUtils.isEmpty(lastPageUrl) ? fallbackUrl : lastPageUrl;
				share(null, lastRequestUrl, currentUrl);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered even when the arguments are missing; onDestroyView unregisters it.
		EventBusUtils.register(this);
		Bundle bundle = getArguments();
		if (bundle == null)
			return;

		// A WebBean is expected under KEY_DATA; url and shareable are copied out of it for the
		// view setup.
		webBean = (WebBean) bundle.getParcelable(KEY_DATA);
		url = webBean.getUrl();
		shareable = webBean.isShareable();
		// Reports the ptag worked out by getPtag together with the start url.
		PtagReporter.report(activity, getPtag(), url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.t_web_activity, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBusUtils.unregister(this);
		if (webView != null) {
			// The web view goes away with the fragment's view; onCreateView builds a new one next
			// time.
			webView.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only logs when the current page is a brand.html page.
		if (webView != null && webView.getUrl() != null && webView.getUrl().contains("brand.html")) {
			LogUtil.i("mess", "onAppReload.....");
		}

	}

	protected abstract void requestLogin(int requestCode);

	protected abstract boolean handleUrlOverride(WebView view, String url, AppJson response);

	protected abstract void share(AppJson postData, String lastUrl, String url);

	/**
	 * The WebBean ptag wins; otherwise the ptag query parameter of url is used, so "…?ptag=abc"
	 * gives abc. A non-empty result goes through PprdUtils.format, and null comes back when
	 * neither source has one.
	 */
	public String getPtag() {
		String ptag = webBean.getPtag();
		if (TextUtils.isEmpty(ptag) && !TextUtils.isEmpty(url)) {
			ptag = Uri.parse(url).getQueryParameter("ptag");
		}
		if (!TextUtils.isEmpty(ptag)) {
			ptag = PprdUtils.format(ptag);
		}
		LogUtil.log("-------------->>>report ptag:" + ptag);
		return ptag;
	}

	/**
	 * Subscriber method for WebBean events on the bus registered in onCreate; it does nothing.
	 */
	public void onEvent(WebBean webBean) {

	}

	public void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	/**
	 * Types 600 and 602 hide the right button, and 602, or any page when shareable is true, also
	 * hides share. Other pages show the right button, and also share when shareable is true. Every
	 * path sets currentUrl to url. For example, a type 600 page with shareable false hides the
	 * right button and leaves share as it was.
	 */
	public void updateRightButton(AppJson json, String url) {
		if (!updatesEnabled)
			return;

		if (json != null && (json.type == 600 || json.type == 602)) {
			LogUtil.log("----------------------->>>" + json.type);
			rightBtn.setVisibility(View.INVISIBLE);
			if (shareable || json.type == 602) {
				shareBtn.setVisibility(View.INVISIBLE);
				currentUrl = url;
			} else {
				currentUrl = url;
			}
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			if (shareable) {
				shareBtn.setVisibility(View.VISIBLE);
				currentUrl = url;
			}
			currentUrl = url;
		}
	}
}
