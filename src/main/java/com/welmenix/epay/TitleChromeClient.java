/*
 * Copies each page title the web view reports into the activity's title bar text view.
 */
package com.welmenix.epay;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TitleChromeClient extends WebChromeClient {
	final BocEpayWebViewActivity outer;

	TitleChromeClient(BocEpayWebViewActivity outer) {
		this.outer = outer;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		outer.titleView.setText(title);
	}
}
