/*
 * Routes links clicked in the pay page: http and https stay in this web view, while bocpay,
 * bocwxpay and boczfbpay links hand the payment to an external activity, WeChat or Alipay. Other
 * schemes get the default behavior. Once payStarted is set, requests may be answered with a blank
 * page.
 */
package com.welmenix.epay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;

final class BocEpayWebViewClient extends WebViewClient {
	final BocEpayWebViewActivity outer;

	BocEpayWebViewClient(BocEpayWebViewActivity outer) {
		this.outer = outer;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return super.shouldOverrideUrlLoading(view, request);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null)
			return false;
		if (url.startsWith("http:") || url.startsWith("https:")) {
			// Loading explicitly and returning true keeps navigation inside this web view.
			view.loadUrl(url);
			return true;
		}
		// bocwxpay and boczfbpay do not begin with bocpay, so each scheme reaches its own branch.
		if (url.startsWith("bocpay")) {
			try {
				// Set before startActivity; if the launch throws, for example when no app handles
				// the link, it is reset and a cancel is reported.
				outer.payStarted = true;

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				outer.startActivity(intent);
				outer.finish();
			} catch (Exception e) {
				outer.payStarted = false;
				e.printStackTrace();
				outer.cancelPay();
			}
			return true;
		}
		if (url.startsWith("bocwxpay")) {
			Uri uri = Uri.parse(url);
			// Each pay field comes from the query parameter of the same name; a missing one is
			// null.
			final String appId = uri.getQueryParameter("appId");
			final String partnerId = uri.getQueryParameter("partnerId");
			final String prepayId = uri.getQueryParameter("prepayId");
			final String packageValue = uri.getQueryParameter("packageValue");
			final String nonceStr = uri.getQueryParameter("nonceStr");
			final String timeStamp = uri.getQueryParameter("timeStamp");
			final String sign = uri.getQueryParameter("sign");
			try {
				outer.wxApi = WXAPIFactory.createWXAPI(outer.getApplicationContext(), appId);
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
				return true;
			}
			// Pays only if WeChat is installed and its supported API value reaches the fixed
			// threshold; otherwise the link is consumed with no result reported.
			boolean wxInstalled = outer.wxApi.isWXAppInstalled() && outer.wxApi.getWXAppSupportAPI() >= 570425345;
			if (wxInstalled) {
				try {
					outer.wxApi.registerApp(appId);
					PayReq request = new PayReq();

					request.appId = appId;

					request.partnerId = partnerId;

					request.prepayId = prepayId;

					request.packageValue = packageValue;

					request.nonceStr = nonceStr;

					request.timeStamp = timeStamp;

					request.sign = sign;

					request.extData = "app data";
					outer.wxApi.sendReq(request);
				} catch (Exception e) {

				}
			}
			return true;
		}
		if (url.startsWith("boczfbpay")) {
			int startIndex = url.indexOf("order_str=");
			final String orderStr = url.substring(startIndex + 10);

			Runnable alipayRunnable = new AliPayRunnable(outer, orderStr);
			// payV2 blocks, so it runs on a new thread and reports back through payHandler.
			Thread payThread = new Thread(alipayRunnable);
			payThread.start();
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Never load a page whose certificate failed validation
		handler.cancel();
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Once the app payment was started, serve an empty page instead of loading more
		if (outer.payStarted) {
			// Example: after a bocpay launch with isBlankPageNeeded true, every request,
			// subresources included, gets this titled empty HTML page.
			if (WebViewUtils.isBlankPageNeeded(outer)) {
				StringBuilder b = new StringBuilder();
				b.append("<html>\n");
				b.append("<meta charset=\"utf-8\">\n");
				b.append("<title>中国银行</title>\n");
				b.append("</html>");
				String s = b.toString();
				return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(s.getBytes()));
			}
		}
		return super.shouldInterceptRequest(view, url);
	}
}
