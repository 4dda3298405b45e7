/*
 * Click handler for the back icon that cancels the pay through the activity, reporting an empty
 * bocpay result.
 */
package com.welmenix.epay;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final BocEpayWebViewActivity outer;

	BackClickListener(BocEpayWebViewActivity outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(View v) {
		outer.cancelPay();
	}
}
