/*
 * Runs an Alipay payment for an order string on a worker thread and hands the result map to the
 * activity's payHandler as message 1, where it becomes a pay outcome.
 */
package com.welmenix.epay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class AliPayRunnable implements Runnable {
	final BocEpayWebViewActivity activity;
	final String orderStr;

	AliPayRunnable(BocEpayWebViewActivity activity, String string) {
		this.activity = activity;
		this.orderStr = string;
	}

	@Override
	public final void run() {
		try {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(activity);
			// 调用支付接口，获取支付结果
			Map<String, String> result = alipay.payV2(orderStr, true);

			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			activity.payHandler.sendMessage(msg);
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
	}
}
