/*
 * Short-lived activity opened by a pay scheme link: it passes the incoming intent to the
 * registered scheme handler, with itself as the listener, and finishes itself half a second later.
 * onResponse forwards the URI to the stored callback as a bocpay result and broadcasts
 * com.bocpay.close so the web view activity finishes. It then clears the shared callback and
 * handler.
 */
package com.welmenix.epay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

public class BocEpaySchemeActivity extends Activity implements RespListener {

	@Override
	public final void onResponse(String uri) {
		new StringBuilder("onResp uri==:").append(uri);
		PayCallback listenerBusiness = PayState.callback;
		if (listenerBusiness != null) {
			listenerBusiness.onPayResult("bocpay", uri);
			Intent intent = new Intent();
			intent.setAction("com.bocpay.close");
			sendBroadcast(intent);
		}
		// Cleared even when no callback was set, so a later response finds nothing to notify.
		PayState.callback=null;
		PayState.schemeHandler=null;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SchemeHandler schemeHandler = PayState.schemeHandler;
		if (schemeHandler != null) {
			schemeHandler.handleIntent(getIntent(), this);
		}
		//
		// Do not stay current activity.
		//
		Uri uri = getIntent().getData();
		new StringBuilder("uri==:").append(uri);
		Handler handler = new Handler();
		Runnable runable = new Runnable() {

			@Override
			public void run() {
				finish();
			}
		};
		handler.postDelayed(runable, 500);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new link rather than the one that created the
		// activity.
		setIntent(intent);
		SchemeHandler schemeHandler = PayState.schemeHandler;
		if (schemeHandler != null) {
			schemeHandler.handleIntent(getIntent(), this);
		}
	}
}
